/*
 * Builds the home screen: a paged image carousel, a short product list, a card list and promoted
 * images, all filled by signed form POSTs and reloaded together by pull-to-refresh. onCreateView
 * binds the views first, then init sizes views from the screen width, installs placeholder content
 * so the carousel and product list show before any reply, starts the four requests and wires the
 * click handling. Replies write into shared fields (banners, bigImages, the maxId and page
 * cursors, the adapters) that the click handlers later read, and taps on content require login,
 * otherwise opening the login screen. Every request is tagged with this fragment so onDestroy can
 * cancel it, and the chosen city is kept in the "Address" preferences, updated from a confirm
 * dialog, the handler or the address picker result.
 */
package com.vellatra.mj.majia4.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.vellatra.mj.majia4.MyApp;
import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.adapter.MainCardAdapter;
import com.vellatra.mj.majia4.adapter.MainLoanAdapter;
import com.vellatra.mj.majia4.db.UserInfo;
import com.vellatra.mj.majia4.model.BankClassify;
import com.vellatra.mj.majia4.model.Banner;
import com.vellatra.mj.majia4.model.Loan;
import com.vellatra.mj.majia4.okhttp.OkHttpUtils;
import com.vellatra.mj.majia4.okhttp.builder.PostFormBuilder;
import com.vellatra.mj.majia4.okhttp.callback.JSONCallBack;
import com.vellatra.mj.majia4.ui.MainActivity;
import com.vellatra.mj.majia4.ui.SearchActivity;
import com.vellatra.mj.majia4.ui.WebActivity;
import com.vellatra.mj.majia4.ui.login.LoginActivity;
import com.vellatra.mj.majia4.ui.personage.LoanApplyActivity;
import com.vellatra.mj.majia4.ui.personage.MessageActivity;
import com.vellatra.mj.majia4.utils.DensityUtil;
import com.vellatra.mj.majia4.utils.LogTest;
import com.vellatra.mj.majia4.utils.MD5;
import com.vellatra.mj.majia4.utils.transformer.ScaleInTransformer;
import com.vellatra.mj.majia4.widget.banner.CBViewHolderCreator;
import com.vellatra.mj.majia4.widget.banner.ConvenientBanner;
import com.vellatra.mj.majia4.widget.banner.Holder;
import com.vellatra.mj.majia4.widget.banner.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成进入APP的主页面
 */
public class MainFragment extends Fragment implements OnItemClickListener, View.OnClickListener {
    private ConvenientBanner convenientBanner;
    private ArrayList<String> imageUrls;
    private RecyclerView lvLoan, lvCard;
    private MainCardAdapter mainCardAdapter;
    private MainLoanAdapter loanAdapter;
    private ArrayList<Loan> loanList;
    private ArrayList<BankClassify> cardList;
    private SwipeRefreshLayout refreshLayout;
    private ImageView ivMore, ivSearch,ivHeFu,ivMain01;
    private CardView cvMain01;
    private LinearLayout lyTabLoan, lyTabCard, lyTabLimit, lyTabApply,lyHeFu;
    private TextView tvAddress, tvMain01;
    private SharedPreferences sp;
    /**
     * Request code for the address picker; onActivityResult matches on the same value to save the
     * returned city.
     */
    private final int ADDRESS = 100;
    /**
     * Scratch intent and analytics map, rebuilt by each click handler before it fires an event and
     * starts an activity.
     */
    private Intent intent;
    private Map<String, String> m;
    private UserInfo userInfo;
    private ArrayList<Banner> banners;
    private ArrayList<Banner> bigImages;//大图数据集合
    /**
     * Paging cursors echoed back by the server after each successful reply; "0" asks for the list
     * from its start, and the value is both posted and mixed into the request signature.
     */
    private String loanMaxId = "0", cardMaxId = "0", id;
    /**
     * Page 1 makes a reply replace the adapter's list; any other page appends to it, and
     * pull-to-refresh resets both to 1.
     */
    private int loanPage = 1, cardPage = 1;


    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // initView must run before init, since init dereferences every view field it assigns.
        initView(view);
        init();
        return view;
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lvLoan.setLayoutManager(layoutManager);

        //线性布局就是一列
        lvCard.setLayoutManager(new LinearLayoutManager(getActivity()));

        // With nested scrolling off, the lists do not dispatch nested scroll events to their
        // scrolling parent.
        lvLoan.setNestedScrollingEnabled(false);//禁止lvLoan嵌套滑动
        lvCard.setNestedScrollingEnabled(false);//禁止lvCard嵌套滑动
        // The lists are made unfocusable and the banner takes focus so initial focus lands on the
        // top of the page rather than on a list.
        lvLoan.setFocusable(false);
        lvCard.setFocusable(false);
        convenientBanner.setFocusable(true);
        convenientBanner.setFocusableInTouchMode(true);
        convenientBanner.requestFocus();
        // Gives lvLoan an adapter with placeholder rows before any network reply arrives.
        initData();
        //获取屏幕宽度，放图片
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        //新建一个显示器对象
        DisplayMetrics metric = new DisplayMetrics();
        //取得窗口属性
        wm.getDefaultDisplay().getMetrics(metric);
        //窗口的宽度
        int w = metric.widthPixels;
        // Width is the screen width minus 12dp on each side, e.g. 1080px at density 3: 1080 - 36*2
        // = 1008px.
        double imageWidth = w - DensityUtil.dip2px(getActivity(), 12) * 2;                                    //图片宽度
        // Heights are fixed fractions of the screen width; for 1080px they come to about 500, 438
        // and 403px once cast to int below.
        double imageHeight = w * 0.4637681;//图片高度
        double imageHeight2 = w * 0.4057971;  //01 高度
        double imageHeight3 = w * 0.373333;   //和付  高度

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (imageHeight3));
        ivHeFu.setLayoutParams(layoutParams3);

        // The card view gets the inset width and its own height and is centred, so its 12dp side
        // margins match the computed width.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((int) (imageWidth), (int) imageHeight2);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        cvMain01.setLayoutParams(layoutParams2);

        // Kept in a field; setAddress checks it for null, so calls made before this point do
        // nothing.
        sp = getActivity().getSharedPreferences("Address", Context.MODE_PRIVATE);
        // Falls back to 上海市 when no city has been saved yet.
        tvAddress.setText(sp.getString("address", "上海市"));
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting cursors and pages to the start makes every reply replace its list
                // instead of appending to it.
                loanMaxId = "0";
                cardMaxId = "0";
                loanPage = 1;
                cardPage = 1;
                onBannerImage(); //设置广告条数据
                // Only the product reply stops the refresh spinner, in LoanCallBack.onAfter; the
                // other three requests finish silently.
                getLoanData();     //设置申请数据
                getCardData();      //设置办卡数据
                getBigImage(); // 获取大图数据
            }
        });

        // Three empty strings give the carousel three placeholder pages, which the holder paints
        // with the background colour until banner data replaces them.
        imageUrls = new ArrayList<>();///数据先给它弄几个进去

        imageUrls.add("");
        imageUrls.add("");
        imageUrls.add("");

        // The cast binds to imageHeight only, so 20dp is added after truncation, e.g. 500 + 60 =
        // 560px at density 3.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) imageHeight + DensityUtil.dip2px(getActivity(), 20));
        convenientBanner.setLayoutParams(layoutParams1);

        // The builder-style calls configure the same banner instance and finish by routing page
        // taps to onItemClick.
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, imageUrls)
                //设置翻页的marginLeft，marginRight
                .setPageMargin(40)
                //设置最多显示3个页面
                .setOffscreenPageLimit(3)
                //设置翻页动画
                .setPageTransformer(new ScaleInTransformer())
                //设置原点显示
                .setPointViewVisible(false)
                //设置小圆点图片
                .setPageIndicator(new int[]{R.mipmap.dot_focus, R.mipmap.dot_blur})
                //设置小圆点位置
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                //设置条目点击
                .setOnItemClickListener(this);

        // The four requests are asynchronous and their replies may arrive in any order; each one
        // updates only its own views and fields.
        getLoanData();
        getCardData();
        onBannerImage();
        getBigImage();//获取大片的三张图片
        onListener();
    }

    /**
     * Five empty Loan objects act as placeholder rows; because loanAdapter is then non-null, the
     * first product reply goes through setList rather than creating a new adapter.
     */
    private void initData() {
        loanList = new ArrayList<>();
        loanList.add(new Loan());
        loanList.add(new Loan());
        loanList.add(new Loan());
        loanList.add(new Loan());
        loanList.add(new Loan());
        loanAdapter = new MainLoanAdapter(getActivity(), loanList);
        lvLoan.setAdapter(loanAdapter);
    }

    /**
     * Every listener is this fragment, so all taps are dispatched by view id in onClick; lyHeFu
     * gets none, only its visibility is changed in getBigImage.
     */
    private void onListener() {
        tvAddress.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        lyTabLoan.setOnClickListener(this);
        lyTabCard.setOnClickListener(this);
        lyTabLimit.setOnClickListener(this);
        lyTabApply.setOnClickListener(this);
        ivHeFu.setOnClickListener(this);
        tvMain01.setOnClickListener(this);
        ivMain01.setOnClickListener(this);
    }

    /**
     * Each cast assumes the view with that id in fragment_main has the declared type.
     */
    private void initView(View view) {
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        lvLoan = (RecyclerView) view.findViewById(R.id.lvMain_loan);
        lvCard = (RecyclerView) view.findViewById(R.id.lvMain_card);
        ivMore = (ImageView) view.findViewById(R.id.ivMain_more);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.svMain);
        tvAddress = (TextView) view.findViewById(R.id.tvMain_Address);
        ivSearch = (ImageView) view.findViewById(R.id.ivMain_search);
        lyTabLoan = (LinearLayout) view.findViewById(R.id.lyMain_tabLoan);
        lyTabCard = (LinearLayout) view.findViewById(R.id.lyMain_tabCard);
        lyTabLimit = (LinearLayout) view.findViewById(R.id.lyMain_tabLimit);
        lyTabApply = (LinearLayout) view.findViewById(R.id.lyMain_tabApply);
        lyHeFu = (LinearLayout) view.findViewById(R.id.lyMain_hefu);
        ivHeFu = (ImageView) view.findViewById(R.id.ivMain_hefu); //热点，合付天下图片
        tvMain01 = (TextView) view.findViewById(R.id.tvMain_01);//信用卡推荐
        ivMain01 = (ImageView) view.findViewById(R.id.ivMain_01);
        cvMain01 = (CardView) view.findViewById(R.id.cvMain_01);
    }


    /**
     * 获取Banner广告数据
     */
    private void onBannerImage() {
        // Carousel request; the sign is the MD5 of the salt alone, as the request carries no
        // variable parameters.
        String action = "GetBannerList";
        String sign = MD5.stringToMD5("SIGN_SALT");
        // The tag lets onDestroy cancel this request together with the others.
        OkHttpUtils.post().url("http://app.sample.example/api/GetMainPageInfo.aspx?").tag(this).addParams("sign", sign).addParams("action", action)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    // getString throws JSONException when "ret" is absent, which the catch below
                    // absorbs; any value but "1" leaves the current pages and banners untouched.
                    if (response.getString("ret").equals("1")) {
                        Gson gson = new Gson();
                        // banners is replaced wholesale; onItemClick indexes it by carousel
                        // position, so imageUrls is built in the same order to keep positions
                        // aligned.
                        banners = gson.fromJson(response.optString("bannerInfoList"), new TypeToken<List<Banner>>() {
                        }.getType());
                        imageUrls = new ArrayList<>();
                        for (Banner banner : banners) {
                            imageUrls.add(banner.getPic());
                        }
                        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView();
                            }
                        }, imageUrls);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Logs the whole reply whether or not it succeeded.
                LogTest.d(response.toString());
            }
        });
    }

    /**
     * 开启轮播
     */
    @Override
    public void onResume() {
        // Auto-advances every 5000 ms while the fragment is resumed; onPause stops it so the pager
        // does not keep turning in the background.
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(5000);
    }

    /**
     * 停止轮播
     */
    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

    @Override
    public void onItemClick(int position) {
        // Logged-out taps go to login; while banners is still null (placeholder pages only) a
        // logged-in tap does nothing.
        if (isLogin()) {
            if (banners != null) {
                // position comes from the carousel, whose pages were built from banners in the
                // same order.
                Banner banner = banners.get(position);
                        intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", banner.getUrlStr());
                // WebActivity receives the target URL, type 3 and the banner id, and the tap is
                // also reported as an analytics event.
                intent.putExtra("type",3);
                intent.putExtra("id",banner.getId());
                        m = new HashMap<>();
                        m.put("url", "mainBanner(Web) : " + banner.getTitle());
                        m.put("type", "mainBanner");
                        MobclickAgent.onEvent(getActivity(), "um_majia_main", m);
                        startActivity(intent);
            }
        } else {
            intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs on the thread that created the fragment; it persists the city with apply, which writes
     * to disk asynchronously, and updates the label, so msg.obj must be a non-null string.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SharedPreferences sp = getActivity().getSharedPreferences("Address", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("address", msg.obj.toString());
            editor.apply();
            tvAddress.setText(msg.obj.toString());
        }
    };

    /**
     * Offers to switch to a detected city; it ignores null, the literal text "null", a city equal
     * to the saved one, and calls made before init has set sp. E.g. saved 上海市 and incoming 北京市
     * shows the dialog, and only Confirm posts the new city to handler; Cancel leaves everything
     * as is.
     */
    public void setAddress(String address) {
        if (sp != null && address != null && !address.equals("null")) {
            if (!sp.getString("address", "上海市").equals(address)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("地址切换");
                builder.setNegativeButton("取消", null);
                builder.setMessage("是否切换到当前地址 (" + address + ")");
                // Copied to a final local so the anonymous listener can capture it.
                final String finalAddress = address;
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Message message = new Message();
                        message.obj = finalAddress;
                        handler.sendMessage(message);
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(true);
                builder.show();
            }
        }
    }

    /**
     * 网络图片加载例子
     */
    private class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;
        private View view;

        @Override
        public View createView(Context context) {
            // The inflated view and its ImageView are kept so UpdateUI can reuse them when the
            // page is rebound.
            view = LayoutInflater.from(context).inflate(R.layout.view_image, convenientBanner, false);
            imageView = (ImageView) view.findViewById(R.id.image);
            return view;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            // Empty strings are the placeholder pages from init; they get the background colour
            // without calling Glide.
            if (!data.isEmpty()) {
                // Glide is bound to the fragment, so loads follow its lifecycle; SOURCE caches the
                // original download on disk, and the placeholder and error both show the
                // background colour.
                Glide.with(MainFragment.this)
                        .load(data)
                        .error(R.color.backgroundColor)
                        .placeholder(R.color.backgroundColor)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
            } else {
                imageView.setImageResource(R.color.backgroundColor);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All clickable views from onListener land here; ids not listed fall through to default
        // and do nothing.
        switch (v.getId()) {
            //地址栏跳转
            case R.id.tvMain_Address:
                intent = new Intent(getActivity(), AddressActivity.class);
                m = new HashMap<>();
                m.put("url", "地址");
                m.put("type", "地址");
                MobclickAgent.onEvent(getActivity(), "um_majia_main", m);
                // Started for a result so the chosen city comes back through onActivityResult with
                // request code ADDRESS.
                startActivityForResult(intent, ADDRESS);
                break;

            //搜索栏
            case R.id.ivMain_search:
                intent = new Intent(getActivity(), SearchActivity.class);
                // SearchActivity is handed an empty topList.
                intent.putExtra("topList", new ArrayList<String>());
                m = new HashMap<>();
                m.put("url", "搜索");
                m.put("type", "搜索");
                MobclickAgent.onEvent(getActivity(), "um_majia_main", m);
                startActivity(intent);
                break;

            //更多帮助
            case R.id.ivMain_more:
                showMore(v);
                break;

            //贷款申请
            case R.id.lyMain_tabApply:
                // UserInfo is created lazily and shared with showMore; here hasData decides
                // whether the user counts as logged in, not isLogin.
                if (userInfo == null) {
                    userInfo = new UserInfo(getActivity());
                }
                if (userInfo.hasData()) {
                    intent = new Intent(getActivity(), LoanApplyActivity.class);
                    // The logged-in user's id is passed on as "uId".
                    intent.putExtra("uId", userInfo.getUser().getId());
                    m = new HashMap<>();
                    m.put("type", "贷款申请");
                    MobclickAgent.onEvent(getActivity(), "um_majia_main", m);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.lyMain_tabCard:
                intent = new Intent(getActivity(), CreditCardActivity.class);
                m = new HashMap<>();
                m.put("url", "信用卡");
                m.put("type", "信用卡");
                MobclickAgent.onEvent(getActivity(), "um_majia_main", m);
                startActivity(intent);
                break;
            case R.id.lyMain_tabLoan:
                intent = new Intent(getActivity(), ToLoanActivity.class);
                m = new HashMap<>();
                m.put("url", "快速贷款");
                m.put("type", "快速贷款");
                MobclickAgent.onEvent(getActivity(), "um_majia_main", m);
                startActivity(intent);
                break;
            case R.id.lyMain_tabLimit:
                intent = new Intent(getActivity(), TestActivity.class);
                m = new HashMap<>();
                m.put("url", "额度测试");
                m.put("type", "额度测试");
                MobclickAgent.onEvent(getActivity(), "um_majia_main", m);
                startActivity(intent);
                break;
            case R.id.ivMain_hefu:
                intent = new Intent(getActivity(), HeFuActivity.class);
                intent.putExtra("pid", "95");                          //和付进入详情 pid ：95
                startActivity(intent);
                break;
            case R.id.tvMain_01:
                ((MainActivity) getActivity()).search();

                break;
            case R.id.ivMain_01:
                // Index 2 is the same entry whose picture and title getBigImage puts into ivMain01
                // and tvMain01.
                toWeb(2);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转WebActivity页面
     *
     * @param position 数据下标
     */
    private void toWeb(int position) {
        // Opens the web page for one promoted image, but only once getBigImage has filled
        // bigImages and the index is in range; otherwise a logged-in tap does nothing.
        if (isLogin()) {
            if (bigImages != null && position < bigImages.size()) {
                Banner banner = bigImages.get(position);
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", banner.getUrlStr());
                m = new HashMap<>();
                // The analytics label carries the index, e.g. "mainBigImage2 : " followed by the
                // entry's title.
                m.put("url", "mainBigImage" + position + " : " + banner.getTitle());
                m.put("type", "mainBigImage" + position);
                MobclickAgent.onEvent(getActivity(), "um_majia_main", m);
                startActivity(intent);
            }
        } else {
            intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 更多BUTTON
     *
     * @param more
     */
    private void showMore(View more) {

        // Ensures the shared UserInfo exists before the menu is shown, though the message item
        // below checks login through the app instance.
        if (userInfo == null) {
            userInfo = new UserInfo(getActivity());
        }
        PopupMenu popupMenu = new PopupMenu(getActivity(), more);
        popupMenu.getMenuInflater().inflate(R.menu.main_help, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_help:
                        intent = new Intent(getActivity(), HelpActivity.class);
                        m = new HashMap<>();
                        m.put("url", "使用帮助");
                        m.put("type", "使用帮助");
                        MobclickAgent.onEvent(getActivity(), "um_majia_main", m);
                        startActivity(intent);
                        break;
                    //消息
                    case R.id.menu_message:
                        // Messages need login; otherwise the login screen opens instead.
                        if (MyApp.getInstance().isLogin()) {


                            intent = new Intent(getActivity(), MessageActivity.class);
                            // The "main" flag tells MessageActivity it was opened from this
                            // screen.
                            intent.putExtra("main",true);
                            m = new HashMap<>();
                            m.put("url", "消息");
                            m.put("type", "消息");
                            MobclickAgent.onEvent(getActivity(), "um_majia_main", m);
                            startActivity(intent);
                        } else {
                            intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }


    /**
     * 申请数据
     */
    private void getLoanData() {
        // Fixed filters: all loan types, no keyword, any period and five rows per page.
        String loanOp = "0";//借款类型
        String key = "";    //         查询关键词
        String dateOp = "0";//         产品周期
        String pageCount = "5";//             每页条数
        // Signature input order differs from the posting order. First load: "0" + "" + "0" + "0" +
        // 1 + "5" gives "00015", then the salt, and MD5 of the whole.
        String sign = MD5.stringToMD5(dateOp + key + loanOp + loanMaxId + loanPage + pageCount + "SIGN_SALT");//签名

        PostFormBuilder builder = OkHttpUtils.post().url("http://app.sample.example/api/GetProduct.aspx?")
                .addParams("loanOp", loanOp)
                .addParams("key", key)
                .addParams("dateOp", dateOp)
                .addParams("pageCount", pageCount)
                .addParams("maxId", loanMaxId)
                .addParams("page", loanPage + "")
                .addParams("sign", sign)
                .addParams("action", "GetProductList")
                .tag(this);
        // LoanCallBack updates the product list and always clears the refresh spinner.
        builder
                .build()
                .execute(new LoanCallBack());
    }

    /**
     * 申请列表回调
     */
    private class LoanCallBack extends JSONCallBack {

        /**
         * onAfter runs after both success and failure, so the spinner stops whichever way the
         * product request ends.
         */
        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(JSONObject response, int id) {
            try {
                if (response.getString("ret").equals("1")) {
                    Gson gson = new Gson();
                    // maxId is stored before the list is applied, ready to be sent with a later
                    // page.
                    loanMaxId = response.getString("maxId");
                    loanList = gson.fromJson(response.optString("productInfoList"), new TypeToken<List<Loan>>() {
                    }.getType());
                    // Because initData already set an adapter, a page-1 reply normally reaches
                    // setList and replaces the five placeholder rows.
                    if (loanPage == 1) {
                        if (loanAdapter == null) {
                            loanAdapter = new MainLoanAdapter(getActivity(), loanList);
                            lvLoan.setAdapter(loanAdapter);
                        } else {
                            loanAdapter.setList(loanList);
                            loanAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (loanAdapter != null) {
                            // Later pages append to the adapter's own list so rows already shown
                            // stay in place.
                            loanAdapter.getList().addAll(loanList);
                            loanAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 信用卡列表
     */
    private void getCardData() {
        // Fixed filters: no card type, bank "0", score "0" and no kind.
        String cType = "";//卡类型
        String bankId = "0"; //银行ID
        String cScore = "0";
        String kind = "";
        // The int 5 becomes the text "5" because the left operand is already a string. First load:
        // "0" + "0" + "" + "" + "0" + "1" + "5" gives "00015", then the salt.
        String sign = MD5.stringToMD5(bankId + cScore + cType + kind + cardMaxId + cardPage + 5 + "SIGN_SALT");
        // LinkedHashMap keeps the form fields in insertion order when posted.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("bankId", bankId + "");
        params.put("cScore", "0");
        params.put("cType", cType);
        params.put("kind", kind);
        params.put("maxId", cardMaxId);
        params.put("page", cardPage + "");
        params.put("pageCount", "5");
        params.put("sign", sign);
        params.put("action", "CardList");
        PostFormBuilder builder = OkHttpUtils.post().url("http://card.sample.example/api/GetCard.aspx?")
                .tag(this);
        builder
                .params(params)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            if (response.getString("ret").equals("1")) {
                                cardMaxId = response.getString("maxId");
                                Gson gson = new Gson();
                                cardList = gson.fromJson(response.optString("cardInfoList"), new TypeToken<List<BankClassify>>() {
                                }.getType());
                                // mainCardAdapter stays null until the first successful reply, so
                                // page 1 first creates and installs the adapter and later
                                // refreshes reuse it through setList.
                                if (cardPage == 1) {
                                    if (mainCardAdapter == null) {
                                        mainCardAdapter = new MainCardAdapter(getActivity(), cardList);
                                        lvCard.setAdapter(mainCardAdapter);
                                    } else {
                                        mainCardAdapter.setList(cardList);
                                        mainCardAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (mainCardAdapter != null) {
                                        // Non-first pages append to the adapter's list; a reply
                                        // before any adapter exists is dropped.
                                        mainCardAdapter.getList().addAll(cardList);
                                        mainCardAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result for ADDRESS is taken, whatever the result code; picker closings that
        // return no data are ignored.
        if (data != null) {
            switch (requestCode) {
                case ADDRESS:
                    String address = data.getStringExtra("address");
                    SharedPreferences sp = getActivity().getSharedPreferences("Address", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Saves and shows the city the same way as handler does for the dialog path.
                    editor.putString("address", address);
                    editor.apply();
                    tvAddress.setText(address);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 判断账号是否登录
     *
     * @return 是否登录
     */
    private boolean isLogin() {
        // Login state is held app-wide; this only delegates so the banner and image taps share one
        // check.
        return MyApp.getInstance().isLogin();
    }

    /**
     * 获取大图数据
     */
    private void getBigImage() {
        // Promoted-image request to the same endpoint as the carousel, signed with the salt alone.
        String action = "GetBannerProAllList";
        String sign = MD5.stringToMD5("SIGN_SALT");//签名
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sign", sign);
        params.put("action", action);
        PostFormBuilder builder = OkHttpUtils.post().url("http://app.sample.example/api/GetMainPageInfo.aspx?")
                .tag(this);
        builder
                .params(params)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            if (response.getString("ret").equals("1")) {
                                Gson gson = new Gson();
                                bigImages = gson.fromJson(response.optString("bannerInfoList"), new TypeToken<List<Banner>>() {
                                }.getType());
                                // Fewer than three entries leaves both promoted slots as they are,
                                // but bigImages is still replaced, so toWeb(2) then finds no index
                                // 2 and does nothing.
                                if (bigImages == null || bigImages.size() < 3) return;//大图不足三张时不显示

                                // getActivity() is used here, unlike the carousel holder, so this
                                // load is bound to the activity's lifecycle.
                                Glide.with(getActivity())
                                        .load(bigImages.get(2).getPic())
                                        .error(R.color.backgroundColor)
                                        .placeholder(R.color.white)
                                        .into(ivMain01);
                                // Index 2 fills the card slot's image and caption; toWeb(2) opens
                                // the same entry's URL.
                                tvMain01.setText(bigImages.get(2).getTitle());

                                // Index 1 supplies the picture for ivHeFu.
                                Glide.with(getActivity())
                                        .load(bigImages.get(1).getPic())
                                        .error(R.color.backgroundColor)
                                        .placeholder(R.color.white)
                                        .into(ivHeFu);
                                // Index 1's title acts as a switch: "是" shows the lyHeFu block and
                                // any other title hides it.
                                if (bigImages.get(1).getTitle().equals("是")) {
                                    lyHeFu.setVisibility(View.VISIBLE);
                                } else {
                                    lyHeFu.setVisibility(View.GONE);
                                }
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
        // Cancels every request still tagged with this fragment once it is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
