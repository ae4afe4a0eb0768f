package com.zaldavo.priveria.data;

/**
 * An anchor leading on a week-star gift, with the gifts received (as text, like the other
 * week-star counts).
 */
public class CurWeekStarAnchorsListBeen {
    private long userId;
    private String name;
    private String headimg;
    private String giftNum;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }
}
