/*
 * Carries one user's editable profile values: a numeric id, a creation time held as a long, a
 * gender code and a set of text fields. Every accessor only stores or returns its field, so no
 * value is validated, trimmed or defaulted here; an unset String stays null and an unset number
 * stays zero.
 */
package com.zaldavo.priveria.data;

public class ModifyUserInfoBean
{
    /**
     * Primitive int, so an object that was never filled in reports user id 0 rather than null;
     * callers cannot tell a missing id from zero.
     */
    private int user_id;
    /**
     * Held as long, which is wide enough for a millisecond epoch count that would overflow an int;
     * this class does not set the unit.
     */
    private long createtime;
    /**
     * Gender is a bare int code with no range enforced, so any integer round-trips through
     * setGender and getGender unchanged.
     */
    private int gender;
    private String headimg;
    private String login_name;
    private String user_sign;
    private String username;
    private String weixin_bind;
    private String user_phone;
    private String profession;
    private String live;
    private String home_live;
    /**
     * Birthday is kept as free text, not as a date type, so its format is whatever the caller
     * supplies.
     */
    private String birthday;
    private String emotion;

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getHome_live() {
        return home_live;
    }

    public void setHome_live(String home_live) {
        this.home_live = home_live;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public void setUser_id(int user_id)
    {
        this.user_id = user_id;
    }

    public int getUser_id()
    {
        return user_id;
    }

    public void setCreatetime(long createtime)
    {
        this.createtime = createtime;
    }

    public long getCreatetime()
    {
        return createtime;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public int getGender()
    {
        return gender;
    }

    public void setHeadimg(String headimg)
    {
        this.headimg = headimg;
    }

    public String getHeadimg()
    {
        return headimg;
    }

    public void setLogin_name(String login_name)
    {
        this.login_name = login_name;
    }

    public String getLogin_name()
    {
        return login_name;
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

    public void setWeixin_bind(String weixin_bind)
    {
        this.weixin_bind = weixin_bind;
    }

    public String getWeixin_bind()
    {
        return weixin_bind;
    }

    public void setUser_phone(String user_phone)
    {
        this.user_phone = user_phone;
    }

    public String getUser_phone()
    {
        return user_phone;
    }
}
