/*
 * Shows a four-tile menu, plus an optional second row of four tool tiles, whose icons and labels
 * depend on the mode string passed to newInstance: "CARD", "TOOL", or anything else for loan
 * categories. Taps on tiles 0–3 go through ser, which either asks the host MainActivity to show a
 * card list or a loan search, or opens a tool screen. Taps on tiles 4–7 always open a tool screen
 * through startTool. Each tool launch records an analytics event with a "type" label before
 * starting its activity, so the host must be a MainActivity.
 */
package com.vellatra.mj.majia4.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.db.UserInfo;
import com.vellatra.mj.majia4.ui.MainActivity;
import com.vellatra.mj.majia4.ui.WebActivity;
import com.vellatra.mj.majia4.ui.login.LoginActivity;
import com.vellatra.mj.majia4.ui.personage.LoanApplyActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 注意:废弃
 * A simple {@link Fragment} subclass.
 * Use the {@link MainTabFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@Deprecated
public class MainTabFragment extends Fragment implements View.OnClickListener{
    /**
     * Bundle key shared by newInstance, which writes the mode, and onCreate, which reads it back.
     */
    private static final String ARG_PARAM = "param";

    /**
     * Mode that drives both the tile layout in initView and the click routing in ser; any value
     * other than "CARD" or "TOOL" selects the loan layout.
     */
    private String        mParam;

    private LinearLayout  lyTab0;
    private LinearLayout  lyTab1;
    private LinearLayout  lyTab2;
    private LinearLayout  lyTab3;
    /**
     * Row holding tiles 4–7; it is shown only in TOOL mode.
     */
    private LinearLayout  lyTabTool;
    private LinearLayout  lyTab4;
    private LinearLayout  lyTab5;
    private LinearLayout  lyTab6;
    private LinearLayout  lyTab7;
    private ImageView     ivTab0;
    private ImageView     ivTab1;
    private ImageView     ivTab2;
    private ImageView     ivTab3;
    private TextView      tvTab0;
    private TextView      tvTab1;
    private TextView      tvTab2;
    private TextView      tvTab3;

    /**
     * Reused by every startTool branch; each click overwrites it with a fresh Intent.
     */
    private Intent        intent;

    /**
     * Created in onCreateView; startTool recreates it on demand if it is still null.
     */
    private UserInfo      userInfo;

    /**
     * Analytics attributes for the current tool launch, rebuilt on each click.
     */
    private Map<String, String> m;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MainTabFragment.
     */
    public static MainTabFragment newInstance(String param1) {
        // The mode travels in the fragment arguments, so it is still there when the system
        // re-creates the fragment and onCreate reads it again.
        MainTabFragment fragment = new MainTabFragment();
        Bundle         args      = new Bundle();
        args.putString(ARG_PARAM, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam = getArguments().getString(ARG_PARAM);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);

        // Built before initView so that click handlers can already check the stored login.
        userInfo = new UserInfo(getActivity());

        initView(view);
        return view;
    }

    private void initView(View view) {
        lyTab0 = (LinearLayout) view.findViewById(R.id.lyTab_0);
        lyTab1 = (LinearLayout) view.findViewById(R.id.lyTab_1);
        lyTab2 = (LinearLayout) view.findViewById(R.id.lyTab_2);
        lyTab3 = (LinearLayout) view.findViewById(R.id.lyTab_3);

        lyTabTool = (LinearLayout)view.findViewById(R.id.lyTab_tool);
        lyTab4 = (LinearLayout)view.findViewById(R.id.lyTab_4);
        lyTab5 = (LinearLayout)view.findViewById(R.id.lyTab_5);
        lyTab6 = (LinearLayout)view.findViewById(R.id.lyTab_6);
        lyTab7 = (LinearLayout)view.findViewById(R.id.lyTab_7);


        ivTab0 = (ImageView) view.findViewById(R.id.ivTab_0);
        ivTab1 = (ImageView) view.findViewById(R.id.ivTab_1);
        ivTab2 = (ImageView) view.findViewById(R.id.ivTab_2);
        ivTab3 = (ImageView) view.findViewById(R.id.ivTab_3);
        tvTab0 = (TextView) view.findViewById(R.id.tvTab_0);
        tvTab1 = (TextView) view.findViewById(R.id.tvTab_1);
        tvTab2 = (TextView) view.findViewById(R.id.tvTab_2);
        tvTab3 = (TextView) view.findViewById(R.id.tvTab_3);
        // Although default is written first, it is chosen only when neither "CARD" nor "TOOL"
        // matches; for example, "LOAN" gets the four loan labels and a hidden tool row.
        switch (mParam) {
            default:
                ivTab0.setImageResource(R.mipmap.home_icon_low);
                ivTab1.setImageResource(R.mipmap.home_icon_small);
                ivTab2.setImageResource(R.mipmap.home_icon_big);
                ivTab3.setImageResource(R.mipmap.home_icon_car);
                tvTab0.setText("低息贷");
                tvTab1.setText("小额贷");
                tvTab2.setText("大额贷");
                tvTab3.setText("汽车贷");
                // The loan layout has no tool row.
                lyTabTool.setVisibility(View.GONE);
                break;
            case "CARD":
                ivTab0.setImageResource(R.mipmap.home_icon_shop);
                ivTab1.setImageResource(R.mipmap.home_icon_travel);
                ivTab2.setImageResource(R.mipmap.home_icon_cash);
                ivTab3.setImageResource(R.mipmap.home_icon_cent);
                tvTab0.setText("购物卡");
                tvTab1.setText("商旅卡");
                tvTab2.setText("取现卡");
                tvTab3.setText("娱乐卡");
                lyTabTool.setVisibility(View.GONE);
                break;
            case "TOOL":
                ivTab0.setImageResource(R.mipmap.home_icon_loan);
                ivTab1.setImageResource(R.mipmap.home_icon_report);
                ivTab2.setImageResource(R.mipmap.home_icon_progres);
                ivTab3.setImageResource(R.mipmap.home_icon_reserve);
                tvTab0.setText("贷款申请");
                tvTab1.setText("征信查询");
                tvTab2.setText("申卡进度");
                tvTab3.setText("公积金");
                // Only TOOL mode shows tiles 4–7.
                lyTabTool.setVisibility(View.VISIBLE);
                break;
        }

        lyTab0.setOnClickListener(this);
        lyTab1.setOnClickListener(this);
        lyTab2.setOnClickListener(this);
        lyTab3.setOnClickListener(this);
        // Listeners are set on tiles 4–7 in every mode, but a GONE row receives no touches, so in
        // practice they fire only in TOOL mode.
        lyTab4.setOnClickListener(this);
        lyTab5.setOnClickListener(this);
        lyTab6.setOnClickListener(this);
        lyTab7.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onClick(View v) {
        // Tiles 0–3 each pass one code per mode, and ser picks one of them; for example, lyTab_2
        // gives search("6") in loan mode, card(3) in CARD mode and startTool(2) in TOOL mode.
        switch (v.getId()) {
            case R.id.lyTab_0:
                ser("2",8,0);
                break;
            case R.id.lyTab_1:
                ser("1",5,1);
                break;
            case R.id.lyTab_2:
                ser("6",3,2);
                break;
            case R.id.lyTab_3:
                ser("5",4,3);
                break;
            case R.id.lyTab_4:
                startTool(4);
                break;
            case R.id.lyTab_5:
                startTool(5);
                break;
            case R.id.lyTab_6:
                startTool(6);
                break;
            case R.id.lyTab_7:
                startTool(7);
                break;
        }
    }

    /**
     * Chooses among its three arguments by mode, so one tile position means a different action in
     * each layout.
     */
    private void ser(String loan, int card,int tool) {
        switch (mParam){
            case "CARD":
                ((MainActivity)getActivity()).card(card);
                break;
            case "TOOL":
                startTool(tool);
                break;
            default:
                ((MainActivity)getActivity()).search(loan);
                break;
        }
    }

    /**
     * Tool ids 0–3 come from the top row in TOOL mode, and 4–7 come from the tool row. Each branch
     * builds an Intent, sends an analytics event whose "type" names the tool, then starts the
     * screen.
     */
    private void startTool(int tool) {
        switch (tool){
            case 0:
                if (userInfo == null) userInfo = new UserInfo(getActivity());
                // With stored user data it opens the loan application with the user id; the break
                // inside the if skips the login fallback below.
                if (userInfo.hasData()) {
                    intent = new Intent(getActivity(), LoanApplyActivity.class);
                    intent.putExtra("uId", userInfo.getUser().getId());
                    m = new HashMap<>();
                    m.put("type", "贷款申请");
                    MobclickAgent.onEvent(getActivity(), "um_majia_main", m);
                    startActivity(intent);
                    break;
                }
                // Reached only when there is no stored user, so the login screen comes first.
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case 1:
                // The web screen receives the page to load in "url" and a "type" of 0.
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "http://credit.lender.example/");
                intent.putExtra("type", 0);
                m = new HashMap<>();
                m.put("type","征信查询");
                // Cases 0 and 3 log under "um_majia_main", and the other tools log under
                // "um_majia_my".
                MobclickAgent.onEvent(getActivity(), "um_majia_my", m);
                startActivity(intent);
                break;
            case 2:
                // BankListActivity is reused for several tools; its "flag" extra chooses the mode:
                // "BankSchedule" here, "BankActivation" in case 4 and "status" in case 7.
                intent = new Intent(getActivity(), BankListActivity.class);
                intent.putExtra("flag","BankSchedule");
                m = new HashMap<>();
                m.put("type","申卡进度");
                MobclickAgent.onEvent(getActivity(), "um_majia_my", m);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "http://act.lender.example/fund/m/Index.aspx?src=77");
                intent.putExtra("type",0);
                m = new HashMap<>();
                m.put("type","公积金");
                MobclickAgent.onEvent(getActivity(), "um_majia_main", m);
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(getActivity(), BankListActivity.class);
                intent.putExtra("flag", "BankActivation");
                m = new HashMap<>();
                m.put("type", "卡片激活");
                MobclickAgent.onEvent(getActivity(), "um_majia_my", m);
                startActivity(intent);
                break;
            case 5:
                // The calculator and rate screens get no extras.
                intent = new Intent(getActivity(), GeneralCalculatorActivity.class);
                m = new HashMap<>();
                m.put("type", "分期计算");
                MobclickAgent.onEvent(getActivity(), "um_majia_my", m);
                startActivity(intent);
                break;
            case 6:
                intent = new Intent(getActivity(), LoanRateActivity.class);
                m = new HashMap<>();
                m.put("type", "贷款利率");
                MobclickAgent.onEvent(getActivity(), "um_majia_my", m);
                startActivity(intent);
                break;
            case 7:
                intent = new Intent(getActivity(), BankListActivity.class);
                intent.putExtra("flag", "status");
                m = new HashMap<>();
                m.put("type", "银行服务");
                MobclickAgent.onEvent(getActivity(), "um_majia_my", m);
                startActivity(intent);
                break;
        }
    }

}
