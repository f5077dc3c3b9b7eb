/*
 * Launches MainActivity under Robolectric with HTTP traffic sent through a local proxy port. It
 * lets the main looper run for about two seconds, then prints the visible view tree along with any
 * TextView text. It asserts nothing and works only as a manual runner.
 */
package com.vellatra.mj.majia4;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellatra.mj.majia4.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * 启动应用：MainActivity 在 Robolectric 中运行，请求经代理发往本机的服务器替身（见 README）。
 * 不在普通测试中运行：mvn test -Dtest=AppStart -Dapp.port=8080
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port comes from the app.port system property and falls back to 8080.
        System.setProperty("http.proxyPort", System.getProperty("app.port", "8080"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 100 rounds of idling, each followed by a 20 ms sleep, give background responses time to
        // arrive and their main-thread callbacks time to run.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Views that are not visible are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Each level of nesting adds two spaces of indent before the class name.
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
