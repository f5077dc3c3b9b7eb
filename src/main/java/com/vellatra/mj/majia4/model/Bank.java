package com.vellatra.mj.majia4.model;

/**
 * 银行：申卡进度、银行服务、卡片激活各有一个页面
 */
public class Bank {
    private String id;
    private String bankName;
    private String pic;
    private String showUrl;
    private String scheduleUrl;
    private String statusUrl;
    private String activationUrl;

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getPic() {
        return pic;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public String getScheduleUrl() {
        return scheduleUrl;
    }

    public String getStatusUrl() {
        return statusUrl;
    }

    public String getActivationUrl() {
        return activationUrl;
    }
}
