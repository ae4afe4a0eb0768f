package com.zaldavo.priveria.data;

/**
 * One banner of the home page: img is the picture; type 3 opens content as a web page.
 */
public class BannerBean {
    private int type;
    private String content;
    private String img;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
