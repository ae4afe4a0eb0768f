/*
 * Holds one user's login and profile fields as a mutable object whose getters and setters read and
 * assign them directly. toString is the only method with logic: it builds a one-line text of the
 * fields but puts the literal *** where password and user_token would go. Fields never set print
 * as null or 0. Several fields, gender among them, are declared after the accessors that use them,
 * which Java allows.
 */
package com.zaldavo.priveria.data;

public class UserInfoBean {
    private String char_key;
    private long user_id;
    /**
     * Kept as the String passed to setPassword, with no hashing or check in this class.
     */
    private String password;
    /**
     * Read through getM_pw_need, which uses the get prefix although the field is a boolean.
     */
    private boolean m_pw_need;
    private String login_name;
    private String user_name;
    private String head_img;
    private String user_token;
    private int userstate;
    private int newMsg;
    /**
     * A long returned unchanged; nothing here sets it from a clock.
     */
    private long updateTime;
    private int new_login_reward;
    private int forcenewlogin;//强制登录

    public int getForcenewlogin() {
        return forcenewlogin;
    }

    public void setForcenewlogin(int forcenewlogin) {
        this.forcenewlogin = forcenewlogin;
    }

    public int getNew_login_reward() {
        return new_login_reward;
    }

    public void setNew_login_reward(int new_login_reward) {
        this.new_login_reward = new_login_reward;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    private int gender;
    private int rank;//贵族等级
    private long anchorId;//主播ID
    private int member;


    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    /**
     * Stores keyStr as given; null is accepted.
     */
    public void setChar_key(String keyStr) {
        this.char_key = keyStr;
    }

    public String getChar_key() {
        return this.char_key;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getUser_id() {
        return this.user_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }

    public void setM_pw_need(boolean pwNeed) {
        this.m_pw_need = pwNeed;
    }

    public boolean getM_pw_need() {
        return this.m_pw_need;
    }

    public void setLogin_name(String loginName) {
        this.login_name = loginName;
    }

    public String getLogin_name() {
        return this.login_name;
    }

    public void setUser_name(String userName) {
        this.user_name = userName;
    }

    public String getUser_name() {
        return this.user_name;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getHead_img() {
        return this.head_img;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getUser_token() {
        return this.user_token;
    }

    public void setNewMsg(int newMsg) {
        this.newMsg = newMsg;
    }

    public int getNewMsg() {
        return this.newMsg;
    }

    public void setUserstate(int userstate) {
        this.userstate = userstate;
    }

    public int getUserstate() {
        return this.userstate;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null head_img prints as head_img='null'
        // and an empty one as head_img=''. password and user_token are never read here, so their
        // values cannot reach this text.
        return "UserInfoBean{" +
                "char_key='" + char_key + '\'' +
                ", user_id=" + user_id +
                ", password='***'" +
                ", m_pw_need=" + m_pw_need +
                ", login_name='" + login_name + '\'' +
                ", user_name='" + user_name + '\'' +
                ", head_img='" + head_img + '\'' +
                ", user_token='***'" +
                ", userstate=" + userstate +
                ", newMsg=" + newMsg +
                ", updateTime=" + updateTime +
                ", new_login_reward=" + new_login_reward +
                ", forcenewlogin=" + forcenewlogin +
                ", gender=" + gender +
                ", rank=" + rank +
                ", anchorId=" + anchorId +
                ", member=" + member +
                '}';
    }
}
