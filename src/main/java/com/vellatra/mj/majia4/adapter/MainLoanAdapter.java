package com.vellatra.mj.majia4.adapter;

import android.content.Context;

import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.model.Loan;

import java.util.List;

/**
 * 首页贷款推荐列表：条目同贷款产品列表，用首页自己的条目布局
 */
public class MainLoanAdapter extends LoanAdapter {

    public MainLoanAdapter(Context context, List<Loan> list) {
        super(context, list, R.layout.item_main_loan);
    }
}
