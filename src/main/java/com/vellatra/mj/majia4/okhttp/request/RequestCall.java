package com.vellatra.mj.majia4.okhttp.request;

import com.vellatra.mj.majia4.okhttp.OkHttpUtils;
import com.vellatra.mj.majia4.okhttp.callback.JSONCallBack;

import okhttp3.Request;

/**
 * 构建好的请求，execute 时发出
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(JSONCallBack callback) {
        OkHttpUtils.getInstance().execute(request, callback);
    }
}
