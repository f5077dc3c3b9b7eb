/*
 * Validates usernames and mainland mobile numbers with whole-string regex matches. Null input
 * always gives false and never reaches the matcher.
 */
package com.vellatra.mj.majia4.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularUtils {

    /**
     * 用户名：a-z,A-Z,0-9,"_",汉字，不能以"_"结尾，2-20位
     */
    private static final String REGEX_USERNAME = "^[\\w\\u4e00-\\u9fa5]{1,19}[a-zA-Z0-9\\u4e00-\\u9fa5]$";
    /**
     * 手机号（精确）：中国大陆号段
     */
    private static final String REGEX_MOBILE_EXACT = "^((13[0-9])|(14[5-9])|(15[0-35-9])|(16[2567])|(17[0-8])|(18[0-9])|(19[0-35-9]))\\d{8}$";
    /**
     * 手机号（简单）：1 开头的 11 位数字
     */
    private static final String REGEX_MOBILE_SIMPLE = "^1\\d{10}$";

    public static boolean isUsername(CharSequence input) {
        // Pattern.matches compiles the pattern on every call and needs the whole input to match.
        // "a_b" passes, but "ab_" fails because the last character cannot be an underscore.
        return input != null && Pattern.matches(REGEX_USERNAME, input);
    }

    public static boolean isMobileExact(CharSequence input) {
        return input != null && Pattern.matches(REGEX_MOBILE_EXACT, input);
    }

    public static boolean isMobileSimple(CharSequence input) {
        return input != null && Pattern.matches(REGEX_MOBILE_SIMPLE, input);
    }
}
