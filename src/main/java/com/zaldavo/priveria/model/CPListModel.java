/*
 * Serializable bean for one list entry that mixes user display data (head image, nickname, rank,
 * id), a game start (begintime, gid), note or media fields (filename, dur, cover, size, price,
 * burn, url, mid), routing fields (fid, tid, content, time, roomid) and UI state (bounds, voice
 * playback, showMsg). Every private field is read and written through plain accessors with no
 * cross-checks between them. The defaults that differ from Java's are status, which starts at -1,
 * and the explicit false and 0 initializers.
 */
package com.zaldavo.priveria.model;

import android.graphics.Rect;

import java.io.Serializable;

public class CPListModel implements Serializable {

    /**
     * showMsgText and showMsg are public fields that callers read and write directly, not through
     * accessors.
     */
    public String showMsgText;
    public boolean showMsg = false;
    private String headimg;
    private String nickname;
    private int rank;  //等级
    private long userId;
    
    private long begintime; //开始游戏时间
    private int gid; //游戏的gid
    //纸条相关
    private String filename;
    private int dur;
    private String cover;
    /**
     * size is kept as a String, not a number, so whatever text is set comes back exactly as given.
     */
    private String size;
    private int price;
    /**
     * burn starts at 0 explicitly; Java would give 0 anyway, so the initializer only makes the
     * default visible.
     */
    private int burn = 0;
    private int type;
    private int play_status;
    private String url;
    private String tip;
    private String mid;


    private long fid;
    private long tid;
    private String content;
    private long time;

    public long getBegintime() {
        return begintime;
    }

    private String roomid;

    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }


    public int getGid() {
        return gid;
    }
    public int getUpstatus() {
		return upstatus;
	}
    public void setGid(int gid) {
        this.gid = gid;
    }

    /**
     * status starts at -1, not 0, so getStatus returns -1 until setStatus runs, and an unset entry
     * can be told apart from one set to 0.
     */
    private int status = -1;

/**
 * setBounds stores the given Rect reference itself, not a copy, so later changes to that Rect show
 * through getBounds.
 */
private Rect mBounds;
    public Rect getBounds() {
        return mBounds;
    }

    public void setBounds(Rect bounds) {
        mBounds = bounds;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    
    public void setUpstatus(int upstatus) {
		this.upstatus = upstatus;
	}

    /**
     * upstatus is declared after its accessors and holds 0 until setUpstatus runs.
     */
    private int upstatus;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getDur() {
        return dur;
    }


    public void setDur(int dur) {
        this.dur = dur;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBurn() {
        return burn;
    }

    public void setBurn(int burn) {
        this.burn = burn;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getPlay_status() {
        return play_status;
    }

    public void setPlay_status(int play_status) {
        this.play_status = play_status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getMid() {
        return mid;
    }

    public long getFid() {
        return fid;
    }

    public long getTid() {
        return tid;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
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


    /**
     * voice_is_play starts false, so a new entry is not marked as playing until
     * setVoice_is_play(true) is called.
     */
    private boolean voice_is_play = false;

    public boolean isVoice_is_play() {
        return voice_is_play;
    }

    public void setVoice_is_play(boolean voice_is_play) {
        this.voice_is_play = voice_is_play;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

//礼物
    private int giftId;

    private boolean isTry;

    public boolean isTry() {
        return isTry;
    }

    /**
     * Follows the boolean-property pattern: the field isTry is read by isTry() and written by
     * setTry, whose parameter is named aTry.
     */
    public void setTry(boolean aTry) {
        isTry = aTry;
    }

	/**
	 * userId is a long that stays 0 until setUserId is called.
	 */
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

}
