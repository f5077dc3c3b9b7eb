package com.vellatra.mj.majia4.model;

/**
 * 广告条、大图
 */
public class Banner {
    private String id;
    private String pic;
    private String urlStr;
    private String title;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getUrlStr() {
        return urlStr;
    }

    public String getTitle() {
        return title;
    }
}
