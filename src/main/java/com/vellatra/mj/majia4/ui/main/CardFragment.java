/*
 * Builds the card home tab: two signed POST form requests to one endpoint fill a four-column bank
 * grid and a vertical recommendation list, and six entry rows open other screens. onCreateView
 * binds the views first and then runs initData, which wires a pull-to-refresh that reruns both
 * requests, sends them once, and configures the lists. Each successful response either creates its
 * adapter or swaps the new list into the existing one, so refreshes reuse the same adapters.
 * Requests are tagged with the fragment and cancelled in onDestroyView.
 */
package com.vellatra.mj.majia4.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.adapter.CardBankAdapter;
import com.vellatra.mj.majia4.adapter.MainCardAdapter;
import com.vellatra.mj.majia4.model.Bank;
import com.vellatra.mj.majia4.model.BankClassify;
import com.vellatra.mj.majia4.okhttp.OkHttpUtils;
import com.vellatra.mj.majia4.okhttp.builder.PostFormBuilder;
import com.vellatra.mj.majia4.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia4.ui.WebActivity;
import com.vellatra.mj.majia4.utils.MD5;
import com.vellatra.mj.majia4.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CardFragment extends Fragment implements View.OnClickListener {
    /**
     * Reused by every click branch; each branch overwrites it before starting an activity.
     */
    private Intent intent;
    private RecyclerView rvBank, rvRecommend;
    private LinearLayout lySchedule, lyBankService, lyTest, lyZX, lyBank, lyRecommend;
    private MainCardAdapter mCardAdapter;
    private CardBankAdapter mBankAdapter;
    /**
     * Latest recommendation list from getHotData, replaced whole on each success.
     */
    private ArrayList<BankClassify> list;
    /**
     * Latest bank list from getBankData, replaced whole on each success.
     */
    private ArrayList<Bank> mainBanks;
    /**
     * Analytics parameters, rebuilt as a fresh map for each tracked click.
     */
    private Map<String, String> eventParams;
    private SwipeRefreshLayout refreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        // initView must run first, because initData dereferences the refresh layout, both lists
        // and every row that initView finds.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        rvBank = (RecyclerView) view.findViewById(R.id.rvCard_bank);
        rvRecommend = (RecyclerView) view.findViewById(R.id.rvCard_recommend);
        lySchedule = (LinearLayout) view.findViewById(R.id.lyCard_schedule);
        lyBankService = (LinearLayout) view.findViewById(R.id.lyCard_service);
        lyTest = (LinearLayout) view.findViewById(R.id.lyCard_test);
        lyZX = (LinearLayout) view.findViewById(R.id.lyCard_zx);
        lyBank = (LinearLayout) view.findViewById(R.id.lyCard_bank);
        lyRecommend = (LinearLayout) view.findViewById(R.id.lyCard_recommend);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_card);
    }

    private void initData() {
        refreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both requests rerun, but only the bank request clears the spinner, in its
                // onAfter and onError.
                getBankData();
                getHotData();
            }
        });
        // Requests go out before the layout managers below are set; adapters are attached only
        // later, inside the response callbacks.
        getBankData();
        getHotData();
        // Nested scrolling is off so both lists move with their container instead of scrolling on
        // their own.
        rvBank.setNestedScrollingEnabled(false);
        rvRecommend.setNestedScrollingEnabled(false);
        rvBank.setHasFixedSize(true);
        rvRecommend.setHasFixedSize(true);
        // Both lists are made unfocusable and the schedule row focusable, so focus goes to that
        // row rather than to either list.
        rvBank.setFocusable(false);
        rvRecommend.setFocusable(false);
        lySchedule.setFocusable(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Auto-measure lets the list size itself to its content.
        layoutManager.setAutoMeasureEnabled(true);
        rvRecommend.setLayoutManager(layoutManager);
        // Four banks per row; with a pageCount of "8" the grid fills two rows of four.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setAutoMeasureEnabled(true);
        rvBank.setLayoutManager(gridLayoutManager);
        
        lySchedule.setOnClickListener(this);
        lyBankService.setOnClickListener(this);
        lyTest.setOnClickListener(this);
        lyZX.setOnClickListener(this);
        lyBank.setOnClickListener(this);
        lyRecommend.setOnClickListener(this);
    }

    private void getBankData() {
        // The sign is the MD5 of these values concatenated in this fixed order and then the key:
        // "0"+"1"+"8"+"1" gives "0181" followed by the key. Changing a value or its order changes
        // the sign, so the parameters and the signed string must stay in step.
        String maxId = "0", page = "1", pageCount = "8", type = "1";
        String key = "YOUR_SIGN_KEY";
        String str = maxId + page + pageCount + type + key;
        String sign = MD5.stringToMD5(str);
        // LinkedHashMap keeps the parameters in insertion order; "action" is added after "sign"
        // and is not part of the signed string.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("maxId", maxId);
        params.put("page", page + "");
        params.put("pageCount", pageCount);
        params.put("type", type);
        params.put("sign", sign);
        params.put("action", "GetBankListNew");
        PostFormBuilder builder = OkHttpUtils.post().url("http://card.sample.example/api/GetCard.aspx?");
        // The fragment is the tag that onDestroyView cancels by.
        builder.tag(this).params(params)
                .build().execute(new JSONCallBack() {
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // onAfter follows the response callback as well, so the spinner stops on success
                // too, not only in onError.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    // A "ret" of "1" means success; otherwise the server's "msg" is shown. A
                    // missing "ret" or "msg" throws JSONException, which is only printed.
                    if (response.getString("ret").equals("1")) {
                        Gson gson = new Gson();
                        // Gson parses the "bankInfoList" string into a List of Bank; optString
                        // yields "" when the key is absent.
                        mainBanks = gson.fromJson(response.optString("bankInfoList"), new TypeToken<List<Bank>>() {
                        }.getType());
                        // The first success creates and attaches the adapter; later ones hand it
                        // the new list and redraw.
                        if (mBankAdapter != null) {
                            mBankAdapter.setList(mainBanks);
                            mBankAdapter.notifyDataSetChanged();
                        } else {
                            mBankAdapter = new CardBankAdapter(getActivity(), mainBanks);
                            rvBank.setAdapter(mBankAdapter);
                        }
                    } else {
                        ToastUtil.showInfo(getActivity(), response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取热门推荐
     */
    private void getHotData() {

        // The signed string joins bankId, cScore, type, theme, maxId, page, pageCount and the key
        // in that order, which differs from the parameter order below; with these values the
        // prefix is "00015", since type and theme are empty.
        String bankId = "0", cScore = "0", type = "", page = "1", pageCount = "5", maxId = "0", theme = "";
        String key = "YOUR_SIGN_KEY";
        String str = bankId + cScore + type + theme + maxId + page + pageCount + key;
        String sign = MD5.stringToMD5(str);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("bankId", bankId + "");
        // Sent as a literal "0", the same value cScore contributes to the signed string.
        params.put("cScore", "0");
        // type and theme go out under the names cType and kind.
        params.put("cType", type);
        params.put("kind", theme);
        params.put("maxId", maxId);
        params.put("page", page + "");
        params.put("pageCount", pageCount);
        params.put("sign", sign);
        params.put("action", "CardList");
        String url = "http://card.sample.example/api/GetCard.aspx?";
        PostFormBuilder builder = OkHttpUtils.post().url(url);
        builder.tag(this)
                .params(params)
                .build()
                .execute(new JSONCallBack() {
                    // Failures are ignored, leaving the current list on screen.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            // Non-success responses are dropped without a message, unlike in
                            // getBankData.
                            if (response.getString("ret").equals("1")) {
                                Gson gson = new Gson();
                                list = gson.fromJson(response.optString("cardInfoList"), new TypeToken<List<BankClassify>>() {
                                }.getType());
                                // Same create-once, swap-afterwards pattern as the bank grid.
                                if (mCardAdapter == null) {
                                    mCardAdapter = new MainCardAdapter(getActivity(), list);
                                    rvRecommend.setAdapter(mCardAdapter);
                                } else {
                                    mCardAdapter.setList(list);
                                    mCardAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Four rows log a um_majia_my event with a type label before opening their screen; the
        // bank and recommend rows share one branch and log nothing.
        switch (v.getId()){
            case R.id.lyCard_schedule:
                intent=new Intent(getActivity(),BankListActivity.class);
                // The service row opens the same screen with the flag "status" instead.
                intent.putExtra("flag","BankSchedule");
                eventParams=new HashMap<>();
                eventParams.put("type", "申卡进度");
                MobclickAgent.onEvent(getActivity(), "um_majia_my", eventParams);
                startActivity(intent);
                break;
            case R.id.lyCard_service:
                intent=new Intent(getActivity(),BankListActivity.class);
                intent.putExtra("flag","status");
                eventParams=new HashMap<>();
                eventParams.put("type", "银行服务");
                MobclickAgent.onEvent(getActivity(), "um_majia_my", eventParams);
                startActivity(intent);
                break;
            case R.id.lyCard_test:
                intent=new Intent(getActivity(),TestActivity.class);
                eventParams=new HashMap<>();
                eventParams.put("type", "额度测试");
                MobclickAgent.onEvent(getActivity(), "um_majia_my", eventParams);
                startActivity(intent);
                break;
            case R.id.lyCard_zx:
                intent=new Intent(getActivity(),WebActivity.class);
                intent.putExtra("url", "http://credit.sample.example/");
                // WebActivity is given the page url and a type of 0.
                intent.putExtra("type", 0);
                eventParams=new HashMap<>();
                eventParams.put("type", "征信查询");
                MobclickAgent.onEvent(getActivity(), "um_majia_my", eventParams);
                startActivity(intent);
                break;
            case R.id.lyCard_bank:
            case R.id.lyCard_recommend:
                // Both rows open BankClassifyActivity with bank "0", theme "0", isAll false and a
                // fixed title.
                intent=new Intent(getActivity(),BankClassifyActivity.class);
                intent.putExtra("bank", "0");
                intent.putExtra("name", "全部银行");
                intent.putExtra("theme", "0");
                intent.putExtra("isAll", false);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request tagged with this fragment, so its callbacks don't touch views
        // already destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
