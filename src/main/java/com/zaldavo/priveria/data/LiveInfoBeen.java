/*
 * Holds one live room's data as plain mutable state: each setter stores its value as given and
 * each getter returns it unchanged, with no checking or derived values, so flags such as
 * liveStatus and follow only change when a caller sets them.
 */
package com.zaldavo.priveria.data;

import java.io.Serializable;

/**
 * The data of a live room (lives/live/<id>), read with fastjson. liveStatus 3 means the anchor is
 * off air; follow is 1 when the viewer follows the anchor. Serializable, as it travels in the live
 * fragment's arguments.
 */
public class LiveInfoBeen implements Serializable {
    /**
     * liveId and anchorId are Strings while userId is an int, so comparing the anchor with an int
     * user id needs a conversion first.
     */
    private String liveId;
    private int userId;
    private String anchorId;
    private String userName;
    private String headImg;
    private String cover;
    private String title;
    /**
     * playUrl stays null until set, so a player handed this bean before it is filled gets null.
     */
    private String playUrl;
    private int showFlag;
    /**
     * liveStatus and follow default to 0 until set, which matches neither the off-air value 3 nor
     * the following value 1, so a bean filled without those keys passes neither check.
     */
    private int liveStatus;
    private int follow;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(int showFlag) {
        this.showFlag = showFlag;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
