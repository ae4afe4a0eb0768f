/*
 * One holder shared by badge and ride data: url is common to both, bid and its strings belong to
 * badges, and rid with its fields belongs to rides.
 */
package com.zaldavo.priveria.model;

public class SimpleDataModel {

    //共用
    public String url;
    //勋章
    public long bid;
    public String title, intro, status, tip, forward;
    //坐骑
    public long rid;
    public int coin;
    public String img, color, innerImg, useTip;

}
