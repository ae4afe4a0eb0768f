/*
 * Mutable holder for a badge's display data: a color, title, several image and text fields, and an
 * int bid. Each private field has a plain getter and setter with no validation, so anything not
 * set stays null, or 0 for bid.
 */
package com.zaldavo.priveria.data;

public class BadgeBean {

    /**
     * color is kept as a String; turning it into an actual color value is left to the caller.
     */
    private String color;


    private String title;

    private String img;

    private String tip;
    /**
     * bid is the only numeric field here.
     */
    private int bid;

    private String innerImg;
    private String card;
    private String pop;

    public String getInnerImg() {
        return innerImg;
    }

    public void setInnerImg(String innerImg) {
        this.innerImg = innerImg;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getPop() {
        return pop;
    }

    public void setPop(String pop) {
        this.pop = pop;
    }

    public int getBid() {
        return bid;
    }

    public String getColor() {
        return color;
    }

    public String getImg() {
        return img;
    }

    public String getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
