package com.vellatra.mj.majia4.okhttp.callback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 返回 JSON 对象的回调，在主线程执行
 */
public abstract class JSONCallBack {

    public abstract void onResponse(JSONObject response, int id);

    public abstract void onError(Call call, Exception e, int id);

    /**
     * onResponse 或 onError 之后调用
     */
    public void onAfter(int id) {
    }
}
