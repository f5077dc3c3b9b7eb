/*
 * Fills name and mobile on a fresh LoginActivity and presses login, then checks the outcome.
 * Invalid input leaves the screen open with a validation toast and MyApp not logged in. Valid
 * input replaces any saved user, sets RESULT_OK and finishes the activity.
 */
package com.vellatra.mj.majia4.ui.login;

import android.app.Activity;
import android.widget.EditText;

import com.vellatra.mj.majia4.MyApp;
import com.vellatra.mj.majia4.R;
import com.vellatra.mj.majia4.db.UserInfo;
import com.vellatra.mj.majia4.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static LoginActivity login(String name, String mobile) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etLogin_name)).setText(name);
        ((EditText) a.findViewById(R.id.etLogin_mobile)).setText(mobile);
        a.findViewById(R.id.btnLogin).performClick();
        return a;
    }

    @Test
    public void badNameOrMobileKeepsScreenOpen() {
        // A one-character name is refused with the naming rule: 2 to 20 characters of letters,
        // digits, underscore or Chinese, not ending in an underscore. A ten-digit mobile is
        // refused with its own toast.
        assertFalse(login("张", "13812345678").isFinishing());
        assertEquals("请输入正确的姓名,取值范围为a-z,A-Z,0-9,\"_\",汉字，不能以\"_\"结尾,用户名必须是2-20位", ShadowToast.getTextOfLatestToast());
        assertFalse(login("张三", "1381234567").isFinishing());
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApp.getInstance().isLogin());
    }

    @Test
    public void goodValuesReplaceUserAndFinish() {
        // A different user is saved first, so the assertions show that login overwrites it instead
        // of keeping the earlier one.
        new UserInfo(MyApp.getInstance()).saveUser("李四", "13900000000");
        LoginActivity a = login("张三", "13812345678");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(MyApp.getInstance().isLogin());
        User user = new UserInfo(a).getUser();
        assertEquals("张三", user.getName());
        assertEquals("13812345678", user.getMobile());
    }
}
