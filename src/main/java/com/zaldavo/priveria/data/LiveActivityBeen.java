/*
 * Carries the activity settings for a live room: rank and score flags, rocket details, pendant and
 * badge lists, and gift, recharge and skin settings. Some settings are private with a getter and
 * setter, while others are public fields with no accessors. Because it implements Serializable,
 * its lists and strings travel with an instance when it is serialized.
 */
package com.zaldavo.priveria.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * a field then makes earlier serialized copies fail to load.
 */
public class LiveActivityBeen  implements Serializable {

    /**
     * gid : 1
     * topRank : 1
     * guardScore : 1
     * weekStar : 1
     * hotRank : 1
     * guardKnightScore : 1
     * guardAngelScore : 1
     * quickBtnTip : 1
     */

    private int gid;
    private int topRank;
    private int guardScore;
    private int setName;
    private  int  rocketTime;
    private int weekStar;
    private int hotRank;
    private int guardKnightScore;
    private int guardAngelScore;
    private String quickBtnTip;
    private String rocketTitle;
    private String rocketLiveId;
    public int giftIconTip;//火箭显示
    /**
     * Serializing this object also serializes the list and its elements, so LiveActPendant and
     * LiveActBadge must be Serializable for writeObject to succeed.
     */
    private List<LiveActPendant> pendant;
    private List<LiveActBadge> badge;
    public int forcenewGiftId;//强更礼物
    public int forcenewRechargeTime;//首充时间
    public int animatnewGiftId;//连送礼物
    public String animatnewGiftImgGray;
    public String cgId;
    public String  cgBtnName;
    /**
     * This public field is unchecked and stays null until it is assigned, so callers must
     * null-check it before iterating.
     */
    public ArrayList<String> cgPopFlag;
    public String  cgTitle;
    public String  cgBgImg;
    public String  cgGifImg;
    /**
     * These are boxed Integers: unboxing a null element into an int throws NullPointerException,
     * and the list itself is null until it is assigned.
     */
    public ArrayList<Integer>   rechargeIds;
    public  List<String> skinImgs;

    public String getQuickBtnTip() {
        return quickBtnTip;
    }

    public void setQuickBtnTip(String quickBtnTip) {
        this.quickBtnTip = quickBtnTip;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }



    public int getGuardScore() {
        return guardScore;
    }

    public void setGuardScore(int guardScore) {
        this.guardScore = guardScore;
    }


    public int getGuardKnightScore() {
        return guardKnightScore;
    }

    public void setGuardKnightScore(int guardKnightScore) {
        this.guardKnightScore = guardKnightScore;
    }

    public int getGuardAngelScore() {
        return guardAngelScore;
    }

    public void setGuardAngelScore(int guardAngelScore) {
        this.guardAngelScore = guardAngelScore;
    }

    public String getRocketTitle() {
        return rocketTitle;
    }

    public void setRocketTitle(String rocketTitle) {
        this.rocketTitle = rocketTitle;
    }

    public String getRocketLiveId() {
        return rocketLiveId;
    }

    public void setRocketLiveId(String rocketLiveId) {
        this.rocketLiveId = rocketLiveId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object.
     */
    public List<LiveActBadge> getBadge() {
        return badge;
    }

    public void setBadge(List<LiveActBadge> badge) {
        this.badge = badge;
    }

    public int getHotRank() {
        return hotRank;
    }

    public void setHotRank(int hotRank) {
        this.hotRank = hotRank;
    }

    public int getTopRank() {
        return topRank;
    }

    public void setTopRank(int topRank) {
        this.topRank = topRank;
    }

    public int getWeekStar() {
        return weekStar;
    }

    public void setWeekStar(int weekStar) {
        this.weekStar = weekStar;
    }

    public int getRocketTime() {
        return rocketTime;
    }

    public void setRocketTime(int rocketTime) {
        this.rocketTime = rocketTime;
    }

    public int getSetName() {
        return setName;
    }

    public void setSetName(int setName) {
        this.setName = setName;
    }

    public List<LiveActPendant> getPendant() {
        return pendant;
    }

    public void setPendant(List<LiveActPendant> pendant) {
        this.pendant = pendant;
    }
}
