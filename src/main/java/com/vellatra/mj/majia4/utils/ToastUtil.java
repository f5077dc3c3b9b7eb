/*
 * Shows short toasts, either with a caller's context and text or with a string resource through
 * the application instance.
 */
package com.vellatra.mj.majia4.utils;

import android.content.Context;
import android.widget.Toast;

import com.vellatra.mj.majia4.MyApp;

public class ToastUtil {

    public static void showInfo(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showInfo(int resId) {
        Toast.makeText(MyApp.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
