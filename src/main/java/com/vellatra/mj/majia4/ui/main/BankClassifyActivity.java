/*
 * Hosts a BankClassifyFragment under a header titled from the "name" extra. The "bank" and "theme"
 * extras arrive as strings and are parsed to ints before they are passed to the fragment. The back
 * button closes the screen.
 */
package com.vellatra.mj.majia4.ui.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.mj.majia4.R;

/**
 * 银行信用卡分类
 */
public class BankClassifyActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_classify);
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        String name = getIntent().getStringExtra("name");
        tvTitle.setText(name);
        ivBack.setOnClickListener(this);
        // Adding the fragment only on a fresh start avoids a second copy after recreation, because
        // the fragment manager restores the earlier one itself.
        if (savedInstanceState == null) {
            // Both extras must be numeric strings; parseInt throws NumberFormatException for a
            // missing or non-numeric value.
            int bank = Integer.parseInt(getIntent().getStringExtra("bank"));
            int theme = Integer.parseInt(getIntent().getStringExtra("theme"));
            boolean isAll = getIntent().getBooleanExtra("isAll", false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flBankClassify, BankClassifyFragment.newInstance(theme, bank, isAll, name))
                    .commit();
        }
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
