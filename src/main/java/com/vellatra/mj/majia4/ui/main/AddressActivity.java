/*
 * Shows a city picker with the district column hidden and returns one selected entry to the
 * caller. init binds the header and the confirm button and makes the activity their click
 * listener. In onClick, confirming puts element 1 of the picker's selection into the "address"
 * extra, sets RESULT_OK and closes. The back button closes without setting a result.
 */
package com.vellatra.mj.majia4.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.widget.city.CityPicker;

/**
 * 选择城市
 */
public class AddressActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle, tvOk;
    private CityPicker cityPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        cityPicker = (CityPicker) findViewById(R.id.cpAddress);
        tvOk = (TextView) findViewById(R.id.tvAddress_ok);
        tvTitle.setText("选择城市");
        // With the district column hidden, the picker stops one level above districts, which
        // matches the header title.
        cityPicker.setDistrictVisibility(View.GONE);//只选到城市
        ivBack.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                // No setResult here, so the caller gets the default canceled result and no
                // "address" extra.
                finish();
                break;
            case R.id.tvAddress_ok:
                Intent intent = new Intent();
                // Only the element at index 1 of getSelect() is returned. A caller reading
                // "address" gets that single value, not the whole selection.
                intent.putExtra("address", cityPicker.getSelect().get(1));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
