/*
 * Shows the loan_rate string array as a plain list under a fixed header, and the back button
 * closes the screen. Nothing is fetched, so rates change only by editing that array resource.
 */
package com.vellatra.mj.majia4.ui.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatra.mj.majia4.R;

/**
 * 贷款利率（按期限）
 */
public class LoanRateActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private ListView lvRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_rate);
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        lvRate = (ListView) findViewById(R.id.lvRate);
        tvTitle.setText("贷款利率");
        ivBack.setOnClickListener(this);
        // Each array entry becomes one row in the platform simple_list_item_1 layout, so entries
        // must already be formatted as display text.
        lvRate.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.loan_rate)));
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
