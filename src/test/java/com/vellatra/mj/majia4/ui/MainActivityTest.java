/*
 * Checks which fragment MainActivity shows in its flMain container, depending on the bottom tab
 * clicked, whether a user is saved and the "Main_State" flag in the "share_data" preferences. It
 * also checks that two back presses finish the activity and that recreation returns to the loan
 * tab while still receiving the "Address" broadcast. shown() reduces the fragment manager's state
 * to one class per check.
 */
package com.vellatra.mj.majia4.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.Server;
import com.vellatra.mj.majia4.db.UserInfo;
import com.vellatra.mj.majia4.ui.loan.LoanFragment;
import com.vellatra.mj.majia4.ui.login.LoginActivity;
import com.vellatra.mj.majia4.ui.main.CardFragment;
import com.vellatra.mj.majia4.ui.main.MainFragment;
import com.vellatra.mj.majia4.ui.main.TestFragment;
import com.vellatra.mj.majia4.ui.personage.PersonageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Server.up();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Drains the main looper once, then scans the non-hidden fragments in flMain: it returns null
     * when none is visible, the fragment's class when one is, and Void.class when two or more are,
     * so both a missing and an overlapping fragment fail the assertion.
     */
    private static Class<?> shown(MainActivity a) {
        Server.waitFor(() -> true);
        Class<?> shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.flMain && !f.isHidden()) shown = shown == null ? f.getClass() : Void.class;//两个同时显示
        }
        return shown;
    }

    @Test
    public void tabsSwitchAndDoubleBackFinishes() {
        MainActivity a = start();
        // With no user and no Main_State the home tab is TestFragment and the loan tab button is
        // gone, yet clicking it still switches to LoanFragment.
        assertEquals(TestFragment.class, shown(a));
        assertEquals(View.GONE, a.findViewById(R.id.lyMain_loan).getVisibility());
        a.findViewById(R.id.lyMain_loan).performClick();
        assertEquals(LoanFragment.class, shown(a));
        a.findViewById(R.id.lyMain_find).performClick();
        assertEquals(CardFragment.class, shown(a));
        a.findViewById(R.id.lyMain_my).performClick();
        assertEquals(PersonageFragment.class, shown(a));
        a.findViewById(R.id.lyMain).performClick();
        assertEquals(TestFragment.class, shown(a));

        // The first back press keeps the activity open; a second press right after it finishes the
        // activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void homeIsMainFragmentForSignedInUser() {
        // A saved user alone changes the home tab from TestFragment to MainFragment.
        new UserInfo(RuntimeEnvironment.getApplication()).saveUser("张三", "13812345678");
        assertEquals(MainFragment.class, shown(start()));
    }

    @Test
    public void loginResultShowsLoanTab() {
        // With Main_State true and no user, the apply button on TestFragment starts LoginActivity
        // for a result.
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).edit().putBoolean("Main_State", true).commit();
        MainActivity a = start();
        a.findViewById(R.id.btnTest_apply).performClick();
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        new UserInfo(a).saveUser("张三", "13812345678");
        // Saving the user before delivering RESULT_OK mirrors a successful login; the activity
        // then shows LoanFragment, hides the home tab button and shows the loan tab button.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(LoanFragment.class, shown(a));
        assertEquals(View.GONE, a.findViewById(R.id.lyMain).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lyMain_loan).getVisibility());
    }

    @Test
    public void signedInLoanStartSwitchesToMy() {
        // Main_State together with a saved user makes LoanFragment the starting fragment.
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).edit().putBoolean("Main_State", true).commit();
        new UserInfo(RuntimeEnvironment.getApplication()).saveUser("张三", "13812345678");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertEquals(LoanFragment.class, shown(a));
        a.findViewById(R.id.lyMain_my).performClick();
        assertEquals(PersonageFragment.class, shown(a));

        // After recreation the activity is back on LoanFragment, not on the my tab chosen before.
        a = c.recreate().get();//旋转屏幕后重建
        assertEquals(LoanFragment.class, shown(a));
        MainActivity b = a;//重建后仍收到定位结果
        // Sends the "Address" broadcast with a string array in "msg"; its second element ends up
        // as "NowAddress" in the "Address" preferences. The wait is needed because the broadcast
        // is handled through the main looper.
        b.sendBroadcast(new Intent("Address").putExtra("msg", new String[]{"广东省", "深圳市", "南山区", "22.5", "113.9", "科技园"}));
        Server.waitFor(() -> "深圳市".equals(b.getSharedPreferences("Address", 0).getString("NowAddress", null)));
        // Tab switching still works on the recreated activity.
        a.findViewById(R.id.lyMain_my).performClick();
        assertEquals(PersonageFragment.class, shown(a));
    }
}
