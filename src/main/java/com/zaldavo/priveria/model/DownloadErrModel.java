/*
 * Pairs a mid string with an int count, both changed only through setters; count starts at 0.
 */
package com.zaldavo.priveria.model;

public class DownloadErrModel {
    private String mid;
    private int count;

    public String getMid() {
        return mid;
    }

    public int getCount() {
        return count;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
