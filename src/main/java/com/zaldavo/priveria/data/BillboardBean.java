/*
 * Mutable holder for one entry on a ranking list: position, gender, nickname, avatar, follow
 * state, amount, user id and member level. Each field has a plain getter and setter with no checks
 * or derived values.
 */
package com.zaldavo.priveria.data;

public class BillboardBean {

    private int rank;
    private int gender;
    private String nickName;
    private String headimg;
    /**
     * followed and gender are ints rather than booleans or enums; whatever code the server sends
     * is stored as is.
     */
    private int followed;
    /**
     * amount is a long while userId and rank are ints, so large totals fit but user ids are
     * limited to the int range.
     */
    private long amount;
    private int userId;
    private int member;

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getAmount() {
        return amount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public int getFollowed() {
        return followed;
    }
}
