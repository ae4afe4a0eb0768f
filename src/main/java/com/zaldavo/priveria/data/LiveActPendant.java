package com.zaldavo.priveria.data;

import java.io.Serializable;
import java.util.List;

/**
 * A pendant of the room's activity (read with fastjson): its images, title, value and total, and
 * the page it opens (url; height 0 = full web page, else a panel of that height). Serializable, as
 * LiveActivityBeen is.
 */
public class LiveActPendant implements Serializable {
    private List<String> img;
    private String title;
    private String val;
    private int total;
    private String url;
    private int height;

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
