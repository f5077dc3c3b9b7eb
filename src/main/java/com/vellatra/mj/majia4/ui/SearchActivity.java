package com.vellatra.mj.majia4.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.adapter.LoanAdapter;
import com.vellatra.mj.majia4.model.Loan;
import com.vellatra.mj.majia4.okhttp.OkHttpUtils;
import com.vellatra.mj.majia4.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia4.utils.MD5;
import com.vellatra.mj.majia4.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索贷款产品
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle, tvSearch;
    private EditText etKey;
    private RecyclerView rvSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        etKey = (EditText) findViewById(R.id.etSearch_key);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        rvSearch = (RecyclerView) findViewById(R.id.rvSearch);
        rvSearch.setLayoutManager(new LinearLayoutManager(this));
        tvTitle.setText("搜索");
        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
            case R.id.tvSearch:
                String key = etKey.getText().toString().trim();
                if (key.isEmpty()) {
                    ToastUtil.showInfo(this, "请输入搜索关键词");
                } else {
                    onSearch(key);
                }
                break;
        }
    }

    private void onSearch(String key) {
        String kind = "0", loanOp = "0", dateOp = "0", maxId = "0", page = "1", pageCount = "30";
        // 签名：参数值按参数名排序拼接，再加盐
        String sign = MD5.stringToMD5(dateOp + key + kind + loanOp + maxId + page + pageCount + "<SIGN_SALT>");
        OkHttpUtils.post().url("http://api.example/api/GetProduct.aspx?")
                .addParams("loanOp", loanOp)
                .addParams("key", key)
                .addParams("kind", kind)
                .addParams("dateOp", dateOp)
                .addParams("pageCount", pageCount)
                .addParams("maxId", maxId)
                .addParams("page", page)
                .addParams("sign", sign)
                .addParams("action", "GetProductList")
                .tag(this)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showInfo(R.string.NetWork_Error);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            if (response.getString("ret").equals("1")) {
                                List<Loan> list = new Gson().fromJson(response.optString("productInfoList"), new TypeToken<List<Loan>>() {
                                }.getType());
                                rvSearch.setAdapter(new LoanAdapter(SearchActivity.this, list));
                            } else {
                                ToastUtil.showInfo(SearchActivity.this, response.getString("msg"));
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
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
