/*
 * Holds one search result row for a user: ids, follower and follow counts, relation, live state,
 * cover and profile text. Accessors only copy values, but several setters take a narrower int
 * while the field and its getter are long, so a caller can read back more range than it can write.
 */
package com.zaldavo.priveria.data;

public class SearchBean
{
    private long anchorId;
    private long user_id;
    /**
     * setFan_num takes an int and widens it into this long, so values above 2147483647 cannot be
     * set through the setter even though getFan_num returns a long.
     */
    private long fan_num;
    private long follow_num;
    private String headimg;
    /**
     * Primitive boolean, so getIs_follow returns false when it was never set.
     */
    private boolean is_follow;
    private String login_name;
    /**
     * Widened the same way as fan_num: setRelation takes an int and stores it into a long, so
     * setRelation(3) makes getRelation() return 3L.
     */
    private long relation;
    private String user_sign;
    private String username;
    private int on_live;
    private String live_id;
    private String cover;
    private int rank;

    /**
     * Boxed Boolean initialised to false, so it is not null unless setIsLiveMgr(null) is called;
     * unboxing a null here would throw.
     */
    private Boolean isLiveMgr = false;

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getOn_live() {
        return on_live;
    }

    public void setOn_live(int on_live) {
        this.on_live = on_live;
    }

    /**
     * Declared between accessor groups; its position has no effect on behavior.
     */
    private int gender;

    public void setFan_num(int fan_num)
    {
        this.fan_num = fan_num;
    }

    public long getFan_num()
    {
        return fan_num;
    }

    public void setFollow_num(int follow_num)
    {
        this.follow_num = follow_num;
    }

    public long getFollow_num()
    {
        return follow_num;
    }

    /**
     * setTime_all also accepts only an int, which is widened into this long field.
     */
    private long time_all;

    public void setTime_all(int time_all)
    {
        this.time_all = time_all;
    }

    public long getTime_all()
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

    public void setIs_follow(boolean is_follow)
    {
        this.is_follow = is_follow;
    }

    public boolean getIs_follow()
    {
        return is_follow;
    }

    public void setLogin_name(String login_name)
    {
        this.login_name = login_name;
    }

    public String getLogin_name()
    {
        return login_name;
    }

    public void setRelation(int relation)
    {
        this.relation = relation;
    }

    public long getRelation()
    {
        return relation;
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

    public void setHeadimg(String headimg)
    {
        this.headimg = headimg;
    }

    public String getHeadimg()
    {
        return headimg;
    }

    public void setAnchorId(long anchorId)
    {
        this.anchorId = anchorId;
    }

    public long getAnchorId()
    {
        return anchorId;
    }

    public void setIsLiveMgr(Boolean isLiveMgr)
    {
        this.isLiveMgr = isLiveMgr;
    }

    public Boolean getIsLiveMgr()
    {
        return isLiveMgr;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public int getGender()
    {
        return gender;
    }

    public void setRank(int rank) { this.rank = rank; }

    public int getRank() { return rank; }
}
