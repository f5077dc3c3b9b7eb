/*
 * Exercises the home tabs of MainActivity against ApiServer. It covers the test fragment's apply
 * button; the loan list with error retry, filters, sorting and paging; the card tab; and the
 * signed-in main fragment with its banner, shortcuts, popup menu and address picker. The helpers
 * reuse ScreensTest's click, row, started and text. pick opens a filter popup, chooses a row,
 * waits until the adapter holds a different list object, and returns the form ApiServer recorded
 * last. One test edits ApiServer's static data through reflection and restores it in a finally
 * block.
 */
package com.vellatra.mj.majia4.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.Server;
import com.vellatra.mj.majia4.adapter.LoanAdapter;
import com.vellatra.mj.majia4.db.UserInfo;
import com.vellatra.mj.majia4.model.Loan;
import com.vellatra.mj.majia4.ui.MainActivity;
import com.vellatra.mj.majia4.ui.SearchActivity;
import com.vellatra.mj.majia4.ui.WebActivity;
import com.vellatra.mj.majia4.ui.login.LoginActivity;
import com.vellatra.mj.majia4.ui.personage.LoanApplyActivity;
import com.vellatra.mj.majia4.ui.personage.MessageActivity;
import com.vellatra.mj.majia4.widget.tkrefreshlayout.TwinklingRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stub.ApiServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.vellatra.mj.majia4.ui.main.ScreensTest.click;
import static com.vellatra.mj.majia4.ui.main.ScreensTest.row;
import static com.vellatra.mj.majia4.ui.main.ScreensTest.started;
import static com.vellatra.mj.majia4.ui.main.ScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    @Before
    public void setUp() {
        Server.up();
    }

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Compares only the low 16 bits of the request code, because the support library stores a
     * fragment's index in the upper bits when a fragment starts for a result. It also pops the
     * same start from the plain started list, so later started() calls don't see it.
     */
    private static Intent forResult(Activity a, Class<?> c, int code) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode & 0xffff);
        shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), r.intent.getComponent().getClassName());
        return r.intent;
    }

    /**
     * Returns the LoanAdapter's own list; pick compares it by reference to detect that a reload
     * replaced it.
     */
    private static List<Loan> loans(Activity a) {
        return ((LoanAdapter) ((RecyclerView) a.findViewById(R.id.rlLoan)).getAdapter()).getList();
    }

    private static Map<String, String> pick(Activity a, int filter, int position) {
        List<Loan> before = loans(a);
        click(a, filter);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        row(p.getContentView().findViewById(R.id.rvSimple), position).performClick();
        // Reference inequality means the adapter received a new list, that is, the request
        // triggered by the filter has completed.
        Server.waitFor(() -> loans(a) != before);
        return Server.lastForm();
    }

    private static List<Double> rates(Activity a) {
        List<Double> r = new ArrayList<>();
        for (Loan l : loans(a)) r.add(Double.valueOf(l.getRate()));
        return r;
    }

    /**
     * Scrolls to position 29, the last of the 30 first-page loans, and waits until the list cannot
     * scroll further down. It then feeds the refresh layout a drag upward from y 400 to y 0 to
     * trigger load-more, and waits until the second page has brought the list to 32.
     */
    private static void loadMore(Activity a) {
        RecyclerView list = a.findViewById(R.id.rlLoan);
        list.scrollToPosition(29);
        Server.waitFor(() -> !list.canScrollVertically(1));
        TwinklingRefreshLayout t = a.findViewById(R.id.svLoan);
        long now = SystemClock.uptimeMillis();
        t.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 400, 0));
        t.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Server.waitFor(() -> loans(a).size() == 32);
    }

    /**
     * Keeps running the main looper for the given time so that late replies get delivered before
     * the next assertion.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        Server.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void testFragmentApply() {
        MainActivity t = home();
        // Without Main_State, apply opens TestActivity directly; with Main_State and no user it
        // asks for login with request code 10112; once a user is saved, it shows the loan list.
        click(t, R.id.btnTest_apply);
        started(t, TestActivity.class);
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).edit().putBoolean("Main_State", true).commit();
        MainActivity a = home();
        click(a, R.id.btnTest_apply);
        forResult(a, LoginActivity.class, 10112);
        new UserInfo(a).saveUser("张三", "13812345678");
        click(a, R.id.btnTest_apply);
        Server.waitFor(() -> a.findViewById(R.id.svLoan).isShown());
    }

    @Test
    public void loanFragmentRetriesFiltersSortsAndLoadsMore() {
        // Starting with the server down makes the loan tab show its error view; after Server.up, a
        // click on that view retries and loads 30 loans.
        Server.down();
        MainActivity a = home();
        click(a, R.id.lyMain_loan);
        View error = a.findViewById(R.id.flLoan_error);
        Server.waitFor(() -> error.getVisibility() == View.VISIBLE);
        Server.up();
        error.performClick();
        Server.waitFor(() -> error.getVisibility() == View.GONE);
        assertEquals(30, loans(a).size());
        RecyclerView list = a.findViewById(R.id.rlLoan);
        assertEquals(loans(a).get(0).getName(), text(row(list, 0), R.id.tvItem_name));
        loadMore(a);
        // The load-more request carried page "2" and maxId "32".
        assertEquals("2", Server.lastForm().get("page"));
        assertEquals("32", Server.lastForm().get("maxId"));
        // Rate row 1 sorts ascending and row 2 descending; load-more after sorting must keep the
        // whole list ascending, not just the first page.
        pick(a, R.id.lyLoan_rate, 1);
        loadMore(a);//排序后加载更多，全部仍按利率排
        List<Double> sorted = new ArrayList<>(rates(a));
        Collections.sort(sorted);
        assertEquals(sorted, rates(a));
        pick(a, R.id.lyLoan_rate, 2);
        sorted = new ArrayList<>(rates(a));
        Collections.sort(sorted, Collections.reverseOrder());
        assertEquals(sorted, rates(a));
        // The money filter's row 4 sends loanOp "10" and updates the header label; classify row 1
        // sends kind "2"; date row 1 sends dateOp "2" and empties the list, and date row 4 sends
        // dateOp "12" with three loans.
        assertEquals("10", pick(a, R.id.lyLoan_money, 4).get("loanOp"));
        assertEquals("最高15万", text(a.getWindow().getDecorView(), R.id.tvLoan_money));
        assertEquals("2", pick(a, R.id.lyLoan_classify, 1).get("kind"));
        assertEquals("2", pick(a, R.id.lyLoan_date, 1).get("dateOp"));
        assertEquals(0, loans(a).size());
        assertEquals("12", pick(a, R.id.lyLoan_date, 4).get("dateOp"));
        assertEquals(3, loans(a).size());
    }

    @Test
    public void cardTabListsServerDataAndOpensShortcuts() {
        MainActivity a = home();
        click(a, R.id.lyMain_find);
        // The card tab shows 8 banks and 5 recommended cards; its shortcuts start BankListActivity
        // with flag "BankSchedule" or "status", TestActivity, WebActivity and
        // BankClassifyActivity.
        RecyclerView banks = a.findViewById(R.id.rvCard_bank), cards = a.findViewById(R.id.rvCard_recommend);
        assertEquals("招商银行", text(row(banks, 0), R.id.tvItem_name));
        assertEquals("工商银行旅行卡", text(row(cards, 0), R.id.tvItem_name));
        assertEquals(8, banks.getAdapter().getItemCount());
        assertEquals(5, cards.getAdapter().getItemCount());
        click(a, R.id.lyCard_schedule);
        assertEquals("BankSchedule", started(a, BankListActivity.class).getStringExtra("flag"));
        click(a, R.id.lyCard_service);
        assertEquals("status", started(a, BankListActivity.class).getStringExtra("flag"));
        click(a, R.id.lyCard_test);
        started(a, TestActivity.class);
        click(a, R.id.lyCard_zx);
        started(a, WebActivity.class);
        click(a, R.id.lyCard_bank);
        started(a, BankClassifyActivity.class);
        click(a, R.id.lyCard_recommend);
        started(a, BankClassifyActivity.class);

        // A second activity opens the card tab; executePendingTransactions makes the fragment's
        // views exist so rvCard_bank can be held.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.lyMain_find).performClick();
        c.get().getSupportFragmentManager().executePendingTransactions();
        RecyclerView left = c.get().findViewById(R.id.rvCard_bank);
        // Destroying the activity before the reply arrives and then idling 500 ms checks that the
        // late reply never attaches an adapter to the orphaned list.
        c.pause().stop().destroy();//请求未返回就离开
        idle(500);
        assertNull(left.getAdapter());
    }

    @Test
    public void mainFragmentShowsServerDataAndReachesTargets() throws Exception {
        // With a saved user the home fragment loads server data; the hefu block turning visible
        // marks that the reply was applied.
        new UserInfo(RuntimeEnvironment.getApplication()).saveUser("张三", "13812345678");
        MainActivity a = home();
        View v = a.getWindow().getDecorView();
        Server.waitFor(() -> a.findViewById(R.id.lyMain_hefu).getVisibility() == View.VISIBLE);
        assertEquals("信用卡精选", text(v, R.id.tvMain_01));
        RecyclerView loans = a.findViewById(R.id.lvMain_loan);
        Server.waitFor(() -> "极速贷".equals(text(row(loans, 0), R.id.tvItem_name)));
        assertEquals(5, loans.getAdapter().getItemCount());
        assertEquals("工商银行旅行卡", text(row(a.findViewById(R.id.lvMain_card), 0), R.id.tvItem_name));
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.convenientBanner)).getChildAt(0);
        // Banner pages exist only after the data arrives, so the condition keeps clicking the
        // first page until a started activity is queued.
        Server.waitFor(() -> pager.getChildCount() > 0 && pager.getChildAt(0).performClick()
                && shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("http://web.example/banner/1", started(a, WebActivity.class).getStringExtra("url"));
        click(a, R.id.ivMain_01);
        assertEquals("http://web.example/big/3", started(a, WebActivity.class).getStringExtra("url"));
        click(a, R.id.ivMain_hefu);
        assertEquals("95", started(a, HeFuActivity.class).getStringExtra("pid"));
        click(a, R.id.ivMain_search);
        started(a, SearchActivity.class);
        click(a, R.id.lyMain_tabLoan);
        started(a, ToLoanActivity.class);
        click(a, R.id.lyMain_tabCard);
        started(a, CreditCardActivity.class);
        click(a, R.id.lyMain_tabLimit);
        started(a, TestActivity.class);
        click(a, R.id.lyMain_tabApply);
        assertEquals(new UserInfo(a).getUser().getId(), started(a, LoanApplyActivity.class).getStringExtra("uId"));
        // In the more popup, item 0 opens HelpActivity and item 1 opens MessageActivity.
        for (int i = 0; i < 2; i++) {
            click(a, R.id.ivMain_more);
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, i, i);
            started(a, i == 0 ? HelpActivity.class : MessageActivity.class);
        }
        // The address picker is started with request code 100; the "address" extra of its result
        // is shown in the header and stored under "address" in the "Address" preferences.
        click(a, R.id.tvMain_Address);
        Intent address = forResult(a, AddressActivity.class, 100);
        shadowOf(a).receiveResult(address, Activity.RESULT_OK, new Intent().putExtra("address", "北京市"));
        assertEquals("北京市", text(v, R.id.tvMain_Address));
        assertEquals("北京市", a.getSharedPreferences("Address", 0).getString("address", null));
        // tvMain_01 switches MainActivity to the loan tab, so the loan list becomes visible.
        click(a, R.id.tvMain_01);
        assertTrue(a.findViewById(R.id.svLoan).isShown());

        // Removes the third big image from ApiServer's static data by reflection. With only two
        // images, ivMain_01, which opened the third image's page above, starts nothing; the
        // finally block puts the element back so later tests see the full data.
        Field data = ApiServer.class.getDeclaredField("data");
        data.setAccessible(true);
        JsonArray big = ((JsonObject) data.get(null)).getAsJsonArray("bigImages");
        JsonElement third = big.remove(2);//大图只有两张
        try {
            MainActivity b = home();
            idle(500);
            shadowOf(b).clearNextStartedActivities();
            click(b, R.id.ivMain_01);
            assertNull(shadowOf(b).getNextStartedActivity());
        } finally {
            big.add(third);
        }
    }
}
