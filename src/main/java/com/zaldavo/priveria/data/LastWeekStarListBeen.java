/*
 * Holds one ranking row that pairs an anchor with the fan who contributed most. Each of the two is
 * described by an id, a name, an avatar and two counts, and the row also has an image and a tip
 * text. Every value is a String reached through a plain getter and setter, and nothing here parses
 * or checks it.
 */
package com.zaldavo.priveria.data;

public class LastWeekStarListBeen {
    /**
     * anchorUserId 主播userid
     * anchorName 主播名字
     * anchorHeadimg 主播头像
     * anchorGiftNum 主播直播热度
     * anchorPraise 主播票数
     * topFanUserId 贡献最多粉丝userid
     * topFanName 贡献最多粉丝名字
     * topFanHeadimg 贡献最多粉丝头像
     * topFanGiftNum 贡献最多粉丝贡献的热度
     * topFanPraise 贡献最多粉丝送出票数
     */
    private String img;
    /**
     * img and tip are the only fields missing from the list above, and nothing in this class ties
     * them to the anchor or to the fan.
     */
    private String tip;
    private String anchorUserId;
    private String anchorName;
    private String anchorHeadimg;
    /**
     * Counts are held as text, so callers must parse them before sorting or adding them. A missing
     * value stays null rather than 0.
     */
    private String anchorGiftNum;
    private String anchorPraise;
    private String topFanUserId;
    private String topFanName;
    private String topFanHeadimg;
    /**
     * These have the same text form as the anchor's counts. Comparing two such strings orders them
     * by character, so "9" sorts after "10".
     */
    private String topFanGiftNum;
    private String topFanPraise;


    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getAnchorUserId() {
        return anchorUserId;
    }

    public void setAnchorUserId(String anchorUserId) {
        this.anchorUserId = anchorUserId;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public String getAnchorHeadimg() {
        return anchorHeadimg;
    }

    public void setAnchorHeadimg(String anchorHeadimg) {
        this.anchorHeadimg = anchorHeadimg;
    }

    /**
     * Returns the stored text unchanged; no conversion or default is applied here.
     */
    public String getAnchorGiftNum() {
        return anchorGiftNum;
    }

    public void setAnchorGiftNum(String anchorGiftNum) {
        this.anchorGiftNum = anchorGiftNum;
    }

    public String getAnchorPraise() {
        return anchorPraise;
    }

    public void setAnchorPraise(String anchorPraise) {
        this.anchorPraise = anchorPraise;
    }

    public String getTopFanUserId() {
        return topFanUserId;
    }

    public void setTopFanUserId(String topFanUserId) {
        this.topFanUserId = topFanUserId;
    }

    public String getTopFanName() {
        return topFanName;
    }

    public void setTopFanName(String topFanName) {
        this.topFanName = topFanName;
    }

    public String getTopFanHeadimg() {
        return topFanHeadimg;
    }

    public void setTopFanHeadimg(String topFanHeadimg) {
        this.topFanHeadimg = topFanHeadimg;
    }

    public String getTopFanGiftNum() {
        return topFanGiftNum;
    }

    public void setTopFanGiftNum(String topFanGiftNum) {
        this.topFanGiftNum = topFanGiftNum;
    }

    public String getTopFanPraise() {
        return topFanPraise;
    }

    public void setTopFanPraise(String topFanPraise) {
        this.topFanPraise = topFanPraise;
    }
}
