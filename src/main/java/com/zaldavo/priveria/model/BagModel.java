package com.zaldavo.priveria.model;

/**
 * A gift in the user's bag (read with fastjson): bag id, gift id, count, image, grey image and
 * expiry time.
 */
public class BagModel {
    private long id;
    private long gift_id;
    private long num;
    private String img;
    public String img_gray;
    public long time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGift_id() {
        return gift_id;
    }

    public void setGift_id(long gift_id) {
        this.gift_id = gift_id;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
