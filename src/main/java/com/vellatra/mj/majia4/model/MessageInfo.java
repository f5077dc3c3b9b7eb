package com.vellatra.mj.majia4.model;

/**
 * 我的消息
 */
public class MessageInfo {
    private String title;
    private String text;
    private String date;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }
}
