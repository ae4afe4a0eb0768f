/*
 * Mutable holder for four int fields, three bean balances and an account id, each with a plain
 * getter and setter. No conversion or arithmetic between the balances happens here.
 */
package com.zaldavo.priveria.data;

public class ExchangeSilverBean {


    /**
     * goldBean : 0
     * accountId : 101
     * starBean : 0
     * silverBean : 16
     */

    private int goldBean;
    /**
     * All four fields default to 0; setSilverBean and the other setters replace a value outright
     * rather than adding to it.
     */
    private int accountId;
    private int starBean;
    private int silverBean;

    public int getSilverBean() {
        return silverBean;
    }

    public void setSilverBean(int silverBean) {
        this.silverBean = silverBean;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getStarBean() {
        return starBean;
    }

    public void setStarBean(int starBean) {
        this.starBean = starBean;
    }

    public int getGoldBean() {
        return goldBean;
    }

    public void setGoldBean(int goldBean) {
        this.goldBean = goldBean;
    }
}
