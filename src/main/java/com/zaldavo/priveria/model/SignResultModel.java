package com.zaldavo.priveria.model;

/**
 * A sign-in reward (read with fastjson): the day it belongs to, its image and title.
 */
public class SignResultModel {
    private int day;
    private String img;
    private String title;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
