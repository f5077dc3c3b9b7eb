/*
 * Lets an object expose the CookieStore it uses.
 */
package com.vellatra.mj.majia4.okhttp.cookie.store;

/**
 * 自定义cookie
 */

public interface HasCookieStore {

    CookieStore getCookieStore();

}
