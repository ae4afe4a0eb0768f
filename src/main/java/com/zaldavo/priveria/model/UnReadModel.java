/*
 * Bean holding user display fields (nickname, rank, headimg, gender, loc, member, uid), message
 * fields (fid, tid, content, type, status, pstatus), a num count and a begin and end pair of
 * longs. Each accessor stores or returns its value unchanged, with no checks. Numbers start at 0
 * and strings at null until the setters run.
 */
package com.zaldavo.priveria.model;

public class UnReadModel {

    private long fid;

//type  1:文字，2:语音，3:图片，4:名片，5:微信号
    private int status;
    /**
     * pstatus is a separate int from status, with its own accessors; nothing here links or
     * compares the two.
     */
    private int pstatus;
    private long tid;
    private String content;
    /**
     * The code list written above status describes this field, not status; nothing limits type to
     * those codes.
     */
    private int type;

    private String nickname;
    private int rank;
    private String headimg;
    /**
     * num starts at 0 and is stored as given, so a negative value comes back unchanged.
     */
    private int num;
    private int gender;
    private String loc;
    private int member;
    /**
     * uid and fid are independent longs; neither is derived from the other.
     */
    private long uid;

    /**
     * begin and end are independent longs; nothing checks that begin comes before end, and both
     * are 0 when unset.
     */
    private long begin;
    private long end;

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public int getPstatus() {
        return pstatus;
    }

    public void setPstatus(int pstatus) {
        this.pstatus = pstatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public long getFid() {
        return fid;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getLoc() {
        return loc;
    }

    public int getMember() {
        return member;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRank() {
        return rank;
    }

    public int getStatus() {
        return status;
    }

    public int getNum() {
        return num;
    }

    public long getUid() {
        return uid;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
