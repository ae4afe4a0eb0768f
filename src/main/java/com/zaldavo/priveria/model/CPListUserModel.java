/*
 * Carries one conversation row between the local database and the chat-list screens. Each private
 * field is reached only through a getter and setter pair that stores and returns the value
 * unchanged, with no checks or conversions.
 */
package com.zaldavo.priveria.model;

/**
 * A private-chat partner as kept in the local database: the conversation (fid = from, tid = to),
 * the partner's name, head image and levels, the unread count, the last message and its time span.
 * userid is set for the local user-info rows.
 */
public class CPListUserModel {
    /**
     * A long that is never set reads as 0. Per the class comment, this field is meant to be filled
     * only in user-info rows.
     */
    private long userid;
    private long fid;
    private long tid;
    private String nickname;
    private String headimg;
    private int gender;
    private int rank;
    private int member;
    private int num;
    private int status;
    private int type;
    /**
     * Reads as null until set, so callers showing the last message need to allow for a missing
     * one.
     */
    private String content;
    /**
     * begin and end are stored independently; nothing here requires begin to be at or before end.
     */
    private long begin;
    private long end;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
