/*
 * Loads one page of up to 30 credit cards for one bank and theme and shows them through
 * MainCardAdapter. newInstance stores theme and bank id in the arguments, onCreate copies them
 * into fields, and onCreateView builds the RecyclerView and calls getCardData. The response
 * callback sets the adapter only when the server answers ret "1". Requests carry this fragment as
 * their tag, so onDestroy can cancel any still pending.
 */
package com.vellatra.mj.majia4.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.adapter.MainCardAdapter;
import com.vellatra.mj.majia4.model.BankClassify;
import com.vellatra.mj.majia4.okhttp.OkHttpUtils;
import com.vellatra.mj.majia4.okhttp.builder.PostFormBuilder;
import com.vellatra.mj.majia4.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia4.utils.MD5;
import com.vellatra.mj.majia4.utils.ToastUtil;

import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某银行、某主题的信用卡列表（0 为全部）
 */
public class BankClassifyFragment extends Fragment {
    private static final String ARG_THEME = "theme";
    private static final String ARG_BANK = "bankId";

    private RecyclerView rvCard;
    private int theme, bankId;

    /**
     * Values kept in the Bundle survive fragment recreation, unlike plain fields, which is why
     * onCreate reads them back from the arguments.
     */
    public static BankClassifyFragment newInstance(int theme, int bankId, boolean isAll, String name) {
        BankClassifyFragment fragment = new BankClassifyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_THEME, theme);
        args.putInt(ARG_BANK, bankId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay 0, so the request asks for bank 0 and theme 0.
        if (getArguments() != null) {
            theme = getArguments().getInt(ARG_THEME);
            bankId = getArguments().getInt(ARG_BANK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_classify, container, false);
        rvCard = (RecyclerView) view.findViewById(R.id.rvBankClassify);
        rvCard.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The request runs each time the view is created, so the list reloads whenever the view is
        // rebuilt.
        getCardData();
        return view;
    }

    /**
     * 获取信用卡列表
     */
    private void getCardData() {
        // Every form value is a string because the same values are concatenated for the signature.
        // For bankId 5 and theme 2 they are "5", "0", "", "2", "0", "1", "30"; the empty cType
        // adds nothing to the signed text.
        String bank = bankId + "", cScore = "0", type = "", kind = theme + "", page = "1", pageCount = "30", maxId = "0";
        String key = "YOUR_SIGN_KEY";
        // The signed text is bank, cScore, type, kind, maxId, page, pageCount, then key. For bank
        // 5 and theme 2 that is "5020130" followed by the key. Changing any value or this order
        // changes the digest.
        String sign = MD5.stringToMD5(bank + cScore + type + kind + maxId + page + pageCount + key);
        // LinkedHashMap sends fields in insertion order. "sign" and "action" are sent but are not
        // part of the signed text.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("bankId", bank);
        params.put("cScore", cScore);
        params.put("cType", type);
        params.put("kind", kind);
        params.put("maxId", maxId);
        params.put("page", page);
        params.put("pageCount", pageCount);
        params.put("sign", sign);
        params.put("action", "CardList");
        PostFormBuilder builder = OkHttpUtils.post().url("http://card.sample.example/api/GetCard.aspx?");
        builder.tag(this)
                .params(params)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showInfo(R.string.NetWork_Error);
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            // If "ret" is missing, getString throws JSONException, which is caught
                            // below. Any other ret value leaves the list without an adapter and
                            // shows no message.
                            if (response.getString("ret").equals("1")) {
                                List<BankClassify> list = new Gson().fromJson(response.optString("cardInfoList"), new TypeToken<List<BankClassify>>() {
                                }.getType());
                                // Sets a new adapter on each response. No further pages are
                                // requested, since page stays "1".
                                rvCard.setAdapter(new MainCardAdapter(getActivity(), list));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this fragment in getCardData, so a late answer does not
        // update a destroyed view.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
