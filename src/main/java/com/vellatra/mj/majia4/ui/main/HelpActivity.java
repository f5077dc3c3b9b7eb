/*
 * A static help screen: it inflates the help layout, sets the header title and closes when the
 * header back button is tapped.
 */
package com.vellatra.mj.majia4.ui.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.mj.majia4.R;

/**
 * 使用帮助
 */
public class HelpActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        tvTitle.setText("使用帮助");
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered, so this is the only id that needs handling.
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
        }
    }
}
