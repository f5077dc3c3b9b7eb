/*
 * Robolectric checks for several pages, each started with an explicit intent, with Server.up run
 * before every test. The helpers build the intent from key/value extras, read the header title,
 * and collect the names shown in a RecyclerView once its adapter is set. The tests cover WebView
 * loading, search input checks and results, returning a picked address, bank list routing by flag,
 * card list request parameters, and rendering loans passed in the intent.
 */
package com.vellatra.mj.majia4;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.mj.majia4.model.Loan;
import com.vellatra.mj.majia4.ui.SearchActivity;
import com.vellatra.mj.majia4.ui.WebActivity;
import com.vellatra.mj.majia4.ui.main.AddressActivity;
import com.vellatra.mj.majia4.ui.main.BankClassifyActivity;
import com.vellatra.mj.majia4.ui.main.BankListActivity;
import com.vellatra.mj.majia4.ui.main.ToLoanDActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 第 8 号问题中新写的页面
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() {
        Server.up();
    }

    /**
     * Extras come in pairs, key then value, so their count must be even, and every value must be
     * Serializable.
     */
    private static <T extends Activity> T start(Class<T> c, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int i = 0; i < extras.length; i += 2) {
            // Casting selects the Serializable overload of putExtra for strings, integers,
            // booleans and lists alike.
            intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        }
        // setup runs the lifecycle through create, start and resume until the activity is visible.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tvHeader_Title)).getText().toString();
    }

    /** 列表显示的名称 */
    private static List<String> names(RecyclerView rv) {
        // Waits for the adapter, then idles the main looper so the children are laid out before
        // they are read.
        Server.waitFor(() -> rv.getAdapter() != null);
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        // Reads only the attached children, so a long list yields just its laid-out rows.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvItem_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void webLoadsUrl() {
        // Passes a url extra and an integer type of 0.
        Activity a = start(WebActivity.class, "url", "http://bank.example/1/status", "type", 0);
        assertEquals("http://bank.example/1/status", shadowOf((WebView) a.findViewById(R.id.wvWeb)).getLastLoadedUrl());
    }

    @Test
    public void searchListsMatchesAndEmptyKeyDoesNotAsk() throws InterruptedException {
        Activity a = start(SearchActivity.class, "topList", new ArrayList<String>());
        RecyclerView rv = a.findViewById(R.id.rvSearch);
        // Searching with an empty key must only show the prompt toast.
        a.findViewById(R.id.tvSearch).performClick();
        assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
        // The sleep and idle give any request started by the click time to set an adapter before
        // the test asserts it is still null.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(rv.getAdapter());
        ((EditText) a.findViewById(R.id.etSearch_key)).setText("车");
        a.findViewById(R.id.tvSearch).performClick();
        // With key 车, the list must show exactly these two names in this order.
        assertEquals(Arrays.asList("车主贷", "好车贷"), names(rv));
    }

    @Test
    public void addressComesBack() {
        Activity a = start(AddressActivity.class);
        // Confirming with no change made must return RESULT_OK with 广州市 in the address extra.
        a.findViewById(R.id.tvAddress_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("广州市", shadowOf(a).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void eachBankListFlagOpensItsPage() {
        // Each case holds the flag extra, the expected title, and the last path segment of the URL
        // that the second row opens.
        String[][] cases = {{"BankSchedule", "申卡进度", "schedule"}, {"status", "银行服务", "status"},
                {"BankActivation", "卡片激活", "activation"}};
        for (String[] c : cases) {
            Activity a = start(BankListActivity.class, "flag", c[0]);
            assertEquals(c[1], title(a));
            ListView lv = a.findViewById(R.id.lvBank);
            Server.waitFor(() -> lv.getAdapter() != null);
            // Row 1 must be 工商银行, and opening it targets bank id 2 in the URL.
            assertEquals("工商银行", lv.getAdapter().getItem(1));
            // Clicks position 1 with id 1; no row view is passed.
            lv.performItemClick(null, 1, 1);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("http://bank.example/2/" + c[2], next.getStringExtra("url"));
        }
    }

    @Test
    public void cardListFollowsBankAndKind() {
        // Extras give bank id 2, the display name, theme 1 and isAll false.
        Activity a = start(BankClassifyActivity.class, "bank", "2", "name", "工商银行", "theme", "1", "isAll", false);
        assertEquals("工商银行", title(a));
        assertEquals(Arrays.asList("工商银行畅享卡"), names(a.findViewById(R.id.rvBankClassify)));
        // lastForm exposes the form fields of the most recent request, tying the bank extra 2 to
        // bankId and theme 1 to kind.
        assertEquals("2", Server.lastForm().get("bankId"));
        assertEquals("1", Server.lastForm().get("kind"));
    }

    @Test
    public void toLoanDListsHandedLoans() {
        // Gson reads this relaxed JSON with unquoted keys and single quotes; only name is set on
        // each Loan.
        ArrayList<Loan> loans = new Gson().fromJson("[{name:'甲贷'},{name:'乙贷'}]", new TypeToken<ArrayList<Loan>>() {
        }.getType());
        // The list goes in as one Serializable extra under loan, and title becomes the header
        // text.
        Activity a = start(ToLoanDActivity.class, "loan", loans, "title", "低息贷");
        assertEquals("低息贷", title(a));
        assertEquals(Arrays.asList("甲贷", "乙贷"), names(a.findViewById(R.id.rvToLoanD)));
    }
}
