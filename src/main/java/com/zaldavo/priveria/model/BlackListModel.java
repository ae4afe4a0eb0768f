/*
 * Bean for one blocked-user entry: a numeric black_user_id, an anchorId string, display fields and
 * a num counter, each reached through a getter and setter that run no checks. There is no
 * constructor with arguments, so a new instance holds zero numbers and null strings until the
 * setters run.
 */
package com.zaldavo.priveria.model;

public class BlackListModel {
    private long black_user_id;
    private int num;
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getAnchorId() {
        return anchorId;
    }

    /**
     * gender, rank and member are plain ints with no range check; any value set is returned
     * unchanged by its getter.
     */
    private int gender,rank,member;
    private String anchorId,username,headimg;

    public long getBlack_user_id() {
        return black_user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadimg() {
        return headimg;
    }

    public int getRank() {
        return rank;
    }

    public int getGender() {
        return gender;
    }

    public int getMember() {
        return member;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setBlack_user_id(long black_user_id) {
        this.black_user_id = black_user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMember(int member) {
        this.member = member;
    }
}
