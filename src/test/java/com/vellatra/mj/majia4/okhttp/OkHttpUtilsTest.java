/*
 * Checks the callback contract of OkHttpUtils.post with a JSONCallBack: a good reply gives
 * onResponse then onAfter, while a refused connection, an error status or a non-JSON body gives
 * onError then onAfter. Requests cancelled by tag give no callbacks at all. Every callback appends
 * to events, with " off main" added when it runs off the main looper, so order and thread are both
 * checked by one list comparison.
 */
package com.vellatra.mj.majia4.okhttp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.vellatra.mj.majia4.Server;
import com.vellatra.mj.majia4.okhttp.callback.JSONCallBack;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class OkHttpUtilsTest {

    private final List<String> events = new ArrayList<>();

    // 记下回调顺序，不在主线程的会标出
    private void post(Object tag) {
        // The request reaches the local server only through the proxy properties Server sets; the
        // tag is what cancelTag matches on.
        OkHttpUtils.post().url("http://api.example/api/GetMainPageInfo.aspx?").addParams("action", "GetBannerList")
                .tag(tag).build().execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        add("response " + response.optString("ret"));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        add("error");
                    }

                    @Override
                    public void onAfter(int id) {
                        add("after");
                    }
                });
    }

    private void add(String event) {
        // Callbacks on the main looper are recorded bare, so any delivery from another thread
        // makes the expected list differ.
        events.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + " off main");
    }

    @Test
    public void answerReachesOnResponseThenOnAfter() {
        Server.up();
        post(this);
        Server.waitFor(() -> events.contains("after"));
        assertEquals(Arrays.asList("response 1", "after"), events);
    }

    @Test
    public void failuresReachOnErrorThenOnAfter() throws Exception {
        // down leaves the proxy on a closed port, so the first request fails to connect and yields
        // error then after.
        Server.down();
        post(this);
        Server.waitFor(() -> events.size() == 2);
        // 本机小服务器充当代理：先答 500（内容是 JSON），再答 200（内容不是 JSON）
        int[] n = {0};
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", x -> {
            // n counts requests: the first gets status 500 with a JSON body, the second status 200
            // with an HTML body, and both must end in onError.
            byte[] body = (n[0] == 0 ? "{\"ret\":\"1\"}" : "<html></html>").getBytes();
            x.getResponseHeaders().set("Connection", "close");
            x.sendResponseHeaders(n[0]++ == 0 ? 500 : 200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        bad.start();
        System.setProperty("http.proxyPort", "" + bad.getAddress().getPort());
        post(this);
        Server.waitFor(() -> events.size() == 4);
        post(this);
        Server.waitFor(() -> events.size() == 6);
        bad.stop(0);
        assertEquals(Arrays.asList("error", "after", "error", "after", "error", "after"), events);
    }

    @Test
    public void cancelTagStopsDelivery() throws Exception {
        Server.up();
        ShadowLooper.idleMainLooper();
        Object tag = new Object();
        post(tag);
        // 等答复排到主线程、请求已结束，再发一个进行中的，一起取消
        for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        post(tag);
        OkHttpUtils.getInstance().cancelTag(tag);
        post(this);
        Server.waitFor(() -> events.contains("after"));
        assertEquals(Arrays.asList("response 1", "after"), events);
    }
}
