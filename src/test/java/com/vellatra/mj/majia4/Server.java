/*
 * Points the JVM's HTTP proxy properties at a local port, so the app's fixed API host is reached
 * through it. up uses the port ApiServer.start(0) returns; down uses a port that was bound and
 * closed again, so connections are refused. waitFor runs the Robolectric main looper while polling
 * a condition for up to five seconds, and applications and lastForm expose what ApiServer
 * recorded.
 */
package com.vellatra.mj.majia4;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import stub.ApiServer;

/** 测试用：启动服务器替身，JVM 代理设置把应用的固定地址指向它 */
public class Server {

    public static void up() {
        try {
            proxy(ApiServer.start(0));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** 代理指向已关闭的本机端口：服务器不可达 */
    public static void down() {
        // Port 0 lets the OS pick a free port; try-with-resources closes the socket before the
        // proxy is used, leaving nothing listening there.
        try (ServerSocket s = new ServerSocket(0)) {
            proxy(s.getLocalPort());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // An empty list means no host bypasses the proxy, including local addresses that the JVM's
        // default list would exclude.
        System.setProperty("http.nonProxyHosts", "");
    }

    public static void waitFor(BooleanSupplier condition) {
        // Each round runs queued main-looper work first, so callbacks posted from network threads
        // can change the condition; it checks every 10 ms and fails the test after 5000 ms.
        // waitFor(() -> true) therefore just drains the looper once.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("等待超时");
    }

    public static List<Map<String, String>> applications() {
        return ApiServer.applications;
    }

    public static Map<String, String> lastForm() {
        return ApiServer.lastForm;
    }
}
