/*
 * Serializable holder for one gift row: image, count and two rank values, each with a plain getter
 * and setter. No serialVersionUID is declared, so the JVM computes one from the class shape, and
 * changing the fields can stop older serialized copies from being read.
 */
package com.zaldavo.priveria.data;

import java.io.Serializable;

public class GiftsBeen implements Serializable {
    private String img;
    /**
     * giftNum is a String, so the count arrives formatted and is not summed or compared here.
     */
    private String giftNum;
    /**
     * rank and rankStatus are separate ints; neither is derived from the other and both read 0
     * until set.
     */
    private int rank;
    private int rankStatus;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRankStatus() {
        return rankStatus;
    }

    public void setRankStatus(int rankStatus) {
        this.rankStatus = rankStatus;
    }

}
