/*
 * Holds one user's profile as shown on a personal page: identity, counters, images, live and
 * online state, guard data and personal details. Every method is a one-line getter or setter over
 * its own field, so the object keeps no invariants and never derives one value from another.
 * Numeric fields read zero and object fields read null until they are set.
 */
package com.zaldavo.priveria.data;

import java.util.List;

public class PersonalInfoBean
{
    /**
     * anchorId and user_id are both longs with separate accessors; setting one never updates the
     * other.
     */
    private long anchorId;
    private long user_id;
    private String bgimg;
    private int devote_num;
    private int fan_num;
    private int follow_num;
    private String headimg;
    /**
     * cert is an int code with no range check; getCert returns whatever was set, and zero by
     * default.
     */
    private int cert;
    /**
     * cash is text, not a number, so any arithmetic needs the caller to parse it.
     */
    private String cash;
    private int is_follow;
    /**
     * pop_num is an int, while popNum below is a separate long; the two never sync, so callers
     * must pick one consistently.
     */
    private int pop_num;
    private int time_all;
    private String user_sign;
    private String username;
    /**
     * coin is long, so balances past the int limit of 2147483647 are kept intact.
     */
    private long coin;
    /**
     * Boxed Boolean with three states: true, false, and null when never set; Boolean.TRUE.equals
     * reads it without unboxing.
     */
    private Boolean is_forbid;
    private int gender;
    private int rank;
    private int relation;
    private int on_live;
    private String location;
    /**
     * login_time is stored as a long, which is wide enough for epoch milliseconds; no conversion
     * happens here.
     */
    private long login_time;
    private int online;
    private String myLiveUrl;
    private int member;
    private int task;
    /**
     * getPhotos returns this same list reference, so edits through it change this object; it stays
     * null until setPhotos is called.
     */
    private List<String> photos;
    private long popNum;
    private long cost;
    private String city;
    private String living;
    private String home;
    /**
     * greet_btn and private_chat are int codes with no range enforced here.
     */
    private int greet_btn;
    private int private_chat;
    private String guardImg;

    private String emotion;
    private String birthday;
    private String profession;
    private String ride;
    /**
     * getDevoteTop returns the stored array itself, so writing into it changes this object's
     * entries.
     */
    private String[] devoteTop;
    /**
     * toComplete is a plain int code; no other field feeds it or is derived from it.
     */
    private int toComplete;
    private int guardNum;

    public int getGuardNum() {
        return guardNum;
    }

    public void setGuardNum(int guardNum) {
        this.guardNum = guardNum;
    }

    /**
     * The gid field sits further down; in Java a field may be used by methods declared above it.
     */
    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    private int gid;

    public String getGuardImg() {
        return guardImg;
    }

    public void setGuardImg(String guardImg) {
        this.guardImg = guardImg;
    }

    public int getGreet_btn() {
        return greet_btn;
    }

    public void setGreet_btn(int greet_btn) {
        this.greet_btn = greet_btn;
    }

    public int getPrivate_chat() {
        return private_chat;
    }

    public void setPrivate_chat(int private_chat) {
        this.private_chat = private_chat;
    }

    /**
     * home, living, emotion and birthday are free text, so their formats are whatever the caller
     * stored.
     */
    public String getHome() {
        return home;
    }

    public String getLiving() {
        return living;
    }

    public String getEmotion() {
        return emotion;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public void setLiving(String living) {
        this.living = living;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getRide() {
        return ride;
    }

    public void setRide(String ride) {
        this.ride = ride;
    }

    public long getPopNum() {
        return popNum;
    }

    public void setPopNum(long popNum) {
        this.popNum = popNum;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getToComplete() {
        return toComplete;
    }

    public void setToComplete(int toComplete) {
        this.toComplete = toComplete;
    }

    /**
     * task and member are int codes; the paired getters and setters only copy the value in and
     * out.
     */
    public int getTask() {
        return task;
    }
    public int getMember()
    {
        return member;
    }

    public void setTask(int task) {
        this.task = task;
    }
    public void setMember(int member)
    {
        this.member = member;
    }

    public String getMyLiveUrl() {
        return myLiveUrl;
    }

    public void setMyLiveUrl(String myLiveUrl) {
        this.myLiveUrl = myLiveUrl;
    }

    public void setAnchorId(long anchorId)
    {
        this.anchorId = anchorId;
    }

    public long getAnchorId()
    {
        return anchorId;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public int getGender()
    {
        return gender;
    }

    public void setDevote_num(int devote_num)
    {
        this.devote_num = devote_num;
    }

    public int getDevote_num()
    {
        return devote_num;
    }

    public void setFan_num(int fan_num)
    {
        this.fan_num = fan_num;
    }

    public int getFan_num()
    {
        return fan_num;
    }

    public void setFollow_num(int follow_num)
    {
        this.follow_num = follow_num;
    }

    public int getFollow_num()
    {
        return follow_num;
    }

    public void setHeadimg(String headimg)
    {
        this.headimg = headimg;
    }

    public String getHeadimg()
    {
        return headimg;
    }

    public void setIs_follow(int is_follow)
    {
        this.is_follow = is_follow;
    }

    public int getIs_follow()
    {
        return is_follow;
    }

    public void setPop_num(int pop_num)
    {
        this.pop_num = pop_num;
    }

    public int getPop_num()
    {
        return pop_num;
    }

    public void setTime_all(int time_all)
    {
        this.time_all = time_all;
    }

    public int getTime_all()
    {
        return time_all;
    }

    public void setUser_id(long user_id)
    {
        this.user_id = user_id;
    }

    public long getUser_id()
    {
        return user_id;
    }

    public void setUser_sign(String user_sign)
    {
        this.user_sign = user_sign;
    }

    public String getUser_sign()
    {
        return user_sign;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getUsername()
    {
        return username;
    }

    public void setCash(String cash)
    {
        this.cash = cash;
    }

    public String getCash()
    {
        return cash;
    }

    /**
     * These compact one-line accessors behave the same as the multi-line ones: they store and
     * return the field.
     */
    public void setRank(int rank) { this.rank = rank; }

    public int getRank() { return rank; }

    public void setRelation(int relation)
    {
        this.relation = relation;
    }

    public int getRelation()
    {
        return relation;
    }

    public void setCoin(long coin)
    {
        this.coin = coin;
    }

    public long getCoin()
    {
        return coin;
    }

    /**
     * Takes and returns the boxed type, so null passes through; an auto-unboxed read of a null
     * value throws NullPointerException.
     */
    public void setIs_forbid(Boolean is_forbid) { this.is_forbid = is_forbid; }

    public Boolean getIs_forbid() { return is_forbid; }

    public void setBgimg(String bgimg){this.bgimg = bgimg;}

    public String getBgimg() { return bgimg; }

    /**
     * on_live and online are separate int fields, and neither accessor looks at the other.
     */
    public int getOn_live() {
        return on_live;
    }

    public void setOn_live(int on_live) {
        this.on_live = on_live;
    }

    public String[] getDevoteTop() {
        return devoteTop;
    }

    public void setDevoteTop(String[] devoteTop) {
        this.devoteTop = devoteTop;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public long getLogin_time() {
        return login_time;
    }

    public void setLogin_time(long login_time) {
        this.login_time = login_time;
    }

    public int getCert() {
        return cert;
    }

    public void setCert(int cert) {
        this.cert = cert;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
