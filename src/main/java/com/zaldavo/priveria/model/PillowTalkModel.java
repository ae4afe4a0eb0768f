/*
 * Bean for one message between two users: a sender block (from_user, from_rank, from_member,
 * from_nick_name, from_headimage), a receiver block with the same five to_ fields, a room_id and
 * the content text. Each field has a getter and a setter that store and return the value
 * unchanged, with no validation. The from_ and to_ blocks mirror each other field for field.
 */
package com.zaldavo.priveria.model;

public class PillowTalkModel {

    /**
     * from_user and to_user are longs that start at 0, so a reader sees 0 for a side whose user
     * was never set.
     */
    private long from_user;
    private int from_rank;
    private int from_member;
    private String from_nick_name;
    private String from_headimage;
    private String room_id;
    private long to_user;
    private int to_rank;
    private int to_member;
    private String to_nick_name;
    private String to_headimage;
    /**
     * content starts null, so getContent returns null until setContent runs.
     */
    private String content;

    public long getFrom_user() {
        return from_user;
    }

    public void setFrom_user(long from_user) {
        this.from_user = from_user;
    }

    /**
     * room_id belongs to neither the sender nor the receiver block, and it is a String, unlike the
     * long user ids.
     */
    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getFrom_rank() {
        return from_rank;
    }

    public void setFrom_rank(int from_rank) {
        this.from_rank = from_rank;
    }

    public int getFrom_member() {
        return from_member;
    }

    public void setFrom_member(int from_member) {
        this.from_member = from_member;
    }

    public String getFrom_nick_name() {
        return from_nick_name;
    }

    public void setFrom_nick_name(String from_nick_name) {
        this.from_nick_name = from_nick_name;
    }

    public String getFrom_headimage() {
        return from_headimage;
    }

    public void setFrom_headimage(String from_headimage) {
        this.from_headimage = from_headimage;
    }

    public long getTo_user() {
        return to_user;
    }

    public void setTo_user(long to_user) {
        this.to_user = to_user;
    }

    public int getTo_rank() {
        return to_rank;
    }

    public void setTo_rank(int to_rank) {
        this.to_rank = to_rank;
    }

    public int getTo_member() {
        return to_member;
    }

    public void setTo_member(int to_member) {
        this.to_member = to_member;
    }

    public String getTo_nick_name() {
        return to_nick_name;
    }

    public void setTo_nick_name(String to_nick_name) {
        this.to_nick_name = to_nick_name;
    }

    public String getTo_headimage() {
        return to_headimage;
    }

    public void setTo_headimage(String to_headimage) {
        this.to_headimage = to_headimage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
