/*
 * Holds one viewer entry as plain mutable state: each setter stores its value as given and each
 * getter returns it unchanged, with no checking, copying or derived values, so callers must fill
 * it before anything reads it.
 */
package com.zaldavo.priveria.data;

/**
 * A viewer shown in the live room's entrance / head list, built from a socket message.
 */
public class LiveHeadListBean {
    /**
     * The int fields default to 0 until set, so an absent id, order or count reads as 0 and does
     * not cause a failure.
     */
    private int user_id;
    private String username;
    /**
     * String fields stay null until set; readers of headimg, content or the icon URL must allow
     * for null.
     */
    private String headimg;
    private int flag;
    private int member;
    private int order;
    private String content;
    private int rid;
    private int gid;
    private String image_head_icon_url;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getImage_head_icon_url() {
        return image_head_icon_url;
    }

    public void setImage_head_icon_url(String image_head_icon_url) {
        this.image_head_icon_url = image_head_icon_url;
    }
}
