/*
 * Mutable holder for one block-list row: three separate int ids (user_id, anchorId and
 * black_user_id) plus username, avatar, rank and gender, each exposed through plain accessors with
 * no checks.
 */
package com.zaldavo.priveria.data;

public class BlackNameListBean {

    /**
     * The three id fields are independent; setting one does not change the others, and each reads
     * 0 until set.
     */
    private int user_id;
    private String headimg;
    private int anchorId;
    private int rank;
    private int gender;
    private String username;
    private int black_user_id;

    public void setBlack_user_id(int black_user_id) {
        this.black_user_id = black_user_id;
    }

    public int getBlack_user_id() {
        return black_user_id;
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    public int getAnchorId() {
        return anchorId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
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

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }
}
