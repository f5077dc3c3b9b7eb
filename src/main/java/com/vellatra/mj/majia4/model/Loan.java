package com.vellatra.mj.majia4.model;

import java.io.Serializable;

/**
 * 贷款产品
 */
public class Loan implements Serializable {
    private String name;
    private String pic;
    private String rate;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getRate() {
        return rate;
    }
}
