/*
 * Drives the personal tab of MainActivity and the two screens it opens, the message list and the
 * loan application, against the ApiServer that setUp routes HTTP through. Each test saves users
 * through UserInfo, then reads results back from views, started intents, toasts and the forms
 * ApiServer recorded. The tests rely on the first saved user getting id "1" and the second id "2".
 * Main-looper idling and Server.waitFor are needed because tab switches and network replies only
 * take effect once queued main-thread work has run.
 */
package com.vellatra.mj.majia4;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellatra.mj.majia4.db.UserInfo;
import com.vellatra.mj.majia4.ui.MainActivity;
import com.vellatra.mj.majia4.ui.login.LoginActivity;
import com.vellatra.mj.majia4.ui.main.GeneralCalculatorActivity;
import com.vellatra.mj.majia4.ui.personage.LoanApplyActivity;
import com.vellatra.mj.majia4.ui.personage.MessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonageTest {
    /**
     * Built on the Robolectric application, so a user saved here is the one the activities read
     * when they start.
     */
    private final UserInfo users = new UserInfo(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        // Starts an ApiServer on a free port and points the HTTP proxy properties at it, so every
        // request the app makes in the test reaches that server.
        Server.up();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the next intent the activity started, or null when the click started nothing;
     * calling getComponent on that null then fails the test with an exception.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Idling the main looper lets the fragment switch caused by the click finish before views of
     * the new tab are looked up.
     */
    private static void tab(MainActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void personageShowsUserAndOpensEntries() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(a, R.id.lyMain_my);
        // With no saved user the name field shows the log-in/register prompt, and the user row,
        // messages and apply entries all lead to LoginActivity.
        assertEquals("登录/注册", text(a, R.id.tvPersonage_name));
        assertEquals(LoginActivity.class.getName(), click(a, R.id.lyPersonage_user).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), click(a, R.id.tvPersonage_message).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), click(a, R.id.tvPersonage_apply).getComponent().getClassName());

        // The tab is left and reopened after saving, so the name and mobile are read with the user
        // already present.
        users.saveUser("张三", "13812345678");
        tab(a, R.id.lyMain);
        tab(a, R.id.lyMain_my);
        assertEquals("张三", text(a, R.id.tvPersonage_name));
        assertEquals("13812345678", text(a, R.id.tvPersonage_mobile));
        Intent i = click(a, R.id.tvPersonage_message);
        assertEquals(MessageActivity.class.getName(), i.getComponent().getClassName());
        // Messages open with extra "main" true, and the loan application receives the signed-in
        // user's id as the string extra "uId".
        assertTrue(i.getBooleanExtra("main", false));
        i = click(a, R.id.tvPersonage_apply);
        assertEquals(LoanApplyActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("uId"));
        assertEquals(GeneralCalculatorActivity.class.getName(), click(a, R.id.tvPersonage_calculator).getComponent().getClassName());
    }

    @Test
    public void messagesListedElseEmptyText() {
        users.saveUser("张三", "13812345678"); // id 1：有消息
        // The "main" extra matches what the personage tab sends; the header title is set at once,
        // but the list only fills after the reply arrives.
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("main", true)).setup().get();
        assertEquals("我的消息", text(m, R.id.tvHeader_Title));
        ListView lv = m.findViewById(R.id.lvMessage);
        // The adapter is only attached once the server's reply has been handled, so the test polls
        // for it instead of asserting straight away.
        Server.waitFor(() -> lv.getAdapter() != null);
        ListAdapter adapter = lv.getAdapter();
        // User 1 has three messages on the server; the first row's title and date come straight
        // from the reply, and the empty-text view stays gone.
        assertEquals(3, adapter.getCount());
        View item = adapter.getView(0, null, lv);
        assertEquals("欢迎使用", ((TextView) item.findViewById(R.id.tvMessage_title)).getText().toString());
        assertEquals("2017-06-01", ((TextView) item.findViewById(R.id.tvMessage_date)).getText().toString());
        assertEquals(View.GONE, m.findViewById(R.id.tvMessage_empty).getVisibility());

        users.saveUser("李四", "13912345678"); // id 2：没有消息
        // The second saved user replaces the first and has no messages, so the empty text becomes
        // visible in place of the list.
        MessageActivity none = Robolectric.buildActivity(MessageActivity.class).setup().get();
        Server.waitFor(() -> none.findViewById(R.id.tvMessage_empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无消息", text(none, R.id.tvMessage_empty));
    }

    @Test
    public void applicationStoredBadMobileRefused() {
        users.saveUser("张三", "13812345678");
        // Province and city are seeded in the "Address" preferences under AdminArea and Locality;
        // the submitted form carries them as "province" and "city".
        RuntimeEnvironment.getApplication().getSharedPreferences("Address", 0).edit()
                .putString("Address_AdminArea", "浙江省").putString("Address_Locality", "杭州市").commit();
        // The recorded form list may already hold earlier submissions, so the test checks growth
        // by one and reads the new entry at index before.
        int before = Server.applications().size();
        LoanApplyActivity a = Robolectric.buildActivity(LoanApplyActivity.class, new Intent().putExtra("uId", "1")).setup().get();
        assertEquals("张三", text(a, R.id.etApply_name));
        EditText mobile = a.findViewById(R.id.etApply_mobile);
        // A seven-digit mobile is refused with a toast and the screen stays open; the loan amount
        // is set once and kept for the second try.
        mobile.setText("1381234");
        ((EditText) a.findViewById(R.id.etApply_loan)).setText("5");
        a.findViewById(R.id.tvApply_submit).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        mobile.setText("13812345678");
        a.findViewById(R.id.tvApply_submit).performClick();
        // Submission is asynchronous, and the activity only finishes after the server answers, so
        // the test waits on isFinishing.
        Server.waitFor(a::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, Server.applications().size());
        // The new form holds the typed loan amount, the uId from the intent extra, the corrected
        // mobile and the seeded city and province.
        Map<String, String> form = Server.applications().get(before);
        assertEquals("5", form.get("loan"));
        assertEquals("1", form.get("uId"));
        assertEquals("13812345678", form.get("mobile"));
        assertEquals("杭州市", form.get("city"));
        assertEquals("浙江省", form.get("province"));
    }
}
