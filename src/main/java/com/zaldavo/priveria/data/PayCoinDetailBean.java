/*
 * Describes one coin purchase option: an id, a coin amount, a product id, two integer prices and
 * promotion text, plus a set of activity fields and a list of recharge ids. Every accessor only
 * stores or returns its field; nothing here relates price to showPrice or checks the activity
 * fields against isActivityTag.
 */
package com.zaldavo.priveria.data;

import java.util.ArrayList;

public class PayCoinDetailBean {
    /**
     * The accessors are isActivityTag and setActivityTag, so bean introspection names this
     * property activityTag, not isActivityTag.
     */
    private boolean isActivityTag;
    private String activityTitle;
    private String activityAwardImg;
    private String activityImg;
    private String activityPopImg;
    private String activityPopBtn;
    /**
     * The getter hands back this same list instance, so changes made through it alter this
     * object's contents.
     */
    private ArrayList<Integer> rechargeIds;

    public String getActivityAwardImg() {
        return activityAwardImg;
    }

    public void setActivityAwardImg(String activityAwardImg) {
        this.activityAwardImg = activityAwardImg;
    }

    public ArrayList<Integer> getRechargeIds() {
        return rechargeIds;
    }

    public void setRechargeIds(ArrayList<Integer> rechargeIds) {
        this.rechargeIds = rechargeIds;
    }

    public boolean isActivityTag() {
        return isActivityTag;
    }

    public void setActivityTag(boolean activityTag) {
        isActivityTag = activityTag;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }

    public String getActivityPopImg() {
        return activityPopImg;
    }

    public void setActivityPopImg(String activityPopImg) {
        this.activityPopImg = activityPopImg;
    }

    public String getActivityPopBtn() {
        return activityPopBtn;
    }

    public void setActivityPopBtn(String activityPopBtn) {
        this.activityPopBtn = activityPopBtn;
    }

    private int id;
    private int coin;
    /**
     * The product id is a String and is kept separate from the numeric id field.
     */
    private String productId;
    /**
     * Prices are plain ints with no currency or scale stored here, so the unit is whatever the
     * producer of the value used.
     */
    private int showPrice;
    private String promotion;
    private int price;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getCoin() {
        return coin;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setShowPrice(int showPrice) {
        this.showPrice = showPrice;
    }

    public int getShowPrice() {
        return showPrice;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }
}
