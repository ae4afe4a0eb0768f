/*
 * Mutable holder for a week-star summary: header texts such as a head image, name and tip, four
 * top-ranking strings, and two nested lists, topFans of TopFansBeen and gifts of GiftsBeen. Fields
 * are set and read only through plain accessors with no checks or copies, so a list handed to a
 * setter is the very object a getter later returns, and changes made to it through either
 * reference show in both.
 */
package com.zaldavo.priveria.data;

import java.util.List;

public class AnchorWeekStarBeen {
    private String headimg;
    private String name;
    private String tip;
    private String topImg;
    /**
     * topNum, topRank, topLess and topMore are Strings, so any numbers in them arrive already
     * formatted and are not compared or summed in this class.
     */
    private String topNum;
    private String topRank;
    private String topLess;
    private String topMore;
    /**
     * Both lists stay null until their setters run, so a caller iterating them must handle null as
     * well as an empty list.
     */
    private List<TopFansBeen> topFans;
    private List<GiftsBeen> gifts;

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTopImg() {
        return topImg;
    }

    public void setTopImg(String topImg) {
        this.topImg = topImg;
    }

    public String getTopNum() {
        return topNum;
    }

    public void setTopNum(String topNum) {
        this.topNum = topNum;
    }

    public String getTopRank() {
        return topRank;
    }

    public void setTopRank(String topRank) {
        this.topRank = topRank;
    }

    public String getTopLess() {
        return topLess;
    }

    public void setTopLess(String topLess) {
        this.topLess = topLess;
    }

    public String getTopMore() {
        return topMore;
    }

    public void setTopMore(String topMore) {
        this.topMore = topMore;
    }

    public List<TopFansBeen> getTopFans() {
        return topFans;
    }

    /**
     * The reference is stored as given; no copy is made.
     */
    public void setTopFans(List<TopFansBeen> topFans) {
        this.topFans = topFans;
    }

    public List<GiftsBeen> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftsBeen> gifts) {
        this.gifts = gifts;
    }

}
