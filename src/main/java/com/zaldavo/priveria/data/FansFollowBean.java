/*
 * Mutable holder for one user in a fans or following list: ids, names, avatar, fan and follow
 * counts, relation, two signature texts, live status and time, member level, a follow flag, gender
 * and rank. Fields are declared in scattered places among their accessors, but each is private
 * with a plain getter and setter, no validation and no derived values.
 */
package com.zaldavo.priveria.data;

public class FansFollowBean {
    /**
     * anchorId is a long while user_id is an int; they are separate values and nothing here links
     * them.
     */
    private long anchorId;
    private String username;
    private String headimg;
    private String login_name;

    private int fan_num;
    private int follow_num;
    private int relation;
    private int user_id;
    /**
     * user_sign and sign are two separate fields; setting one leaves the other unchanged.
     */
    private String user_sign;
    private String sign;
    /**
     * live_time is a long and on_live an int flag; neither is derived from the other, so a row may
     * carry a live_time while on_live is 0.
     */
    private long live_time;
    private int on_live;

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    /**
     * member is declared after its accessors; field order does not affect access in Java, and it
     * reads 0 until set.
     */
    private int member;

    public int getOn_live() {
        return on_live;
    }

    public void setOn_live(int on_live) {
        this.on_live = on_live;
    }

    public long getLive_time() {
        return live_time;
    }

    public void setLive_time(long live_time) {
        this.live_time = live_time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setFan_num(int fan_num) {
        this.fan_num = fan_num;
    }

    public int getFan_num() {
        return fan_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getRelation() {
        return relation;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_sign(String user_sign) {
        this.user_sign = user_sign;
    }

    public String getUser_sign() {
        return user_sign;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }


    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getIs_follow() {
        return is_follow;
    }

    /**
     * is_follow is a String and is kept independently of the int relation field, so the two can
     * disagree.
     */
    private String is_follow;

    public void setAnchorId(long anchorId) {
        this.anchorId = anchorId;
    }

    public long getAnchorId() {
        return anchorId;
    }

    /**
     * gender and rank, like the other ints here, read 0 until set.
     */
    private int gender;

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    private int rank;

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }
}
