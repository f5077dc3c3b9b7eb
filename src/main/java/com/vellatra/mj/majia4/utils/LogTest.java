/*
 * Thin wrappers that write debug log lines under a fixed tag or a given one, and show short toasts
 * through the application instance.
 */
package com.vellatra.mj.majia4.utils;

import android.util.Log;
import android.widget.Toast;

import com.vellatra.mj.majia4.MyApp;

/**
 * 日志与提示
 */
public class LogTest {

    private static final String TAG = "majia4";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void showShort(String msg) {
        Toast.makeText(MyApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
