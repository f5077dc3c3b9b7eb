/*
 * Shows a two-column grid of banks fetched with the same signed GetBankListNew request as the card
 * tab, refreshed by pulling down. init binds the views, attaches an adapter over an empty list,
 * registers the refresh listener and then starts a refresh, which issues the first request.
 * Tapping a bank opens either its card listing or, when it carries a show URL, a web page that
 * requires login first. Pending requests are cancelled in onDestroy through the activity tag.
 */
package com.vellatra.mj.majia4.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.utils.LogUtil;
import com.vellatra.mj.majia4.MyApp;
import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.adapter.CreditAdapter;
import com.vellatra.mj.majia4.interfaces.OnItemClickListener;
import com.vellatra.mj.majia4.model.Bank;
import com.vellatra.mj.majia4.okhttp.OkHttpUtils;
import com.vellatra.mj.majia4.okhttp.builder.PostFormBuilder;
import com.vellatra.mj.majia4.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia4.ui.WebActivity;
import com.vellatra.mj.majia4.ui.login.LoginActivity;
import com.vellatra.mj.majia4.utils.MD5;
import com.vellatra.mj.majia4.utils.ToastUtil;
import com.vellatra.mj.majia4.widget.DividerGridItemDecoration;
import com.vellatra.mj.majia4.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.mj.majia4.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.vellatra.mj.majia4.widget.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvList;
    /**
     * Starts empty from initData and is replaced by each successful response.
     */
    private List<Bank> list;
    private CreditAdapter mAdapter;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Shared by the click handlers; each sets it before starting an activity.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card);
        init();
    }

    private void init() {
        ivBack=(ImageView)findViewById(R.id.ivHeader_Back);
        tvTitle=(TextView)findViewById(R.id.tvHeader_Title);
        rvList=(RecyclerView)findViewById(R.id.rvCredit);
        refreshLayout=(TwinklingRefreshLayout)findViewById(R.id.spCard);
        // Must run before the adapter is built, since the adapter is given this list.
        initData();
        rvList.setLayoutManager(new GridLayoutManager(this, 2));
        rvList.addItemDecoration(new DividerGridItemDecoration(this));
        // The adapter exists before any data arrives, so getBankData finds it non-null and swaps
        // lists into it.
        mAdapter=new CreditAdapter(this, list);
        rvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads from the adapter's current list, so the position matches what is on screen
                // after a refresh.
                Bank b= mAdapter.getList().get(position);
                // An empty show URL means the bank is browsed in BankClassifyActivity by its id
                // and name; otherwise the URL itself is opened.
                if (b.getShowUrl().isEmpty()){
                    intent=new Intent(CreditCardActivity.this,BankClassifyActivity.class);
                    intent.putExtra("bank", b.getId());
                    intent.putExtra("name", b.getBankName());
                    intent.putExtra("theme", "0");
                    intent.putExtra("isAll", false);
                    startActivity(intent);
                }else {
                    // Logged-out users go to the login screen instead, and the URL is not passed
                    // along.
                    if (MyApp.getInstance().isLogin()){
                        intent=new Intent(CreditCardActivity.this,WebActivity.class);
                        intent.putExtra("url",b.getShowUrl());
                        startActivity(intent);
                    }else {
                        intent=new Intent(CreditCardActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        SinaRefreshView refreshView=new SinaRefreshView(this);
        refreshLayout.setHeaderView(refreshView);
        // Load-more is off; only pull-down refresh fetches, always page 1.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getBankData();
            }
        });
        // Runs after the listener is set, so this first refresh reaches getBankData.
        refreshLayout.startRefresh();
        tvTitle.setText("信用卡");
        ivBack.setOnClickListener(this);
    }

    private void initData(){
        list=new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivHeader_Back:
                finish();
                break;
        }
    }


    /**
     * 获取银行数据
     */
    private void getBankData() {
        // Same signing as the card tab: "0181" followed by the key, MD5-hashed; values and order
        // must stay in step with the parameters below.
        String maxId = "0", page = "1", pageCount = "8", type = "1";
        String key = "YOUR_SIGN_KEY";
        String str = maxId + page + pageCount + type + key;
        String sign = MD5.stringToMD5(str);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("maxId", maxId);
        params.put("page", page + "");
        params.put("pageCount", pageCount);
        params.put("type", type);
        params.put("sign", sign);
        params.put("action", "GetBankListNew");
        PostFormBuilder builder = OkHttpUtils.post().url("http://card.sample.example/api/GetCard.aspx?");
        builder.tag(this).params(params).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // Logs the raw response before parsing.
                LogUtil.e("TAG",response.toString());
                try {
                    if (response.getString("ret").equals("1")) {
                        Gson gson = new Gson();
                        // Replaces the field, and the adapter is then given this new list.
                        list =  gson.fromJson(response.optString("bankInfoList"), new TypeToken<List<Bank>>() {}.getType());
                        if (mAdapter != null) {
                            mAdapter.setList(list);
                            mAdapter.notifyDataSetChanged();
                        } else {

                            mAdapter = new CreditAdapter(CreditCardActivity.this, list);
                            rvList.setAdapter(mAdapter);
                        }
                    } else {
                        // Non-success shows the server's msg; a missing key throws and is only
                        // printed.
                        ToastUtil.showInfo(CreditCardActivity.this, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the spinner also stops after a JSONException.
                refreshLayout.finishRefreshing();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, so no callback runs after it is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
