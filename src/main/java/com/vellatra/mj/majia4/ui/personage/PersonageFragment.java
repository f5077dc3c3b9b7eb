/*
 * Profile tab that shows the logged-in user's name and mobile, or a login prompt, and routes menu
 * taps. showUser reads UserInfo again on each onResume and each time the fragment is shown again.
 * A login done on another screen therefore appears when the user comes back. Messages and loan
 * application open LoginActivity when no user is stored, while the calculator opens either way.
 */
package com.vellatra.mj.majia4.ui.personage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.db.UserInfo;
import com.vellatra.mj.majia4.model.User;
import com.vellatra.mj.majia4.ui.login.LoginActivity;
import com.vellatra.mj.majia4.ui.main.GeneralCalculatorActivity;

/**
 * 我的
 */
public class PersonageFragment extends Fragment implements View.OnClickListener {
    private LinearLayout lyUser;
    private TextView tvName;
    private TextView tvMobile;
    private TextView tvMessage;
    private TextView tvApply;
    private TextView tvCalculator;

    /**
     * Reused by every onClick case; each case overwrites it before startActivity.
     */
    private Intent intent;
    /**
     * Created in onCreateView, so it exists before onResume or onClick use it.
     */
    private UserInfo userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personage, container, false);
        userInfo = new UserInfo(getActivity());
        initView(view);
        return view;
    }

    private void initView(View view) {
        lyUser = (LinearLayout) view.findViewById(R.id.lyPersonage_user);
        tvName = (TextView) view.findViewById(R.id.tvPersonage_name);
        tvMobile = (TextView) view.findViewById(R.id.tvPersonage_mobile);
        tvMessage = (TextView) view.findViewById(R.id.tvPersonage_message);
        tvApply = (TextView) view.findViewById(R.id.tvPersonage_apply);
        tvCalculator = (TextView) view.findViewById(R.id.tvPersonage_calculator);

        lyUser.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        tvApply.setOnClickListener(this);
        tvCalculator.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    @Override//MainActivity切换页面时用hide/show
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onResume does not run when a hidden fragment is shown again, so the user display is
        // refreshed here too.
        if (!hidden) {
            showUser();
        }
    }

    //显示当前登录的用户
    private void showUser() {
        User user = userInfo.getUser();
        // A null user means nobody is logged in, so the two fields show a login prompt instead of
        // a name and a mobile number.
        if (user != null) {
            tvName.setText(user.getName());
            tvMobile.setText(user.getMobile());
        } else {
            tvName.setText("登录/注册");
            tvMobile.setText("点击登录");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyPersonage_user:
                // When a user is stored, tapping the user row does nothing.
                if (!userInfo.hasData()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            //我的消息
            case R.id.tvPersonage_message:
                if (userInfo.hasData()) {
                    intent = new Intent(getActivity(), MessageActivity.class);
                    intent.putExtra("main", true);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            //贷款申请
            case R.id.tvPersonage_apply:
                if (userInfo.hasData()) {
                    intent = new Intent(getActivity(), LoanApplyActivity.class);
                    // LoanApplyActivity signs and sends this id as "uId"; it is read only after
                    // hasData() is true.
                    intent.putExtra("uId", userInfo.getUser().getId());
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            //贷款计算器
            case R.id.tvPersonage_calculator:
                // No login check here, since the calculator needs no user data.
                intent = new Intent(getActivity(), GeneralCalculatorActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
