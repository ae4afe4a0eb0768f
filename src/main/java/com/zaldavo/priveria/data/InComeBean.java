/*
 * Holds a user's income summary: a heat total, a withdrawable cash amount, a payment-setup flag
 * and a details address, each with a plain getter and setter.
 */
package com.zaldavo.priveria.data;

public class InComeBean {
    //    wx_auth_status	微信收款是否设置: 0: 未设置, 1:已设置
    //    "pop_num": 总收入热度
    //    "cash":可提现金额 ,
    //    detail_url 收益明细地址
    private long pop_num;
    /**
     * This is a double, so decimal amounts such as 0.1 are stored only approximately; round or
     * format them before showing or comparing.
     */
    private double cash;
    private int wxAuth;
    private String detailUrl;


    public long getPop_num() {
        return pop_num;
    }

    public void setPop_num(long pop_num) {
        this.pop_num = pop_num;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public int getWxAuth() {
        return wxAuth;
    }

    public void setWxAuth(int wxAuth) {
        this.wxAuth = wxAuth;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
