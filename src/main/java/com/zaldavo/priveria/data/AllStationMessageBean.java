/*
 * Mutable holder for one all-station broadcast message: a room reference, two member levels, four
 * content strings, a gift id and two parallel sets of user fields, one unprefixed and one prefixed
 * with mc_. Each field has a plain getter and setter with no validation or derived values, so
 * whatever a caller or deserializer stores is returned unchanged. Many fields are also public, so
 * code can write them directly and bypass the setters.
 */
package com.zaldavo.priveria.data;

public class AllStationMessageBean {

    // 挂载房间
    private String room_id;
    /**
     * room_id above is a String rather than a number and stays null until set; member and
     * mc_member are separate ints that default to 0 and are never derived from each other.
     */
    private int member;
    private int mc_member;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public int getMc_member() {
        return mc_member;
    }

    public void setMc_member(int mc_member) {
        this.mc_member = mc_member;
    }

    /**
     * 接送消息
     **/
    private String f_content, b_content;
    /**
     * content and mc_content are public, while f_content and b_content above are private and
     * reachable only through accessors; all four strings are independent, so setting one leaves
     * the others as they were.
     */
    public String content;

    public String mc_content;

    public void setMc_content(String mc_content) {
        this.mc_content = mc_content;
    }

    public String getF_content() {
        return f_content;
    }

    public String getB_content() {
        return b_content;
    }

    public void setF_content(String f_content) {
        this.f_content = f_content;
    }

    public void setB_content(String b_content) {
        this.b_content = b_content;
    }


    public String getContent() {
        return content;
    }

    public String getMc_content() {
        return mc_content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 礼物id
     **/
    public int gift_id;

    /**
     * gift_id is public as well, so this getter returns whatever was last written directly or
     * through setGift_id, and 0 if nothing was.
     */
    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    /**
     *中奖消息
     **/
    public long user_id;
    public String nick_name;
    public int rank;
    public String image_head_icon_url;

    /**
     * The mc_ fields mirror the unprefixed set one for one (long id, nick name, int rank and
     * avatar URL), with mc_headimg in the place of image_head_icon_url; nothing here copies one
     * set into the other, so each must be filled on its own.
     */
    public long mc_user_id;
    public String mc_nick_name;
    public int mc_rank;
    public String mc_headimg;

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setImage_head_icon_url(String image_head_icon_url) {
        this.image_head_icon_url = image_head_icon_url;
    }

    public void setMc_user_id(long mc_user_id) {
        this.mc_user_id = mc_user_id;
    }

    public void setMc_nick_name(String mc_nick_name) {
        this.mc_nick_name = mc_nick_name;
    }

    public void setMc_rank(int mc_rank) {
        this.mc_rank = mc_rank;
    }

    public void setMc_headimg(String mc_headimg) {
        this.mc_headimg = mc_headimg;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public int getRank() {
        return rank;
    }

    public String getImage_head_icon_url() {
        return image_head_icon_url;
    }

    public long getMc_user_id() {
        return mc_user_id;
    }

    public String getMc_nick_name() {
        return mc_nick_name;
    }

    public int getMc_rank() {
        return mc_rank;
    }

    public String getMc_headimg() {
        return mc_headimg;
    }


}
