/*
 * A single apply button whose target depends on a stored "Main_State" flag. When the flag is true,
 * logged-in users trigger a "0" search in the host MainActivity, and others are sent to login with
 * request code 10112. When it is false, the button opens the TestActivity form.
 */
package com.vellatra.mj.majia4.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellatra.mj.majia4.MyApp;
import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.ui.MainActivity;
import com.vellatra.mj.majia4.ui.login.LoginActivity;
import com.vellatra.mj.majia4.utils.SPUtil;

import java.util.ArrayList;

public class TestFragment extends Fragment {

    private boolean isState = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_test, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        //判断后台是否暂停去测试
        isState = (boolean) SPUtil.get(getActivity(),"Main_State",false);

        view.findViewById(R.id.btnTest_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isState){
                    if (MyApp.getInstance().isLogin()){
                        ((MainActivity)getActivity()).search("0");
                    }else {
                        // Started from the activity rather than the fragment, so the result
                        // arrives in the host activity's onActivityResult with request code 10112
                        // unchanged.
                        getActivity().startActivityForResult(new Intent(getActivity(),LoginActivity.class),10112);
                    }
                }else startActivity(new Intent(getActivity(),TestActivity.class));
            }
        });

    }

    private ArrayList<String> topList() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i <8 ; i++) {
            int cash = (int) (Math.random() * 50000);
            int num  = (int) (Math.random() * 9000) + 1000;
            list.add("手机尾号"+num+"的用户成功取现"+cash+"元");
        }
        return list;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
