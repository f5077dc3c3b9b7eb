package com.vellatra.mj.majia4.ui.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.db.UserInfo;
import com.vellatra.mj.majia4.utils.RegularUtils;

/**
 * 登录（本地保存用户）
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etName, etMobile;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        etName = (EditText) findViewById(R.id.etLogin_name);
        etMobile = (EditText) findViewById(R.id.etLogin_mobile);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvTitle.setText("登录");
        ivBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.btnLogin:
                login();
                break;
        }
    }

    private void login() {
        String name = etName.getText().toString();
        String mobile = etMobile.getText().toString();
        if (!RegularUtils.isUsername(name)) {
            Toast.makeText(this, "请输入正确的姓名,取值范围为a-z,A-Z,0-9,\"_\",汉字，不能以\"_\"结尾,用户名必须是2-20位", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegularUtils.isMobileExact(mobile)) {
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        new UserInfo(this).saveUser(name, mobile);
        setResult(RESULT_OK);
        finish();
    }
}
