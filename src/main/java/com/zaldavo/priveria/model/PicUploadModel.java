package com.zaldavo.priveria.model;

/**
 * A chat picture / video waiting for upload: the message id, the local file, its type
 * (0 picture, 1 paid picture, 4 video), size, price, upload status and the blurred copy.
 */
public class PicUploadModel {
    private String mid;
    private String url;
    private int type;
    private String size;
    private int price;
    private int status;
    private ByPricePicModel byPricePicModel;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ByPricePicModel getByPricePicModel() {
        return byPricePicModel;
    }

    public void setByPricePicModel(ByPricePicModel byPricePicModel) {
        this.byPricePicModel = byPricePicModel;
    }
}
