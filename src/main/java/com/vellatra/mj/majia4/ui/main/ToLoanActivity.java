/*
 * Lists loan categories fetched from the server. Pulling down the header calls getLoanList, and
 * init starts a refresh at once, so the first load goes through the same path. When "ret" is "1",
 * the category list is parsed with Gson and a new adapter is installed. Tapping a category logs an
 * analytics event and then opens ToLoanDActivity with that category's products and name. The
 * spinner and the refresh animation are cleared in onAfter.
 */
package com.vellatra.mj.majia4.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.adapter.ToLoanAdapter2;
import com.vellatra.mj.majia4.interfaces.OnItemClickListener;
import com.vellatra.mj.majia4.model.ToLoan;
import com.vellatra.mj.majia4.okhttp.OkHttpUtils;
import com.vellatra.mj.majia4.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia4.utils.LogTest;
import com.vellatra.mj.majia4.utils.MD5;
import com.vellatra.mj.majia4.utils.ToastUtil;
import com.vellatra.mj.majia4.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.mj.majia4.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.vellatra.mj.majia4.widget.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要贷款 分类界面
 */

public class ToLoanActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView rvList;
    private ImageView ivBack;
    private TextView  tvTitle;
    private ProgressBar progressBar;
    private ToLoanAdapter2 mAdapter;
    private TwinklingRefreshLayout refreshLayout;

    /**
     * Replaced on every successful load; the item listener reads it at click time, so a position
     * always matches the adapter built from the same list.
     */
    private ArrayList<ToLoan> toLoans;

    /**
     * Reused for every item tap and overwritten each time.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_loan);
        init();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.ivHeader_Back);
        tvTitle = (TextView) findViewById(R.id.tvHeader_Title);
        rvList = (RecyclerView) findViewById(R.id.lvToLoan);
        progressBar = (ProgressBar) findViewById(R.id.pbToLoan);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.spToLoan);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        tvTitle.setText("我要贷款");
        ivBack.setOnClickListener(this);

        SinaRefreshView refreshView = new SinaRefreshView(this);
        refreshLayout.setHeaderView(refreshView);
        // Only pull-down refresh is used; the whole list comes in one response.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getLoanList();
            }
        });
        // The first load depends on this refresh reaching the onRefresh listener above, because
        // getLoanList is called from nowhere else.
        refreshLayout.startRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeader_Back:
                finish();
                break;
        }
    }

    private void getLoanList(){
        // The signature is an MD5 digest of a fixed string, so every request sends the same sign
        // value.
        String pwd = "YOUR_SIGN_KEY";
        String sign = MD5.stringToMD5(pwd);
        OkHttpUtils.post().url("http://app.lender.example/api/GetProduct.aspx?")
                .tag(this)
                .addParams("sign", sign)
                .addParams("action", "GetKindProductList")
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        progressBar.setVisibility(View.GONE);
                        refreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error only a toast is shown, and any list already displayed
                        // stays.
                        ToastUtil.showInfo(R.string.NetWork_Error);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        LogTest.d(response.toString());
                        try {
                            // A missing "ret" throws JSONException, which the catch below handles;
                            // any value other than "1" leaves the screen as it was.
                            if (response.getString("ret").equals("1")) {
                                Gson gson = new Gson();
                                // The TypeToken keeps the generic element type, so Gson builds
                                // ToLoan objects rather than plain maps.
                                toLoans = gson.fromJson(response.optString("productKindInfoList"),
                                        new TypeToken<List<ToLoan>>(){}.getType());
                                // Each successful load installs a new adapter and listener instead
                                // of updating the old one.
                                mAdapter = new ToLoanAdapter2(ToLoanActivity.this,toLoans);
                                rvList.setAdapter(mAdapter);

                                mAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        intent = new Intent(ToLoanActivity.this,ToLoanDActivity.class);
                                        // The detail screen receives that category's product list
                                        // as "loan" and its kind as "title".
                                        intent.putExtra("loan",toLoans.get(position).getProductInfoList());
                                        String kind = toLoans.get(position).getKind();
                                        intent.putExtra("title",kind);
                                        Map<String,String> m = new HashMap<>();
                                        // The event stores the category name under "url" next to a
                                        // fixed "type" label.
                                        m.put("url","贷款推荐分类 : "+kind);
                                        m.put("type","贷款推荐分类");
                                        MobclickAgent.onEvent(ToLoanActivity.this,"um_majia_main",m);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onItemLongClick(View view, int position) {

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
