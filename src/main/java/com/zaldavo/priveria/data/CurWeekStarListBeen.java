package com.zaldavo.priveria.data;

import java.util.List;

/**
 * One gift of this week's star list (read with fastjson): the gift image, its tip and the anchors
 * leading on it.
 */
public class CurWeekStarListBeen {
    private String img;
    private String tip;
    private List<CurWeekStarAnchorsListBeen> anchors;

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

    public List<CurWeekStarAnchorsListBeen> getAnchors() {
        return anchors;
    }

    public void setAnchors(List<CurWeekStarAnchorsListBeen> anchors) {
        this.anchors = anchors;
    }
}
