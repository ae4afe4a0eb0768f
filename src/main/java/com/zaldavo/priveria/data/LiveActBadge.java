package com.zaldavo.priveria.data;

import java.io.Serializable;

/**
 * A badge the room's activity data shows (read with fastjson): its title, tip, pop-up text,
 * colour and inner image. Serializable, as LiveActivityBeen is.
 */
public class LiveActBadge implements Serializable {
    private String title;
    private String tip;
    private String pop;
    private String color;
    private String innerImg;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getPop() {
        return pop;
    }

    public void setPop(String pop) {
        this.pop = pop;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getInnerImg() {
        return innerImg;
    }

    public void setInnerImg(String innerImg) {
        this.innerImg = innerImg;
    }
}
