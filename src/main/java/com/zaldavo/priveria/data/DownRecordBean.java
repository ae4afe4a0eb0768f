/*
 * Mutable pair of a String mid and an int count with plain accessors; count starts at 0 and is
 * only ever replaced through setCount, never incremented here.
 */
package com.zaldavo.priveria.data;

public class DownRecordBean {


    public String getMid() {
        return mid;
    }

    public int getCount() {
        return count;
    }

    private String mid;

    private int count;

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
