/*
 * Hosts the app's bottom-tab screen: it builds four tab fragments, shows one at launch and swaps
 * them with hide/show transactions when a tab is tapped or when search or card is called. Which
 * tabs appear and which fragment opens first depend on MyApp's login state and the saved
 * "Main_State" flag. On creation it asks for location, storage and camera permissions and starts
 * LocationService once all are held. It also registers a receiver that saves the first complete
 * address broadcast to preferences and then stops that service. A static flag records whether the
 * activity is in the foreground.
 */
package com.vellatra.mj.majia4.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vellatra.mj.majia4.MyApp;
import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.service.LocationService;
import com.vellatra.mj.majia4.ui.loan.LoanFragment;
import com.vellatra.mj.majia4.ui.main.BankClassifyFragment;
import com.vellatra.mj.majia4.ui.main.CardFragment;
import com.vellatra.mj.majia4.ui.main.MainFragment;
import com.vellatra.mj.majia4.ui.main.TestFragment;
import com.vellatra.mj.majia4.ui.personage.PersonageFragment;
import com.vellatra.mj.majia4.utils.SPUtil;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int RC_LOCATION_CONTACTS_PERM = 1240;

    /**
     * Public and static so other classes can read it; onResume sets it true and onPause sets it
     * false.
     */
    public static boolean isForeground = false;
    private LinearLayout lyMain;
    private LinearLayout lyLoan;
    private LinearLayout lyFind;
    private LinearLayout lyMy;

    private ImageView ivMain;
    private ImageView ivLoan;
    private ImageView ivFind;
    private ImageView ivMy;

    private TextView tvMain;
    private TextView tvLoan;
    private TextView tvFind;
    private TextView tvMy;

    private TestFragment testFragment;
    private LoanFragment loanFragment;
    private CardFragment cardFragment;
    private PersonageFragment personageFragment;

    /**
     * Tab fragments by position: 0 home (MainFragment if logged in when init ran, else
     * testFragment), 1 loan, 2 card, 3 personal; search(String) and card(int) replace slots 1 and
     * 2.
     */
    private Fragment[] fragments;

    /**
     * Index into fragments of the fragment now on screen; changeView hides this one before showing
     * another, so it must always match what flMain displays.
     */
    private int lastSelectedPosition;
    private MainBroadcastReceiver mBroadcastReceiver;
    /**
     * Read from preference key "Main_State"; when true and the user is logged in, the loan tab is
     * shown and opened first instead of home.
     */
    private boolean isState=false;
    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long exitTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Lays content under the status bar and makes the bar white; on M and above the option is
        // replaced to request dark status icons, which also drops LAYOUT_STABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.WHITE);
        }
        isState=((Boolean)SPUtil.get(this,"Main_State",false));
        // init must run first because it builds fragments and the tab views that the steps below
        // use.
        init();
        // Matches the fragment placed next: loanFragment sits at index 1 and the home slot at
        // index 0, so the first changeView hides the right one.
        lastSelectedPosition = MyApp.getInstance().isLogin() && isState ? 1 : 0;
        // First creation adds the fragment; after a recreation, replace removes whatever fragments
        // the framework restored into flMain before putting in the newly built one.
        if (savedInstanceState == null){
            onDefault();
        }else {
            if(MyApp.getInstance().isLogin())
            getSupportFragmentManager().beginTransaction().replace(R.id.flMain,isState?loanFragment:fragments[0]).commit();
            else
                getSupportFragmentManager().beginTransaction().replace(R.id.flMain,testFragment).commit();
        }

        IntentFilter intentFilter = new IntentFilter();//注册广播，获取对应的定位
        intentFilter.addAction("Address");
        mBroadcastReceiver = new MainBroadcastReceiver();
        registerReceiver(mBroadcastReceiver, intentFilter);

        // The receiver is registered before this call can start LocationService, so the service's
        // address broadcast already has a listener.
        locationAndContactsTask();
        bottomUsage();
    }

    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)//Android 6.0 以上添加权限，自动回调该标注方法
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void locationAndContactsTask() {
        // The service starts only when all five permissions are held; if any is missing, all five
        // are requested and the answer returns through onRequestPermissionsResult.
        String[] perms = { Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {//检查是否有这些权限
            Intent startIntent = new Intent(this, LocationService.class);
            startService(startIntent);
        } else {//未申请权限，自动申请，并弹出对话框
            EasyPermissions.requestPermissions(this,"需要一些权限", RC_LOCATION_CONTACTS_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here lets EasyPermissions call the @AfterPermissionGranted method when the
        // request code matches and every permission was granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void init() {
        lyMain = (LinearLayout) findViewById(R.id.lyMain);
        lyLoan = (LinearLayout) findViewById(R.id.lyMain_loan);
        lyFind = (LinearLayout) findViewById(R.id.lyMain_find);
        lyMy = (LinearLayout) findViewById(R.id.lyMain_my);
        ivMain = (ImageView) findViewById(R.id.ivMain);
        ivLoan = (ImageView) findViewById(R.id.ivMain_loan);
        ivFind = (ImageView) findViewById(R.id.ivMain_find);
        ivMy = (ImageView) findViewById(R.id.ivMain_my);
        tvMain = (TextView) findViewById(R.id.tvMain);
        tvLoan = (TextView) findViewById(R.id.tvMain_loan);
        tvFind = (TextView) findViewById(R.id.tvMain_find);
        tvMy = (TextView) findViewById(R.id.tvMain_my);

        personageFragment = new PersonageFragment();
        loanFragment = new LoanFragment();
        testFragment = new TestFragment();
        cardFragment = new CardFragment();
        // The home slot is fixed here at creation; logging in later does not replace testFragment
        // in this array.
        fragments = new Fragment[]{MyApp.getInstance().isLogin() ? new MainFragment() : testFragment, loanFragment, cardFragment, personageFragment};

        // The find tab is always hidden; logged in with Main_State shows only loan and my, with
        // loan highlighted, and every other case shows only home and my.
        if (isState){//默认页面设置
            if(MyApp.getInstance().isLogin()) {
                lyMain.setVisibility(View.GONE);
                lyFind.setVisibility(View.GONE);
                ivLoan.setImageResource(R.drawable.home_icon_loan_select);
                tvLoan.setTextColor(getResources().getColor(R.color.colorAccent));
            }else {
                lyLoan.setVisibility(View.GONE);
                lyFind.setVisibility(View.GONE);
            }
        }else {
            lyLoan.setVisibility(View.GONE);
            lyFind.setVisibility(View.GONE);
        }
    }

    private void onDefault() {//第一次启动
        // Logged-in users with Main_State start on loan and other logged-in users on the home
        // slot; users who are not logged in start on testFragment, which is then also
        // fragments[0].
        if (MyApp.getInstance().isLogin()) {
            getSupportFragmentManager().beginTransaction().add(R.id.flMain,isState?loanFragment:fragments[0]).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.flMain,testFragment).commit();

        }
    }

    @Override//登录后切换到贷款页面
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 10112 and only if the user is now logged in: the home tab is
        // hidden, and the loan tab is made visible and switched to.
        if (requestCode==10112){
            if (MyApp.getInstance().isLogin()){
                lyMain.setVisibility(View.GONE);
                lyLoan.setVisibility(View.VISIBLE);
                changeView(1);
                // defaultView clears every highlight, so it must run before the loan icon and text
                // are set.
                defaultView();
                ivLoan.setImageResource(R.drawable.home_icon_loan_select);
                tvLoan.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        }
    }

    private void bottomUsage() {
        lyMain.setOnClickListener(this);
        lyFind.setOnClickListener(this);
        lyLoan.setOnClickListener(this);
        lyMy.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The analytics agent's onResume here is paired with its onPause below, so every resume
        // has a matching pause.
        MobclickAgent.onResume(this);
        isForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null only if onCreate stopped before registering it; stopping the
        // service here also covers the case where no address ever arrived.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            Intent stopService = new Intent(this, LocationService.class);
            stopService(stopService);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab switches fragment, clears all highlights, sets the status bar and then
        // highlights itself; home and loan use a white bar with dark icons on M and above, while
        // find and my use a transparent bar.
        switch (v.getId()) {
            case R.id.lyMain:
                changeView(0);
                defaultView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    View decorView = getWindow().getDecorView();
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    decorView.setSystemUiVisibility(option);
                    getWindow().setStatusBarColor(Color.WHITE);
                }
                ivMain.setImageResource(R.drawable.home_icon_main_select);
                tvMain.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case R.id.lyMain_loan:
                changeView(1);
                defaultView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    View decorView = getWindow().getDecorView();
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    decorView.setSystemUiVisibility(option);
                    getWindow().setStatusBarColor(Color.WHITE);
                }
                ivLoan.setImageResource(R.drawable.home_icon_loan_select);
                tvLoan.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case R.id.lyMain_find:
                changeView(2);
                defaultView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    View decorView = getWindow().getDecorView();
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    decorView.setSystemUiVisibility(option);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
                ivFind.setImageResource(R.drawable.home_icon_card_select);
                tvFind.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case R.id.lyMain_my:
                changeView(3);
                defaultView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    View decorView = getWindow().getDecorView();
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    decorView.setSystemUiVisibility(option);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
                ivMy.setImageResource(R.drawable.home_icon_my_select);
                tvMy.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            default:
                break;
        }

    }

    //贷款
    public void search() {
        changeView(1);
        defaultView();
        ivLoan.setImageResource(R.drawable.home_icon_loan_select);
        tvLoan.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    public void search(String kind) {
        // A fresh LoanFragment for kind takes slot 1; because it is not yet added, changeView adds
        // it rather than showing the previous one, provided another tab is current.
        fragments[1] = LoanFragment.newInstance(kind);
        changeView(1);
        defaultView();
        ivLoan.setImageResource(R.drawable.home_icon_loan_select);
        tvLoan.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    //办卡
    public void card(int themeIndex) {
        // Slot 2 becomes a new BankClassifyFragment built from themeIndex, so changeView adds it
        // as a new fragment when card is not the current tab.
        fragments[2] = BankClassifyFragment.newInstance(themeIndex, 0, false, "全部银行");
        changeView(2);
        defaultView();
        ivFind.setImageResource(R.drawable.home_icon_card_select);
        tvFind.setTextColor(getResources().getColor(R.color.colorAccent));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK==keyCode){
            // Two presses within 2000 ms exit: a press at t=10000 with exitTime 0 gives 10000 >
            // 2000, so the toast shows and exitTime becomes 10000; a press at t=11500 gives 1500,
            // so finish runs.
            if (System.currentTimeMillis()-exitTime>2000){
                Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show();
                exitTime=System.currentTimeMillis();
            }else {
                finish();
            }
            // Returning true consumes the back key, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets all four tabs to their normal icons and grey text; every caller then highlights the
     * selected tab afterwards.
     */
    private void defaultView() {
        ivMain.setImageResource(R.drawable.home_icon_main_normal);
        ivLoan.setImageResource(R.drawable.home_icon_loan_normal);
        ivFind.setImageResource(R.drawable.home_icon_card_normal);
        ivMy.setImageResource(R.drawable.home_icon_my_normal);
        tvMain.setTextColor(Color.parseColor("#888888"));
        tvLoan.setTextColor(Color.parseColor("#888888"));
        tvFind.setTextColor(Color.parseColor("#888888"));
        tvMy.setTextColor(Color.parseColor("#888888"));
    }

    private void changeView(int position) {
        // Choosing the current tab makes no transaction; otherwise the old fragment is hidden, not
        // removed, so its state survives, and the new one is added on first use or shown again.
        if (lastSelectedPosition != position) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[lastSelectedPosition]);
            if (!fragments[position].isAdded()) {
                trx.add(R.id.flMain, fragments[position]);
            } else {
                trx.show(fragments[position]);
            }
            trx.commit();
        }
        // Updated even when the position is unchanged, so the next switch hides this position.
        lastSelectedPosition = position;
    }

    /**
     * Listens for the "Address" action and expects a string array extra "msg" with at least six
     * entries; a missing or shorter array is ignored.
     */
    class MainBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String[] msg = intent.getStringArrayExtra("msg");
            if (msg != null && msg.length >= 6) {
                SharedPreferences sp = getSharedPreferences("Address", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Entries 0 to 2 are stored twice, under two sets of keys, so readers of either
                // set get area, locality and sublocality; entries 3 and 4 are latitude and
                // longitude, and entry 5 is the thoroughfare.
                editor.putString("AddressArea", msg[0]);
                editor.putString("NowAddress", msg[1]);
                editor.putString("AddressSubLocality", msg[2]);

                editor.putString("Address_AdminArea", msg[0]);
                editor.putString("Address_Locality", msg[1]);
                editor.putString("Address_SubLocality", msg[2]);
                editor.putString("Address_latitude", msg[3]);
                editor.putString("Address_longitude", msg[4]);
                editor.putString("Address_Thoroughfare", msg[5]);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
                // Only a MainFragment in the home slot receives the locality; testFragment gets
                // nothing.
                if (fragments[0] instanceof MainFragment) ((MainFragment) fragments[0]).setAddress(msg[1]);//首页提示切换到定位城市

                // The service is stopped after the first complete address, so the address is saved
                // once per service start.
                Intent stopService = new Intent(MainActivity.this, LocationService.class);
                stopService(stopService);
            }

        }
    }
}
