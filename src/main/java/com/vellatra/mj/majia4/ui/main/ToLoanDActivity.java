/*
 * Shows a list of Loan items supplied by the caller, under a title also taken from the intent. The
 * caller must put an ArrayList of Loan under "loan" and the title under "title". Nothing is
 * fetched here; LoanAdapter renders the list in a vertical RecyclerView.
 */
package com.vellatra.mj.majia4.ui.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.adapter.LoanAdapter;
import com.vellatra.mj.majia4.model.Loan;

import java.util.ArrayList;

/**
 * 我要贷款 某一分类下的贷款
 */
public class ToLoanDActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_loan_d);
        init();
    }

    /**
     * getSerializableExtra returns Serializable, so the cast is unchecked. A non-ArrayList extra
     * throws ClassCastException here, while wrong element types fail only when an element is read.
     */
    @SuppressWarnings("unchecked")
    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        rvList = (RecyclerView) findViewById(R.id.rvToLoanD);
        tvTitle.setText(getIntent().getStringExtra("title"));
        ivBack.setOnClickListener(this);
        ArrayList<Loan> loans = (ArrayList<Loan>) getIntent().getSerializableExtra("loan");
        // RecyclerView lays out no items until a layout manager is set, so this is set before the
        // adapter.
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(new LoanAdapter(this, loans));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
        }
    }
}
