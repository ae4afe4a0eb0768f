package com.zaldavo.priveria.data;

/**
 * A top fan of a week-star anchor: name, head image and the gifts given.
 */
public class TopFansBeen {
    private String name;
    private String headimg;
    private long giftNum;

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

    public long getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(long giftNum) {
        this.giftNum = giftNum;
    }
}
