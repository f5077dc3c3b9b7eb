/*
 * A loan repayment calculator screen. The user enters a principal in units of ten thousand and an
 * annual rate in percent, picks a term in years and months, and chooses equal-instalment or
 * equal-principal repayment. Every edit, mode tap and confirmed term posts a Message whose what is
 * the current mode to mHandler. The handler restyles the toggle, shows or hides the rows, runs
 * benxi or benjin and writes the formatted results. The fields mTime, index and the result fields
 * carry state between these steps. showTime must run before the wheel cancel and confirm clicks
 * can arrive, because they use the dialog and wheels it sets.
 */
package com.vellatra.mj.majia4.ui.main;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellatra.mj.majia4.MyApp;
import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.adapter.CalculatorAdapter;
import com.vellatra.mj.majia4.utils.LogTest;
import com.vellatra.mj.majia4.widget.MyListView;
import com.vellatra.mj.majia4.widget.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 通用贷款计算器
 */
public class GeneralCalculatorActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etMoney;
    private EditText etRate;
    private ImageView ivBack;
    private MyListView lvList;
    private ScrollView svCalculator;
    private RelativeLayout rlMonth;
    private RelativeLayout rlYear;
    private TextView tvTitle;
    private TextView tvA;
    private TextView tvB;
    private TextView tvMonth;
    private TextView tvYear;
    private TextView tvDetail;
    private TextView tvPrice;
    private TextView tvAccrual;
    private TextView tvHelp;
    private View vLine;

    /**
     * A new Message is built before every send, so each post to mHandler carries its own object.
     */
    private Message message;
    /**
     * The loan term in months. It stays 12 until a term is confirmed in the picker. benxi and
     * benjin divide by it, and the confirm branch refuses 0.
     */
    private int mTime = 12;
    /**
     * It is also used as the what of the messages sent after a text edit or a term confirm, so
     * results are redone in the mode already shown.
     */
    private int index = 1; //1：本息   2：本金
    /**
     * The monthly payment, set only by benxi and shown only in mode 1.
     */
    private double mAccrual = 0;
    /**
     * The total repaid over the whole term. Both modes write it.
     */
    private double aMoney = 0;
    /**
     * The total interest, always aMoney minus the principal.
     */
    private double aAccrual;

    /**
     * Wheel labels built by setData: years 0 to 10 and months 0 to 12.
     */
    private ArrayList<String> yData;
    private ArrayList<String> mData;
    /**
     * The per-month payments from benjin, one entry per month of mTime. The schedule adapter reads
     * it.
     */
    private ArrayList<Double> list;

    /**
     * Replaced each time showTime opens the picker, and read on confirm.
     */
    private WheelView wheelView1;
    private WheelView wheelView2;
    /**
     * Only the term picker is stored here. showDetail keeps its own local dialog, so cancel and
     * confirm always dismiss the picker.
     */
    private Dialog dialog;
    private CalculatorAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_calculator);
        init();
    }

    private void init() {
        etMoney = findViewById(R.id.etCalculator_number);
        etRate = findViewById(R.id.etCalculator_rate);
        svCalculator = findViewById(R.id.svCalculator);
        rlYear = findViewById(R.id.rlCalculator_Year);
        rlMonth = findViewById(R.id.rlCalculator_month);
        vLine = findViewById(R.id.vLine);
        tvA = findViewById(R.id.tvCalculator_A);
        tvB = findViewById(R.id.tvCalculator_B);
        tvMonth = findViewById(R.id.tvCalculator_month);
        tvYear = findViewById(R.id.tvCalculator_year);
        tvDetail = findViewById(R.id.tvCalculator_detail);
        tvPrice = findViewById(R.id.tvCalculator_price);
        tvAccrual = findViewById(R.id.tvCalculator_accrual);
        lvList = findViewById(R.id.lvCalculator);
        ivBack = findViewById(R.id.ivHeader_Back);
        tvTitle = findViewById(R.id.tvHeader_Title);
        tvHelp = findViewById(R.id.tvCalculator_help);
        tvTitle.setText("通用贷款计算器");

        svCalculator.smoothScrollTo(0, 10);
        // The labels must exist before showTime passes them to the wheels.
        setData();

        ivBack.setOnClickListener(this);
        tvA.setOnClickListener(this);
        tvB.setOnClickListener(this);
        rlYear.setOnClickListener(this);
        tvDetail.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        // Each field gets its own watcher, so an edit to either one recomputes in the current
        // mode.
        etMoney.addTextChangedListener(new TextChange());
        etRate.addTextChangedListener(new TextChange());
    }

    /**
     * Labels start at 0, so a wheel index equals its number of years or months. The confirm branch
     * depends on this when it multiplies getSelected() by 12.
     */
    private void setData() {
        yData = new ArrayList<>();
        mData = new ArrayList<>();
        for (int i = 0; i < 11; i++)
            yData.add(i + " 年");
        for (int i = 0; i <= 12; i++)
            mData.add(i + " 个月");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCalculator_A:
                // Sets mode 1 before posting, so later edits also recompute as equal instalments.
                message = new Message();
                message.what = 1;
                index = 1;
                mHandler.sendMessage(message);
                break;
            case R.id.tvCalculator_B:
                message = new Message();
                message.what = 2;
                index = 2;
                mHandler.sendMessage(message);
                break;
            case R.id.rlCalculator_Year:
                showTime();
                break;
            case R.id.tvCalculator_detail:
                // Shows or hides the per-month schedule. It can only be reached in mode 2, because
                // mode 1 hides tvDetail.
                if (lvList.getVisibility() == View.VISIBLE)
                    lvList.setVisibility(View.GONE);
                else
                    lvList.setVisibility(View.VISIBLE);
                break;
            case R.id.tvCalculator_help:
                showDetail();
                break;
            case R.id.tvWheel_cancel:
                dialog.dismiss();
                break;
            case R.id.tvWheel_confirm:
                // These are indexes into the 0-based labels, so they equal the counts.
                int y = wheelView1.getSelected(); //年份
                int m = wheelView2.getSelected(); //月份
                // Years and months are combined into months, for example 1 and 6 give 18. Both
                // wheels allow 0, but a period of 0 is refused and the picker stays open.
                if (y * 12 + m == 0) {
                    LogTest.showShort("请选择贷款期限");
                    break;
                }
                mTime = y * 12 + m;
                String year = wheelView1.getSelectedText();
                String month = wheelView2.getSelectedText();
                // Shows both label texts followed by the month total, for example the 1-year and
                // 6-month labels with ( 18 ).
                tvYear.setText(year + month + " ( " + mTime + " ) ");
                LogTest.d("G", mTime + "");
                message = new Message();
                // Recomputes with the new term in the mode already shown.
                message.what = index;
                mHandler.sendMessage(message);
                // Reached only with a non-zero term; the zero case breaks out earlier with the
                // picker still open.
                dialog.dismiss();
                break;
            case R.id.ivHeader_Back:
                finish();
                break;
        }
    }

    //输入实时监听
    private class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit posts a recompute, even partial input such as a lone dot or a cleared
            // field. The handler skips empty fields and keeps old results when parsing fails.
            message = new Message();
            message.what = index;
            mHandler.sendMessage(message);

        }
    }

    /**
     * The handler is created while the activity is being built on the main thread, and messages
     * are sent from that same thread. handleMessage therefore runs on a later pass of the main
     * loop, not inside the click or text callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //本息
                    // The first segment gets the selected style and the second the normal one.
                    // Mode 2 reverses this.
                    tvA.setBackgroundResource(R.drawable.shape_left_select);
                    tvA.setTextColor(Color.WHITE);
                    tvB.setBackgroundResource(R.drawable.shape_right_normal);
                    tvB.setTextColor(getResources().getColor(R.color.colorAccent));
                    rlMonth.setVisibility(View.VISIBLE);
                    vLine.setVisibility(View.VISIBLE);
                    tvDetail.setVisibility(View.GONE);
                    lvList.setVisibility(View.GONE);
                    // Results are recomputed only when both fields hold text. An empty field
                    // leaves the previous figures on screen.
                    if (etMoney.length() > 0 & etRate.length() > 0) {
                        // The break inside the catch leaves the switch, so the three result views
                        // keep their last values.
                        try { benxi(); } catch (NumberFormatException e) { break; }//输入不完整（如只有小数点）时保留上次结果
                        // The pattern keeps at most two decimals and drops trailing zeros. For
                        // example, 8551.5899 shows as 8551.59 and 100.0 shows as 100.
                        DecimalFormat df = new DecimalFormat("#.##");
                        tvMonth.setText(df.format(mAccrual));
                        tvAccrual.setText(df.format(aAccrual));
                        tvPrice.setText(df.format(aMoney));
                    }
                    break;
                case 2: //本金
                    tvA.setBackgroundResource(R.drawable.shape_left_normal);
                    tvA.setTextColor(getResources().getColor(R.color.colorAccent));
                    tvB.setBackgroundResource(R.drawable.shape_right_select);
                    tvB.setTextColor(Color.WHITE);
                    rlMonth.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                    tvDetail.setVisibility(View.VISIBLE);
                    // The schedule is collapsed on every recompute, so the user reopens it to see
                    // the new figures.
                    lvList.setVisibility(View.GONE);
                    if (etMoney.length() > 0 & etRate.length() > 0) {
                        try { benjin(); } catch (NumberFormatException e) { break; }
                        DecimalFormat df = new DecimalFormat("#.##");
                        tvAccrual.setText(df.format(aAccrual));
                        tvPrice.setText(df.format(aMoney));
                        // A new adapter is bound on each recompute, because benjin replaces list
                        // with a new one.
                        mAdapter = new CalculatorAdapter(GeneralCalculatorActivity.this, list);
                        lvList.setAdapter(mAdapter);
                    }
                    break;
            }
        }
    };

    //本息计算
    private void benxi() {
        // Equal instalments: M = P·r·(1+r)^n / ((1+r)^n − 1). Example: 10 and 4.8 over 12 months
        // give P=100000 and r=0.004. That makes M≈8551.59, total ≈102619.03 and interest ≈2619.03.
        double money = Double.parseDouble(etMoney.getText().toString()) * 10000;
        // Converts the annual percent to a monthly fraction: 4.8 becomes 0.048, then 0.004.
        double mRate = Double.parseDouble(etRate.getText().toString()) / 100 / 12;
        // With rate 0 pow is 1, so the payment is the principal split evenly over the months.
        double pow = Math.pow(1 + mRate, mTime);
        // At rate 0, for example, 120000 over 12 months gives 10000 a month and no interest.
        mAccrual = mRate == 0 ? money / mTime : money * mRate * pow / (pow - 1);
        aMoney = mAccrual * mTime;
        aAccrual = aMoney - money;
    }

    //本金计算
    private void benjin() {
        // Equal principal. If parsing fails, the exception reaches the handler, which keeps the
        // previous results.
        double money = 0;
        // These zeros only satisfy definite assignment. A parse failure is rethrown before they
        // are used.
        double yRate = 0;
        try {
            money = Double.parseDouble(etMoney.getText().toString()) * 10000;
            yRate = Double.parseDouble(etRate.getText().toString()) / 100;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            throw e;
        }
        double mRate = yRate / 12;
        list = new ArrayList<>();
        // The fixed principal share per month. Example: 120000 over 12 months at 6% (mRate 0.005)
        // gives s = 10000. Month 1 pays 10000 + 120000 × 0.005 = 10600 and month 12 pays 10050, so
        // the total interest is 0.005 × 10000 × 78 = 3900.
        double s = money / mTime;
        for (int i = 0; i < mTime; i++) {
            // Interest is charged on the balance still owed after i principal shares. This local
            // shadows the field, so the mode-1 monthly payment is left unchanged.
            double mAccrual = s + (money - i * s) * mRate;
            list.add(mAccrual);
        }
        // Reset first, because the field still holds the previous result.
        aMoney = 0;
        for (double i : list)
            aMoney += i;
        aAccrual = aMoney - money;
    }

    //计算详情
    private void showDetail() {
        // The help dialog is centred and sized to 80% of the screen width and 60% of its height.
        int mScreenWidth = MyApp.getInstance().getScreenWidth();
        int mScreenHeight = MyApp.getInstance().getScreenHeight();
        View view = LayoutInflater.from(this).inflate(R.layout.view_calculator_detail, null, false);
        final Dialog dialog = new Dialog(this, R.style.about_dialog);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (mScreenWidth * 0.8);
        lp.height = (int) (mScreenHeight * 0.6);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        // Dismisses this local dialog, not the picker field.
        Button button = view.findViewById(R.id.tvView_know);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void showTime() {
        int mScreenWidth = MyApp.getInstance().getScreenWidth();
        int mScreenHeight = MyApp.getInstance().getScreenHeight();
        // Replaces the field on every open, so cancel and confirm act on the newest picker.
        dialog = new Dialog(this, R.style.about_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.view_calculator_time, null, false);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A bottom sheet at full screen width and 40% of the height, with a slide animation style.
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = mScreenWidth;
        lp.height = (int) (mScreenHeight * 0.4);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_bottom);
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvCancel = view.findViewById(R.id.tvWheel_cancel);
        TextView tvConfirm = view.findViewById(R.id.tvWheel_confirm);
        wheelView1 = view.findViewById(R.id.wheel1);
        wheelView2 = view.findViewById(R.id.wheel2);
        wheelView1.setData(yData);
        wheelView2.setData(mData);
        // Both wheels start at index 0 on every open, not at the current term, so confirming
        // without moving either wheel hits the zero check.
        wheelView1.setDefault(0);
        wheelView2.setDefault(0);
        // Both buttons are routed to this activity's onClick through their tvWheel ids.
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        dialog.show();
    }

}
