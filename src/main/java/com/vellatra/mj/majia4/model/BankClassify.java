package com.vellatra.mj.majia4.model;

/**
 * 信用卡
 */
public class BankClassify {
    private String name;
    private String pic;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
