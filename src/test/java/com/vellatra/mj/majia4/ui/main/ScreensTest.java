/*
 * Drives secondary screens one at a time: TestActivity's city picker and validation,
 * GeneralCalculatorActivity's two repayment modes, period wheel and help dialog, HeFuActivity's
 * login gate and input checks, CreditCardActivity's bank rows and ToLoanActivity's loan kinds. The
 * package-private static helpers are also imported by HomeScreensTest. set and click idle the main
 * looper so that text watchers and posted click work run before the assertions.
 */
package com.vellatra.mj.majia4.ui.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.Server;
import com.vellatra.mj.majia4.db.UserInfo;
import com.vellatra.mj.majia4.model.Loan;
import com.vellatra.mj.majia4.ui.WebActivity;
import com.vellatra.mj.majia4.ui.login.LoginActivity;
import com.vellatra.mj.majia4.widget.WheelView;
import com.vellatra.mj.majia4.widget.city.CityPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        Server.up();
    }

    /**
     * Pops the next started intent and checks its target class; when nothing was started, the null
     * intent makes the test fail with an exception.
     */
    static Intent started(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void set(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits until the adapter has items and the list has laid out children;
     * findViewHolderForAdapterPosition only finds attached holders, so the position must be among
     * the laid-out rows.
     */
    static View row(RecyclerView rv, int position) {
        Server.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() > 0);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void user() {
        new UserInfo(RuntimeEnvironment.getApplication()).saveUser("张三", "13812345678");
    }

    @Test
    public void testActivityChecksAndCity() {
        TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        click(a, R.id.lyTest_address);
        Dialog d = ShadowDialog.getLatestDialog();
        // The second column of the picker's selection is what confirm writes into the address
        // field, and confirm also dismisses the dialog.
        String city = ((CityPicker) d.findViewById(R.id.tpCity)).getSelect().get(1);
        d.findViewById(R.id.tvWheel_confirm).performClick();
        assertEquals(city, text(a.getWindow().getDecorView(), R.id.tvTest_address));
        assertFalse(d.isShowing());
        set(a, R.id.etTest_name, "_");
        click(a, R.id.btnTest_next);
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        set(a, R.id.etTest_name, "张三");
        set(a, R.id.etTest_mobile, "1381234");
        click(a, R.id.btnTest_next);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        set(a, R.id.etTest_mobile, "13812345678");
        click(a, R.id.btnTest_next);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lyTest_succeed).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lyTest_data).getVisibility());
    }

    @Test
    public void calculatorBothModesPeriodAndHelp() {
        GeneralCalculatorActivity a = Robolectric.buildActivity(GeneralCalculatorActivity.class).setup().get();
        View v = a.getWindow().getDecorView();
        set(a, R.id.etCalculator_number, "10");
        set(a, R.id.etCalculator_rate, "4.8");
        // With amount 10 and rate 4.8 the results fit 100000 over 12 months at 0.4% a month with
        // equal payments: 8551.59 a month, 2619.03 interest and 102619.03 in total.
        assertEquals("8551.59", text(v, R.id.tvCalculator_month));
        assertEquals("2619.03", text(v, R.id.tvCalculator_accrual));
        assertEquals("102619.03", text(v, R.id.tvCalculator_price));
        set(a, R.id.etCalculator_rate, ".");//输入不完整时保留上次结果
        assertEquals("8551.59", text(v, R.id.tvCalculator_month));
        set(a, R.id.etCalculator_rate, "4.8");
        click(a, R.id.tvCalculator_B);
        set(a, R.id.etCalculator_number, "12");
        // In mode B, amount 12 gives 120000 repaid at 10000 a month: the first month adds 480
        // interest (10480.00), the last adds 40 (10040.00), and the total interest is 480 × 13 / 2
        // = 3120.
        assertEquals("3120", text(v, R.id.tvCalculator_accrual));
        click(a, R.id.tvCalculator_detail);
        ListView lv = a.findViewById(R.id.lvCalculator);
        ListAdapter list = lv.getAdapter();
        assertEquals(12, list.getCount());
        assertEquals("10480.00", text(list.getView(0, null, null), R.id.tvItem_money));
        assertEquals("10040.00", text(list.getView(11, null, null), R.id.tvItem_money));
        click(a, R.id.rlCalculator_Year);
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.wheel1)).setValue(1);
        ((WheelView) d.findViewById(R.id.wheel2)).setValue(6);
        d.findViewById(R.id.tvWheel_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());
        // Wheel values 1 and 6 give 18 periods, shown in the period label; the open detail list
        // follows the change to 18 rows.
        assertTrue(text(v, R.id.tvCalculator_year).contains("( 18 )"));
        assertEquals(18, lv.getAdapter().getCount());
        click(a, R.id.tvCalculator_help);
        d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.tvView_know).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void heFuNeedsUserThenChecksInput() {
        // Without a user, next leads to LoginActivity; after a user is saved and permissions are
        // granted, a fresh activity prefills name and mobile.
        HeFuActivity a = Robolectric.buildActivity(HeFuActivity.class).setup().get();
        click(a, R.id.flHE_next);
        started(a, LoginActivity.class);
        user();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a = Robolectric.buildActivity(HeFuActivity.class).setup().get();
        assertEquals("张三", text(a.getWindow().getDecorView(), R.id.etHE_name));
        assertEquals("13812345678", text(a.getWindow().getDecorView(), R.id.etHE_mobile));
        click(a, R.id.flHE_next);
        // Valid prefilled input reaches the "feature not open yet" toast; a mobile beginning with
        // 12 and an empty name are refused with their own toasts.
        assertEquals("暂未开放该功能", ShadowToast.getTextOfLatestToast());
        set(a, R.id.etHE_mobile, "12345678901");
        click(a, R.id.flHE_next);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        set(a, R.id.etHE_name, "");
        click(a, R.id.flHE_next);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请输入正确的姓名"));
    }

    @Test
    public void creditCardBanksOpenTheirPages() {
        CreditCardActivity a = Robolectric.buildActivity(CreditCardActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvCredit);
        View bank = row(rv, 0);
        assertEquals("招商银行", text(bank, R.id.tvItem_name));
        bank.performClick();
        // The first bank opens BankClassifyActivity with bank "1"; the third row requires login
        // first and, once a user exists, opens WebActivity with that bank's page.
        assertEquals("1", started(a, BankClassifyActivity.class).getStringExtra("bank"));
        row(rv, 2).performClick();
        started(a, LoginActivity.class);
        user();
        row(rv, 2).performClick();
        assertEquals("http://bank.example/3/show", started(a, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void toLoanKindsOpenTheirLoans() {
        ToLoanActivity a = Robolectric.buildActivity(ToLoanActivity.class).setup().get();
        View kind = row(a.findViewById(R.id.lvToLoan), 0);
        // The first kind opens ToLoanDActivity with the row's name as "title" and a non-empty
        // serialized loan list under "loan".
        kind.performClick();
        Intent i = started(a, ToLoanDActivity.class);
        assertEquals(text(kind, R.id.tvItem_name), i.getStringExtra("title"));
        assertFalse(((ArrayList<Loan>) i.getSerializableExtra("loan")).isEmpty());
    }
}
