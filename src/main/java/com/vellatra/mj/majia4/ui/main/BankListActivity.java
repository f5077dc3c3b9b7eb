/*
 * Lists banks fetched from the server and opens one bank's page in WebActivity. The "flag" extra
 * picks both the header title and which URL of the Bank is opened. init reads the flag, sets the
 * title and calls getBankData. The response fills the banks field and an ArrayAdapter of bank
 * names built in the same order, so onItemClick can index banks directly by list position. Only
 * the first page of eight banks is requested.
 */
package com.vellatra.mj.majia4.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.model.Bank;
import com.vellatra.mj.majia4.okhttp.OkHttpUtils;
import com.vellatra.mj.majia4.okhttp.builder.PostFormBuilder;
import com.vellatra.mj.majia4.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia4.ui.WebActivity;
import com.vellatra.mj.majia4.utils.MD5;
import com.vellatra.mj.majia4.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行列表：申卡进度(BankSchedule)、银行服务(status)、卡片激活(BankActivation)
 */
public class BankListActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private ListView lvBank;
    private List<Bank> banks;
    /**
     * Expected values are "BankSchedule", "status" or "BankActivation". Any other value keeps the
     * layout's title and opens WebActivity without a "url" extra.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        lvBank = (ListView) findViewById(R.id.lvBank);
        flag = getIntent().getStringExtra("flag");
        // The "flag" extra is required, because switching on a null String throws
        // NullPointerException.
        switch (flag) {
            case "BankSchedule":
                tvTitle.setText("申卡进度");
                break;
            case "status":
                tvTitle.setText("银行服务");
                break;
            case "BankActivation":
                tvTitle.setText("卡片激活");
                break;
        }
        ivBack.setOnClickListener(this);
        lvBank.setOnItemClickListener(this);
        getBankData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows exist only after a successful response, which sets banks and the adapter together,
        // so position always refers to a loaded bank.
        Bank bank = banks.get(position);
        Intent intent = new Intent(this, WebActivity.class);
        switch (flag) {
            case "BankSchedule":
                intent.putExtra("url", bank.getScheduleUrl());
                break;
            case "status":
                intent.putExtra("url", bank.getStatusUrl());
                break;
            case "BankActivation":
                intent.putExtra("url", bank.getActivationUrl());
                break;
        }
        startActivity(intent);
    }

    /**
     * 获取银行数据
     */
    private void getBankData() {
        // Signed text is maxId, page, pageCount, type, then key, in the same order as the form
        // fields. That gives "0181" followed by the key.
        String maxId = "0", page = "1", pageCount = "8", type = "1";
        String key = "YOUR_SIGN_KEY";
        String str = maxId + page + pageCount + type + key;
        String sign = MD5.stringToMD5(str);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("maxId", maxId);
        params.put("page", page);
        params.put("pageCount", pageCount);
        params.put("type", type);
        params.put("sign", sign);
        // "action" is sent but not signed, so renaming it does not change the digest.
        params.put("action", "GetBankListNew");
        PostFormBuilder builder = OkHttpUtils.post().url("http://card.sample.example/api/GetCard.aspx?");
        builder.tag(this).params(params).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showInfo(R.string.NetWork_Error);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    if (response.getString("ret").equals("1")) {
                        banks = new Gson().fromJson(response.optString("bankInfoList"), new TypeToken<List<Bank>>() {
                        }.getType());
                        // Names are added in the same order as banks, which keeps list positions
                        // and banks indexes aligned for onItemClick.
                        List<String> names = new ArrayList<>();
                        for (Bank bank : banks) {
                            names.add(bank.getBankName());
                        }
                        lvBank.setAdapter(new ArrayAdapter<>(BankListActivity.this, android.R.layout.simple_list_item_1, names));
                    } else {
                        // A non-"1" ret shows the server's "msg". If "msg" is missing, getString
                        // throws and the catch below only prints the trace.
                        ToastUtil.showInfo(BankListActivity.this, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending requests tagged with this activity so their callbacks do not update a
        // finished screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
