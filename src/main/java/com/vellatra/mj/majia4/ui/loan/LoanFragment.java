/*
 * Shows a filterable, pageable list of loan products fetched by a signed POST request. Four header
 * tabs (amount, category, term, rate) each open a drop-down PopupWindow of "label,code" entries;
 * picking one stores the code in loanOp, kind, dateOp or rateOp, resets paging and calls onData.
 * Pull-to-refresh restarts at page 1, load-more bumps page, and LoanCallBack either replaces the
 * adapter's list (page 1) or merges new rows in. The rate choice is never sent to the server and
 * only drives a local sort. Every new query must reset page and maxId before onData, because the
 * callback and listeners share these fields.
 */
package com.vellatra.mj.majia4.ui.loan;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.adapter.LoanAdapter;
import com.vellatra.mj.majia4.interfaces.OnItemClickListener;
import com.vellatra.mj.majia4.model.Loan;
import com.vellatra.mj.majia4.okhttp.OkHttpUtils;
import com.vellatra.mj.majia4.okhttp.builder.PostFormBuilder;
import com.vellatra.mj.majia4.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia4.utils.DensityUtil;
import com.vellatra.mj.majia4.utils.LogTest;
import com.vellatra.mj.majia4.utils.MD5;
import com.vellatra.mj.majia4.widget.tkrefreshlayout.RefreshListenerAdapter;
import com.vellatra.mj.majia4.widget.tkrefreshlayout.TwinklingRefreshLayout;
import com.vellatra.mj.majia4.widget.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LoanFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoanFragment extends Fragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the initial category code that onCreate copies
     * into kind.
     */
    private static final String ARG_PARAM = "param";

    private int lastIndex = 0, linesIndex = 0, classifyIndex = 0;

    private LinearLayout lyLines, lyClassify, lyDate, lyRate;
    private TextView tvLines, tvClassify, tvDate, tvRate;
    private ImageView ivLines, ivClassify, ivDate, ivRate;
    private ImageView[] imageViews;

    private RecyclerView rlLoan;
    private TwinklingRefreshLayout refreshLayout;
    private LoanAdapter adapter;
    private FrameLayout frameLayout;
    private ProgressBar progressBar;

    /**
     * Category code sent as the kind parameter; "0" means the first category entry, and any other
     * value preselects a category tab in init.
     */
    private String kind = "0";
    /**
     * 1-based page number; 1 means replace the list, anything higher means append to it.
     */
    private int page = 1;
    /**
     * Filter codes taken from the text after the comma of the chosen popup entry; maxId is echoed
     * back from each successful response and reset to "0" whenever paging restarts.
     */
    private String loanOp = "0", dateOp = "0", maxId = "0", rateOp = "0";

    /**
     * Highlighted rows of the term and rate popups; they persist across openings so the current
     * choice stays coloured.
     */
    private int dateIndex = 0, rateIndex = 0;

    /**
     * Builds the fragment with its starting category code in the arguments, which onCreate reads
     * before onCreateView runs init.
     */
    public static LoanFragment newInstance(String param) {
        LoanFragment fragment = new LoanFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments kind keeps its default "0", so no category is preselected.
        if (getArguments() != null) {
            kind = getArguments().getString(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loan, container, false);
        init(view);
        return view;
    }

    /**
     * Binds the header tabs, list and error views, wires the refresh listener, starts the first
     * load and, when kind is not "0", marks the matching category as selected.
     */
    private void init(View view) {
        lyLines = (LinearLayout) view.findViewById(R.id.lyLoan_money);
        lyClassify = (LinearLayout) view.findViewById(R.id.lyLoan_classify);
        lyDate = (LinearLayout) view.findViewById(R.id.lyLoan_date);
        lyRate = (LinearLayout) view.findViewById(R.id.lyLoan_rate);
        tvLines = (TextView) view.findViewById(R.id.tvLoan_money);
        tvClassify = (TextView) view.findViewById(R.id.tvLoan_classify);
        tvDate = (TextView) view.findViewById(R.id.tvLoan_date);
        tvRate = (TextView) view.findViewById(R.id.tvLoan_rate);
        ivLines = (ImageView) view.findViewById(R.id.ivLoan_money);
        ivClassify = (ImageView) view.findViewById(R.id.ivLoan_classify);
        ivDate = (ImageView) view.findViewById(R.id.ivLoan_date);
        ivRate = (ImageView) view.findViewById(R.id.ivLoan_rate);
        frameLayout = (FrameLayout) view.findViewById(R.id.flLoan_error);
        progressBar = (ProgressBar) view.findViewById(R.id.pbLoan);
        rlLoan = (RecyclerView) view.findViewById(R.id.rlLoan);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.svLoan);
        rlLoan.setLayoutManager(new LinearLayoutManager(getActivity()));
        rlLoan.setItemAnimator(new DefaultItemAnimator());
        SinaRefreshView refreshView = new SinaRefreshView(getActivity());
        refreshLayout.setHeaderView(refreshView);
        // Both callbacks funnel into onData; only refresh resets maxId, while load-more keeps the
        // maxId from the previous response.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
                                               @Override
                                               public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                                                   // Restarting at page 1 makes LoanCallBack replace
                                                   // the list instead of appending.
                                                   page = 1;
                                                   maxId = "0";
                                                   onData();
                                               }

                                               @Override
                                               public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                                                   page++;
                                                   onData();
                                               }
                                           }
        );

        imageViews = new ImageView[]{ivLines, ivDate, ivRate, ivClassify};
        // The initial fetch goes through the refresh listener, so it uses page 1 and maxId "0"
        // like a manual pull.
        refreshLayout.startRefresh();
        // Scans the category list for the entry whose code equals kind; e.g. kind "5" matches the
        // fifth entry, so classifyIndex becomes 4 and its label is shown. With no match the tab
        // keeps its default label and classifyIndex stays 0.
        if (!kind.equals("0")) {
            int l = 0;
            for (String s : getClassifyData()) {
                // Splits at the first comma: text before is the label, text after is the code
                // compared with kind.
                int i = s.indexOf(",");
                if (s.substring(i + 1).equals(kind)) {
                    classifyIndex = l;
                    tvClassify.setText(s.substring(0, i));
                    tvClassify.setTextColor(Color.parseColor("#328ef7"));
                    // Image tinting needs Lollipop or later, so older devices only get the text
                    // colour change.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        defaultImage();
                        ivClassify.setImageTintList(ColorStateList.valueOf(Color.parseColor("#328ef7")));
                    }
                }
                l++;
            }
        }

        frameLayout.setOnClickListener(this);
        lyLines.setOnClickListener(this);
        lyClassify.setOnClickListener(this);
        lyDate.setOnClickListener(this);
        lyRate.setOnClickListener(this);
    }

    /**
     * Highlights the amount tab, rotates its arrow up and opens its popup as filter type 1; the
     * other three tab handlers follow the same pattern with their own index and type.
     */
    private void linesOnclick(View view) {
        defaultText();
        tvLines.setTextColor(Color.parseColor("#328ef7"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            defaultImage();
            ivLines.setImageTintList(ColorStateList.valueOf(Color.parseColor("#328ef7")));
        }
        toUp(0, ivLines);
        showPopupWindow(getLinesData(), view, linesIndex, false,1,"");
    }

    private void classifyOnclick(View view) {
        defaultText();
        tvClassify.setTextColor(Color.parseColor("#328ef7"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            defaultImage();
            ivClassify.setImageTintList(ColorStateList.valueOf(Color.parseColor("#328ef7")));
        }
        toUp(3, ivClassify);
        showPopupWindow(getClassifyData(), view, classifyIndex, false,2,"");
    }

    private void dateOnclick(View view) {
        defaultText();
        tvDate.setTextColor(Color.parseColor("#328ef7"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            defaultImage();
            ivDate.setImageTintList(ColorStateList.valueOf(Color.parseColor("#328ef7")));
        }
        toUp(1, ivDate);
        showPopupWindow(getDateData(), view, dateIndex, false,3,"");
    }

    private void rateOnclick(View view) {
        defaultText();
        tvRate.setTextColor(Color.parseColor("#328ef7"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            defaultImage();
            ivRate.setImageTintList(ColorStateList.valueOf(Color.parseColor("#328ef7")));
        }
        toUp(2, ivRate);
        showPopupWindow(getRateData(), view, rateIndex, false,4,"");
    }

    /**
     * Term options as "label,code"; the code after the comma becomes dateOp and the position
     * becomes dateIndex.
     */
    private ArrayList<String> getDateData() {
        ArrayList<String> data = new ArrayList<>();
        data.add("时间不限,0");
        data.add("1个月,2");
        data.add("3个月,1");
        data.add("6个月,6");
        data.add("12个月,12");
        data.add("18个月,18");
        data.add("24个月,24");
        data.add("36个月,36");
        return data;
    }

    /**
     * Rate order options; code "1" sorts ascending and "2" descending in LoanCallBack, while "0"
     * keeps server order.
     */
    private ArrayList<String> getRateData() {
        ArrayList<String> data = new ArrayList<>();
        data.add("默认排序,0");
        data.add("从低到高,1");
        data.add("从高到低,2");
        return data;
    }

    /**
     * Amount options; the code after the comma, e.g. "0.2" for the second entry, is sent as
     * loanOp.
     */
    private ArrayList<String> getLinesData() {
        ArrayList<String> data = new ArrayList<>();
        data.add("额度不限,0");
        data.add("最高2000,0.2");
        data.add("最高1万,1");
        data.add("最高5万,5");
        data.add("最高15万,10");
        data.add("最高20万,20");
        data.add("最高50万,50");
        data.add("最高100万,100");
        return data;
    }

    /**
     * Category options; codes are matched against kind in init and written to kind when picked.
     */
    private ArrayList<String> getClassifyData() {
        ArrayList<String> data = new ArrayList<>();
        data.add("全部贷款分类,0");
        data.add("低息贷,2");
        data.add("小额速贷,1");
        data.add("大额贷,6");
        data.add("购车贷款,5");
        data.add("热门专区,7");
        data.add("新品专区,8");
        data.add("极速放款,9");
        return data;
    }

    /**
     * Resets all four arrows to the neutral grey tint; callers guard it with the Lollipop check
     * because setImageTintList needs that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void defaultImage() {
        ivLines.setImageTintList(ColorStateList.valueOf(Color.parseColor("#333333")));
        ivClassify.setImageTintList(ColorStateList.valueOf(Color.parseColor("#333333")));
        ivDate.setImageTintList(ColorStateList.valueOf(Color.parseColor("#333333")));
        ivRate.setImageTintList(ColorStateList.valueOf(Color.parseColor("#333333")));
    }

    /**
     * Resets all four tab labels to grey before one is highlighted.
     */
    private void defaultText() {
        tvClassify.setTextColor(Color.parseColor("#333333"));
        tvLines.setTextColor(Color.parseColor("#333333"));
        tvDate.setTextColor(Color.parseColor("#333333"));
        tvRate.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Rotates the arrow from 0 to 180 degrees over 500 ms and records which slot was rotated so
     * the dismiss listener can undo it.
     */
    private void toUp(int index, ImageView imageView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 180f);
        animator.setDuration(500);
        animator.start();
        lastIndex = index;
    }

    /**
     * Rotates the last raised arrow from 180 to 360 degrees, which looks like the rest position
     * again.
     */
    private void toDown() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageViews[lastIndex], "rotation", 180f, 360f);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Tab clicks open their filter popups; a click on the error frame clears the amount and
     * category filters and retries from page 1, keeping the term and rate choices.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyLoan_money:
                linesOnclick(v);
                break;
            case R.id.lyLoan_date:
                dateOnclick(v);
                break;
            case R.id.lyLoan_rate:
                rateOnclick(v);
                break;
            case R.id.lyLoan_classify:
                classifyOnclick(v);
                break;
            case R.id.flLoan_error:
                // The progress bar stays visible until a successful or "ret" not equal to "1"
                // response hides it.
                progressBar.setVisibility(View.VISIBLE);
                page = 1;
                maxId = "0";
                kind = "0";
                loanOp="0";
                classifyIndex = linesIndex = 0;//筛选已重置，标签一并还原
                tvClassify.setText("全部贷款分类");
                tvLines.setText("额度不限");
                onData();
                break;
        }
    }

    private void onData() {
        // With defaults the signed text is "0"+""+"0"+"0"+"0"+"1"+"30" then the salt, i.e.
        // "0000130" followed by the salt; any parameter change must be made in both the signature
        // and the form, and action is not part of the signature.
        String pageCount = "30", key = "";
        // signature: parameter values in name order followed by the salt
        String sign = MD5.stringToMD5(dateOp + key + kind + loanOp + maxId + page + pageCount + "<SIGN_SALT>");
        PostFormBuilder builder = OkHttpUtils.post();
        // The request is tagged with the hosting activity so onDestroy can cancel it by that tag.
        builder.url("http://api.example/api/GetProduct.aspx?")
                .addParams("loanOp", loanOp)
                .addParams("key", key)
                .addParams("kind", kind)
                .addParams("dateOp", dateOp)
                .addParams("pageCount", pageCount)
                .addParams("maxId", maxId)
                .addParams("page", page + "")
                .addParams("sign", sign)
                .addParams("action", "GetProductList")
                .tag(getActivity())
                .build()
                .execute(new LoanCallBack());
    }

    /**
     * Cancels requests carrying the activity tag so callbacks do not touch views of a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(getActivity());
    }

    /**
     * Handles the product-list reply: on success it updates maxId, parses the products, optionally
     * sorts them by rate and replaces or extends the adapter's list.
     */
    private class LoanCallBack extends JSONCallBack {

        /**
         * Runs after success or failure, so both the refresh and load-more spinners always stop.
         */
        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            refreshLayout.finishRefreshing();
            refreshLayout.finishLoadmore();
        }

        /**
         * Hides the list and shows the error frame, whose click handler in onClick retries the
         * request.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            refreshLayout.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResponse(JSONObject response, int id) {
            LogTest.d(response.toString());
            try {
                // Only "ret" equal to "1" counts as success; otherwise the server's msg is shown
                // as a short message.
                if (response.getString("ret").equals("1")) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    frameLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // Stored for the next load-more request; refresh and filter changes reset it
                    // to "0".
                    maxId = response.getString("maxId");
                    Gson gson = new Gson();
                    // productInfoList arrives as a JSON string and is parsed by Gson into Loan
                    // objects.
                    ArrayList<Loan> list = gson.fromJson(response.optString("productInfoList"), new TypeToken<List<Loan>>() {
                    }.getType());
                    // An empty later page changes nothing, while an empty first page still clears
                    // the displayed list.
                    if (list.size() > 0 || page == 1) {
                        // For later pages the shown rows are prepended and the adapter list is
                        // emptied, so the sort covers old and new rows together before they are
                        // re-added below.
                        if (page > 1) { list.addAll(0, adapter.getList()); adapter.getList().clear(); }//加载更多时与已显示的一起排序
                        // Rates are parsed as doubles, so e.g. "0.5" sorts before "1.2" in
                        // ascending order; rateOp "0" leaves the merged order unchanged.
                        switch (rateOp) {
                            case "1":
                                Collections.sort(list, new Comparator<Loan>() {
                                    @Override
                                    public int compare(Loan o1, Loan o2) {
                                        return Double.valueOf(o1.getRate()).compareTo(Double.valueOf(o2.getRate()));
                                    }
                                });
                                break;
                            case "2":
                                Collections.sort(list, new Comparator<Loan>() {
                                    @Override
                                    public int compare(Loan o1, Loan o2) {
                                        return Double.valueOf(o2.getRate()).compareTo(Double.valueOf(o1.getRate()));
                                    }
                                });
                                break;
                        }
                        // The adapter is created on the first successful page-1 response and
                        // reused afterwards.
                        if (page == 1) {
                            if (adapter == null) {
                                adapter = new LoanAdapter(getActivity(), list);
                                rlLoan.setAdapter(adapter);
                            } else {
                                adapter.setList(list);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // The adapter list was cleared above, so adding the merged, sorted
                            // list back leaves each row exactly once.
                            for (Loan loan : list) {
                                adapter.getList().add(loan);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    LogTest.showShort(response.getString("msg"));
                    progressBar.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Opens a drop-down list of "label,code" entries under the clicked tab; i is the row to
     * highlight and index (1 amount, 2 category, 3 term, 4 rate) selects which filter a pick
     * updates. isBank and name are passed to PopupAdapter for name-based highlighting.
     */
    private void showPopupWindow(final ArrayList<String> data,View v, final int i, boolean isBank, final int index, String name){
        final PopupWindow popupWindow = new PopupWindow();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_bank_classify, refreshLayout, false);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Converts 220 dp to pixels so the popup has the same physical height on every screen
        // density.
        popupWindow.setHeight(DensityUtil.dip2px(getActivity(), 220));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        RecyclerView rvList = (RecyclerView) view.findViewById(R.id.rvSimple);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        PopupAdapter popupAdapter = new PopupAdapter(getActivity(), data, i, isBank,name);
        rvList.setAdapter(popupAdapter);
        popupAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // For example "最高1万,1" at position 2 of the amount list sets linesIndex 2, the
                // label before the comma and loanOp "1".
                String o = data.get(position);
                int d = o.indexOf(",");
                switch (index){
                    case 1:
                        linesIndex = position;
                        tvLines.setText(o.substring(0,d));
                        loanOp = o.substring(d+1);
                        break;
                    case 2:
                        classifyIndex = position;
                        tvClassify.setText(o.substring(0,d));
                        kind = o.substring(d+1);
                        break;
                    case 3:
                        dateIndex = position;
                        tvDate.setText(o.substring(0,d));
                        dateOp = o.substring(d+1);
                        break;
                    case 4:
                        rateIndex = position;
                        tvRate.setText(o.substring(0,d));
                        rateOp = o.substring(d+1);
                        break;
                }
                // Any filter change starts a fresh query from page 1 with maxId "0".
                page = 1;
                maxId = "0";
                onData();
                popupWindow.dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Activity.getDrawable exists only from Lollipop, so older devices use the Resources
        // method.
        Drawable dw;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            dw = getActivity().getDrawable(R.drawable.shape_popupwindow);
        }else {
            dw = getResources().getDrawable(R.drawable.shape_popupwindow);
        }
        popupWindow.setBackgroundDrawable(dw);
        // Dismissal by selection or by an outside touch both rotate the raised arrow back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toDown();
            }
        });
        popupWindow.showAsDropDown(v);
    }

    /**
     * Lists the popup entries, showing only the label before each comma and colouring the selected
     * one blue.
     */
    private class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.PopupHolder> {

        private  Context context;
        private  List<String> datas;
        private  int index;
        private  boolean isBank;
        private String name;
        private OnItemClickListener mOnItemClickListener;

        /**
         * Must be called before the list creates its holders, because onCreateViewHolder attaches
         * click handlers only when a listener is already set.
         */
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        /**
         * index is the position to highlight when isBank is false; name is the full entry to match
         * when isBank is true.
         */
        PopupAdapter(Context context, List<String> datas, int index, boolean isBank,String name) {
            this.context = context;
            this.datas = datas;
            this.index = index;
            this.isBank = isBank;
            this.name = name;
        }

        @Override
        public PopupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder is final so the click handlers can read its position at click time.
            final PopupHolder holder = new PopupHolder(LayoutInflater.from(context).inflate(R.layout.simple_popup_text_list, parent, false));
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when clicked, not when bound, so it reflects the
                        // holder's current place in the list.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemLongClick(holder.itemView, pos);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(PopupHolder holder, int position) {
            // Every entry must contain a comma; the label is the text before the first one.
            String s = datas.get(position);
            int e = s.indexOf(",");
            String text = s.substring(0, e);
            holder.tvText.setText(text);
            // With isBank the whole entry string is compared with name; otherwise the row position
            // is compared with index.
            if (isBank) {
                if (s.equals(name)) {
                    holder.tvText.setTextColor(Color.parseColor("#328ef7"));
                } else {
                    holder.tvText.setTextColor(Color.parseColor("#333333"));
                }
            } else {
                if (position == index) {
                    holder.tvText.setTextColor(Color.parseColor("#328ef7"));
                } else {
                    holder.tvText.setTextColor(Color.parseColor("#333333"));
                }
            }
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * Holds the single text view of a popup row.
         */
        class PopupHolder extends RecyclerView.ViewHolder {

            TextView tvText;

            PopupHolder(View itemView) {
                super(itemView);
                tvText = (TextView) itemView.findViewById(R.id.tvSimple);
            }
        }
    }
}
