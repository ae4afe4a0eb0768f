package com.zaldavo.priveria.model;

/**
 * One gift of the daily sign-in, read with fastjson: its image and title.
 */
public class SignModel {
    private String img;
    private String title;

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
