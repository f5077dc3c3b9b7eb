/*
 * Collects a name and a mobile number for a product whose id comes from the "pid" extra, and
 * prefills both from the stored user. The next button reloads UserInfo and opens login when no
 * user is stored. Otherwise it calls methodRequiresTwoPermission, which requests the permissions
 * through EasyPermissions and, once they are granted, checks the name and then the mobile number,
 * answering with a toast. onRequestPermissionsResult forwards results so EasyPermissions can
 * re-run that method after a grant. onSubmit builds a signed form from the inputs, stored address
 * values and fixed answers, posts it, and passes the JSON reply to ApplyDataCallBack.
 */
package com.vellatra.mj.majia4.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.db.UserInfo;
import com.vellatra.mj.majia4.model.User;
import com.vellatra.mj.majia4.okhttp.OkHttpUtils;
import com.vellatra.mj.majia4.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia4.ui.login.LoginActivity;
import com.vellatra.mj.majia4.utils.LogTest;
import com.vellatra.mj.majia4.utils.MD5;
import com.vellatra.mj.majia4.utils.RegularUtils;
import com.vellatra.mj.majia4.views.MobileText;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HeFuActivity extends AppCompatActivity {

    private MobileText mobileText;
    private EditText etName;
    /**
     * The "Address" preference file. onSubmit reads its province and city keys.
     */
    private SharedPreferences sp;
    private UserInfo userInfo;
    /**
     * Overwritten in onCreate by the "pid" extra, which is null when the intent lacks it.
     */
    private String pId = "95";
    private static final int RC_CAMERA_AND_LOCATION = 13952;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_fu);
        //顶部的状态栏字体颜色改为深色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.WHITE);
        }

        sp = getSharedPreferences("Address", Context.MODE_PRIVATE);
        mobileText = findViewById(R.id.etHE_mobile);
        etName = findViewById(R.id.etHE_name);
        pId = getIntent().getStringExtra("pid");
        userInfo = new UserInfo(this);
        // Prefills the fields only when a user is stored.
        if (userInfo.hasData()) {
            User user = userInfo.getUser();
            etName.setText(user.getName());
            mobileText.setText(user.getMobile());
        }
        findViewById(R.id.flHE_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the stored user on each tap, so a login finished after onCreate is
                // picked up.
                userInfo = new UserInfo(HeFuActivity.this);
                if (userInfo.hasData()) {
                    methodRequiresTwoPermission();
                } else {
                    startActivity(new Intent(HeFuActivity.this, LoginActivity.class));
                }
            }
        });
        findViewById(R.id.ivHeFu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mobileText.setOnPinEnteredListener(new MobileText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
            }
        });
    }

    /**
     * EasyPermissions calls this again once every permission for this request code is granted, so
     * the checks run without a second tap.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_LOCATION)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Every listed permission must be held. If any is missing, they are requested with the app
        // name as the rationale.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // The name is checked before the mobile number, and each failure gets its own toast.
            // When both pass, only a notice toast appears.
            if (RegularUtils.isUsername(etName.getText().toString())) {  //判断用户输入的用户名是否合法
                if (RegularUtils.isMobileExact(mobileText.getText().toString()))
                    Toast.makeText(this, "暂未开放该功能", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this, "请输入正确的姓名,取值范围为a-z,A-Z,0-9,\"_\",汉字，不能以\"_\"结尾,用户名必须是2-20位", Toast.LENGTH_SHORT).show();
        } else
            EasyPermissions.requestPermissions(this, getString(R.string.app_name), RC_CAMERA_AND_LOCATION, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //把结果转发到EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //提交申请资料
    private void onSubmit() {
        // Fixed answers sent for the questions that this screen does not ask.
        String age = "18";  //年龄
        String card = "2";  //是否有信用卡
        String career = "2";  //职业
        // Falls back to an empty string when no city has been stored.
        String city = sp.getString("Address_Locality", "");   //城市
        String dateLimit = "2";
        String device = "Android";
        String income = "2"; //收入
        String loan = "48";
        String mobile = mobileText.getText().toString();  //手机号
        String name = etName.getText().toString();  //姓名
        String pid = pId;  //产品id
        String province = sp.getString("Address_AdminArea", "");
        String uId = userInfo.getUser().getId();
        String action = "ProductReg";
        String loaned = "2"; //是否借过款
        String useFor = "2"; //用途
        String workDate = "2"; //工作时间
        String key = "YOUR_SIGN_KEY";
        String sign;

        // The signed text joins the values with no separators, sorted by field name ignoring case,
        // with the key last. action is left out. Changing any value or the order changes the MD5.
        StringBuilder sb = new StringBuilder();
        sb.append(age).append(card).append(career).append(city);
        sb.append(dateLimit).append(device).append(income).append(loan);
        sb.append(loaned).append(mobile).append(name).append(pid).append(province);
        sb.append(uId).append(useFor).append(workDate).append(key);
        sign = MD5.stringToMD5(sb.toString());

        // LinkedHashMap keeps the fields in insertion order. action and sign are sent along with
        // the signed values.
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
        // The request runs asynchronously, and tag(this) marks it with this activity.
        OkHttpUtils.post().url("http://app.example/api/GetProduct.aspx?").tag(this).params(param)
                .build().execute(new ApplyDataCallBack());
    }

    //回调函数
    private class ApplyDataCallBack extends JSONCallBack {
        @Override
        public void onError(Call call, Exception e, int id) {
            // Every failure shows the same network-error toast.
            LogTest.showShort("网络异常");
        }

        @Override
        public void onResponse(JSONObject response, int id) {
            try {
                // getString throws JSONException when "ret" is missing, and the catch below logs
                // it. Only code "1" is logged; other codes are ignored.
                String ret = response.getString("ret");  //返回码
                if (ret.equals("1")) {
                    LogTest.d(response.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
