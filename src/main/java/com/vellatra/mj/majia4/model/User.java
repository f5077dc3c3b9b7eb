package com.vellatra.mj.majia4.model;

/**
 * 登录用户
 */
public class User {
    private String id;
    private String name;
    private String mobile;

    public User(String id, String name, String mobile) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
