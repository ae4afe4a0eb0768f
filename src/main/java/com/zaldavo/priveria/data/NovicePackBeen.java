package com.zaldavo.priveria.data;

/**
 * A gift of the newcomer pack (read with fastjson): its image and title.
 */
public class NovicePackBeen {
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
