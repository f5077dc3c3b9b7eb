/*
 * Plain stand-in for the Weibo SDK's LogUtil (the served Weibo artifact lacks it):
 * hands the message on to android.util.Log.
 */
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
