package com.vellatra.mj.majia4.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vellatra.mj.majia4.okhttp.builder.PostFormBuilder;
import com.vellatra.mj.majia4.okhttp.callback.JSONCallBack;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：共用一个 OkHttpClient，结果回到主线程
 */
public class OkHttpUtils {

    private static OkHttpUtils instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * 异步执行，回调在主线程；已取消的请求不回调
     */
    public void execute(Request request, final JSONCallBack callback) {
        final int id = 0;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, null, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    deliver(call, new JSONObject(response.body().string()), null, callback, id);
                } catch (Exception e) {
                    deliver(call, null, e, callback, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final Call call, final JSONObject json, final Exception e, final JSONCallBack callback, final int id) {
        if (call.isCanceled()) {
            return;
        }
        // 以 tag 为标记投递，cancelTag 可撤回尚未执行的回调
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (e == null) {
                    callback.onResponse(json, id);
                } else {
                    callback.onError(call, e, id);
                }
                callback.onAfter(id);
            }
        }, call.request().tag(), SystemClock.uptimeMillis());
    }

    /**
     * 取消该 tag 排队中和进行中的请求
     */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        handler.removeCallbacksAndMessages(tag);
    }
}
