package com.vellatra.mj.majia4.model;

import java.util.ArrayList;

/**
 * 贷款分类及其产品
 */
public class ToLoan {
    private String kind;
    private ArrayList<Loan> productInfoList;

    public String getKind() {
        return kind;
    }

    public ArrayList<Loan> getProductInfoList() {
        return productInfoList;
    }
}
