/*
 * A two-step form: the user types a name and a mobile number and may pick a city from a bottom
 * dialog. Tapping next checks the name, then the mobile number, through RegularUtils, and when
 * both pass it swaps the data panel for the success panel. init must run before initListener,
 * because the listeners are attached to the views that init looks up. The chosen city is only
 * stored and displayed, and next does not check it.
 */
package com.vellatra.mj.majia4.ui.main;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.utils.RegularUtils;
import com.vellatra.mj.majia4.widget.city.CityPicker;

import java.util.ArrayList;

public class TestActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout lyData;
    private LinearLayout lySucceed;
    private LinearLayout lyAddress;

    private EditText     etName;
    private EditText     etMobile;
    private ImageView    ivBack;

    private Button       btnNext;
    private TextView     tvAddress;
    /**
     * Set only by the dialog's confirm button, from the second entry of the picker selection.
     */
    private String       city;

    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // On Lollipop and later the status bar is painted white and the content may draw under it;
        // from M the light-status-bar flag makes the status icons dark so they stay visible on
        // white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.WHITE); // 设置状态栏颜色
        }
        init();
        initListener();
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        lyAddress.setOnClickListener(this);
    }

    private void init() {
        lyData = (LinearLayout) findViewById(R.id.lyTest_data);
        lySucceed = (LinearLayout) findViewById(R.id.lyTest_succeed);
        lyAddress = (LinearLayout) findViewById(R.id.lyTest_address);
        etName = (EditText) findViewById(R.id.etTest_name);
        etMobile = (EditText) findViewById(R.id.etTest_mobile);
        ivBack = (ImageView) findViewById(R.id.ivTest_back);
        btnNext = (Button) findViewById(R.id.btnTest_next);
        tvAddress = (TextView) findViewById(R.id.tvTest_address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyTest_address:
                showAddressDialog();
                break;
            case R.id.btnTest_next:
                // The checks are nested, so an invalid name shows only the name toast. For
                // example, a valid name with mobile "123" shows the mobile toast instead.
                if (RegularUtils.isUsername(etName.getText().toString())) {
                    if (RegularUtils.isMobileSimple(etMobile.getText().toString())){
                        lySucceed.setVisibility(View.VISIBLE);
                        // After success the back icon changes, but the back button still just
                        // finishes.
                        ivBack.setImageResource(R.drawable.ic_action_back);
                        lyData.setVisibility(View.GONE);
                    } else Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }else Toast.makeText(this,"请输入正确的姓名",Toast.LENGTH_SHORT).show();
                break;
            case R.id.ivTest_back:
                finish();
                break;
        }
    }

    /**
     * 城市选择
     */
    private void showAddressDialog() {

        // The screen size is read each time the dialog opens, to size it. For example, a 1080×1920
        // screen gives a dialog 1080 wide and (int)(1920*0.35)=672 tall.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int mScreenWidth = metric.widthPixels;
        int mScreenHeight = metric.heightPixels;

        // lyData is passed only so the layout params resolve; with false the view is not attached
        // there, and the dialog owns it.
        View view = LayoutInflater.from(this).inflate(R.layout.view_city, lyData, false);
        final Dialog dialog = new Dialog(this, R.style.about_dialog);//dialog
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = mScreenWidth;
        lp.height = (int) (mScreenHeight * 0.35);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_bottom);
        // The width, height and gravity changes to lp take effect only once they are written back
        // here.
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        //button
        TextView tvConfirm = (TextView) view.findViewById(R.id.tvWheel_confirm);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvWheel_cancel);

        //address
        final CityPicker cityPicker = (CityPicker) view.findViewById(R.id.tpCity);
        // Hides the picker's district part; confirm reads only index 1 of the selection.
        cityPicker.setDistrictVisibility(View.GONE);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 of the selection is taken as the city and shown in tvAddress.
                ArrayList<String> list = cityPicker.getSelect();
                city = list.get(1);
                tvAddress.setText(city);
                cityPicker.getSelectZip();
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and leaves any earlier city unchanged.
                dialog.dismiss();
            }
        });

    }
}
