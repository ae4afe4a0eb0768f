/*
 * Holds an account's balances and withdrawal settings: an account id, a long coin count, an
 * extract flag and limits, and three int bean counts. Each accessor only copies its value, so
 * nothing checks extractMin against extractMax or extractCash against either.
 */
package com.zaldavo.priveria.data;

public class PersonalPayBean {

    private int accountId;
    /**
     * coin is long while the bean counts are int, so only coin can hold values above 2147483647.
     */
    private long coin;
    /**
     * extract_flag is a bare int code, and any value round-trips unchanged.
     */
    private int extract_flag;
    private int extractCash;
    private int extractMax;
    /**
     * The limits and extractCash are whole ints, so fractional amounts cannot be held.
     */
    private int extractMin;
    private int gold_bean;
    private int silver_bean;
    private int star_bean;

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public long getCoin() {
        return coin;
    }

    public void setExtract_flag(int extract_flag) {
        this.extract_flag = extract_flag;
    }

    public int getExtract_flag() {
        return extract_flag;
    }

    public void setExtractCash(int extractCash) {
        this.extractCash = extractCash;
    }

    public int getExtractCash() {
        return extractCash;
    }

    public void setExtractMax(int extractMax) {
        this.extractMax = extractMax;
    }

    public int getExtractMax() {
        return extractMax;
    }

    public void setExtractMin(int extractMin) {
        this.extractMin = extractMin;
    }

    public int getExtractMin() {
        return extractMin;
    }

    public int getGold_bean() {
        return gold_bean;
    }

    public void setGold_bean(int gold_bean) {
        this.gold_bean = gold_bean;
    }

    public int getSilver_bean() {
        return silver_bean;
    }

    public void setSilver_bean(int silver_bean) {
        this.silver_bean = silver_bean;
    }

    public int getStar_bean() {
        return star_bean;
    }

    public void setStar_bean(int star_bean) {
        this.star_bean = star_bean;
    }
}
