package com.vellatra.mj.majia4;

import android.app.Application;

import com.vellatra.mj.majia4.db.UserInfo;

public class MyApp extends Application {

    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }

    /**
     * 是否已登录：本地存有用户即为登录
     */
    public boolean isLogin() {
        return new UserInfo(this).hasData();
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }
}
