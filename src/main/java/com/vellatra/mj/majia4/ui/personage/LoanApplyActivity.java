/*
 * Collects name, mobile and loan amount, checks them, and posts a loan application signed with an
 * MD5 digest. onCreate reads the "uId" extra and the "Address" preferences before init prefills
 * name and mobile from the stored user. onClick checks the fields before onSubmit builds the
 * request. Apart from the three typed fields and the stored province and city, every form value is
 * fixed. A ret of "1" shows success and closes the screen; otherwise the server's message is
 * shown.
 */
package com.vellatra.mj.majia4.ui.personage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.db.UserInfo;
import com.vellatra.mj.majia4.model.User;
import com.vellatra.mj.majia4.okhttp.OkHttpUtils;
import com.vellatra.mj.majia4.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia4.utils.LogTest;
import com.vellatra.mj.majia4.utils.MD5;
import com.vellatra.mj.majia4.utils.RegularUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贷款申请
 */
public class LoanApplyActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etName;
    private EditText etMobile;
    private EditText etLoan;
    private TextView tvSubmit;

    /**
     * Source of province and city, under the keys Address_AdminArea and Address_Locality. Both
     * become empty strings when absent and then add nothing to the signed text.
     */
    private SharedPreferences sp;
    /**
     * Supplied by the caller; it goes into both the signed text and the form fields.
     */
    private String uId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_apply);
        sp = getSharedPreferences("Address", Context.MODE_PRIVATE);
        uId = getIntent().getStringExtra("uId");
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        etName = (EditText) findViewById(R.id.etApply_name);
        etMobile = (EditText) findViewById(R.id.etApply_mobile);
        etLoan = (EditText) findViewById(R.id.etApply_loan);
        tvSubmit = (TextView) findViewById(R.id.tvApply_submit);
        tvTitle.setText("贷款申请");

        UserInfo userInfo = new UserInfo(this);
        // The prefilled values stay editable and are checked on submit like typed input.
        if (userInfo.hasData()) {//填入当前用户
            User user = userInfo.getUser();
            etName.setText(user.getName());
            etMobile.setText(user.getMobile());
        }
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.tvApply_submit:
                // Checks run in order and stop at the first failure: name, then mobile, then loan
                // amount. The amount is only checked for being non-empty after trim, so text such
                // as "abc" passes.
                if (!RegularUtils.isUsername(etName.getText().toString())) {  //判断用户输入的用户名是否合法
                    Toast.makeText(this, "请输入正确的姓名,取值范围为a-z,A-Z,0-9,\"_\",汉字，不能以\"_\"结尾,用户名必须是2-20位", Toast.LENGTH_SHORT).show();
                } else if (!RegularUtils.isMobileExact(etMobile.getText().toString())) {
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                } else if (etLoan.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "请输入贷款金额", Toast.LENGTH_SHORT).show();
                } else {
                    onSubmit();
                }
                break;
            default:
                break;
        }
    }

    //提交申请资料
    private void onSubmit() {
        String age = "18";  //年龄
        String card = "2";  //是否有信用卡
        String career = "2";  //职业
        String city = sp.getString("Address_Locality", "");   //城市
        String dateLimit = "2";
        String device = "Android";
        String income = "2"; //收入
        // The trimmed amount is both signed and sent, so the digest and the form field always
        // agree.
        String loan = etLoan.getText().toString().trim();  //贷款金额（万）
        String mobile = etMobile.getText().toString();  //手机号
        String name = etName.getText().toString();  //姓名
        String pid = "0";  //产品id，不针对某个产品
        String province = sp.getString("Address_AdminArea", "");
        String action = "ProductReg";
        String loaned = "2"; //是否借过款
        String useFor = "2"; //用途
        String workDate = "2"; //工作时间
        String key = "YOUR_SIGN_KEY";

        //签名：按字段名排序拼接，最后加key
        StringBuilder sb = new StringBuilder();
        // "action" and "sign" are not part of the signed text. With amount "5" and empty city and
        // province, the text begins "18222Android25", continues with "2", mobile, name, "0", uId
        // and "22", and ends with the key.
        sb.append(age).append(card).append(career).append(city);
        sb.append(dateLimit).append(device).append(income).append(loan);
        sb.append(loaned).append(mobile).append(name).append(pid).append(province);
        sb.append(uId).append(useFor).append(workDate).append(key);
        String sign = MD5.stringToMD5(sb.toString());

        // The map keys are the names the server receives; the product id goes out as "pId". The
        // map's order differs from the signed order, and only the append order above feeds the
        // digest.
        Map<String, String> param = new LinkedHashMap<>();
        param.put("age", age);
        param.put("city", city);
        param.put("dateLimit", dateLimit);
        param.put("device", device);
        param.put("income", income);
        param.put("loan", loan);
        param.put("mobile", mobile);
        param.put("name", name);
        param.put("pId", pid);
        param.put("province", province);
        param.put("uId", uId);
        param.put("useFor", useFor);
        param.put("action", action);
        param.put("loaned", loaned);
        param.put("card", card);
        param.put("career", career);
        param.put("workDate", workDate);
        param.put("sign", sign);
        OkHttpUtils.post().url("http://app.example/api/GetProduct.aspx?").tag(this).params(param)
                .build().execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure is only logged; the form stays open and can be
                        // submitted again.
                        LogTest.showShort("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            if (response.getString("ret").equals("1")) {
                                Toast.makeText(LoanApplyActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // optString gives an empty string when "msg" is missing, so the
                                // toast may be blank.
                                Toast.makeText(LoanApplyActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
