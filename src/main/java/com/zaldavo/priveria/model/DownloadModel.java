package com.zaldavo.priveria.model;

/**
 * A chat picture / video download in progress: the message id, its type, the URL, the request
 * code it was started with and the row it belongs to.
 */
public class DownloadModel {
    private String mid;
    private int type;
    private String url;
    private int what;
    private int position;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
