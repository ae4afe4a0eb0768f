/*
 * Carries one entry of a live-stream list (stream addresses, anchor and viewer details, counters
 * and display flags) and lets it pass between Android components as a Parcelable. writeToParcel
 * and CREATOR.createFromParcel form a pair. They must handle the same fields in the same order,
 * with matching read and write types. Only 21 of the 33 fields take part. The other methods are
 * plain field access, and toString prints every field.
 */
package com.zaldavo.priveria.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * status --0 直播结束 ，1进行中
 * isLiveEnd 0直播结束 1进行中
 */
public class LiveListBean implements Parcelable {
    /**
     * This field is public and is also wrapped by getiChange and setiChange. It is one of the
     * fields a parcel round trip drops, so a copy read back always holds 0.
     */
    public int iChange = 0;
    private int allow_type;
    private String cover;
    private String headimg;
    private String hls_uri;
    private String live_high_uri;
    private String live_id;
    private String live_low_uri;
    private int status;
    private String location;
    private int playback;
    private String push_uri;
    /**
     * start_time is a long and is written and read as one in the parcel; the other numeric fields
     * are ints.
     */
    private long start_time;
    private String title;
    private int upvote_num;
    private int user_id;
    private int user_num;
    private String user_sign;
    private String username;
    private String weibo_hls_uri;
    private String tip;//角标显示的内容
    /**
     * tip, tipType and index are not written to the parcel, so a rebuilt copy has tip null and
     * tipType and index 0.
     */
    private int tipType;//1代表正在火热直播  2代表即将开始//3 免费马上榜//4付费礼物榜
    private int index;//在列表中显示的index
    private String h5_url;
    private int anchorId;
    private int rank;
    private int isLiveEnd;//0直播结束 1进行中
    private int show_flag;
    /**
     * The getter is named isIsadvert, so JavaBeans-style tools see the property as isadvert.
     */
    private boolean isadvert;
    private int room_flag;
    /**
     * Starts at -1 on every new instance, unlike the other ints, which start at 0. The parcel
     * never carries it, so a rebuilt copy also reads -1 whatever the sender held.
     */
    private int top_rank = -1;
    private int member;
    private int pkFlag;

    /**
     * pkFlag is not parceled, so this returns 0 on a rebuilt copy.
     */
    public int getPkFlag() {
        return pkFlag;
    }

    public void setPkFlag(int pkFlag) {
        this.pkFlag = pkFlag;
    }

    public boolean isIsadvert() {
        return isadvert;
    }

    public void setIsadvert(boolean isadvert) {
        this.isadvert = isadvert;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public int getTipType() {
        return tipType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Unlike most of the flags, show_flag survives a parcel round trip.
     */
    public int getShow_flag() {
        return show_flag;
    }

    public void setShow_flag(int show_flag) {
        this.show_flag = show_flag;
    }

    public int getRoom_flag() {
        return room_flag;
    }

    public void setRoom_flag(int room_flag) {
        this.room_flag = room_flag;
    }

    public int getTop_rank() {
        return top_rank;
    }

    public void setTop_rank(int top_rank) {
        this.top_rank = top_rank;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public int getiChange() {
        return iChange;
    }

    public void setiChange(int iChange) {
        this.iChange = iChange;
    }

    /**
     * Reads 0 on any copy rebuilt from a parcel, because isLiveEnd is not carried.
     */
    public int getIsLiveEnd() {
        return isLiveEnd;
    }

    public void setIsLiveEnd(int isLiveEnd) {
        this.isLiveEnd = isLiveEnd;
    }

    /**
     * Static access to the same shared CREATOR instance that Android uses to rebuild parcels of
     * this class.
     */
    public static Creator<LiveListBean> getCREATOR() {
        return CREATOR;
    }


    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setAllow_type(int allow_type) {
        this.allow_type = allow_type;
    }

    public int getAllow_type() {
        return allow_type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHls_uri(String hls_uri) {
        this.hls_uri = hls_uri;
    }

    public String getHls_uri() {
        return hls_uri;
    }

    public void setLive_high_uri(String live_high_uri) {
        this.live_high_uri = live_high_uri;
    }

    public String getLive_high_uri() {
        return live_high_uri;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_low_uri(String live_low_uri) {
        this.live_low_uri = live_low_uri;
    }

    public String getLive_low_uri() {
        return live_low_uri;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setPlayback(int playback) {
        this.playback = playback;
    }

    public int getPlayback() {
        return playback;
    }

    public void setPush_uri(String push_uri) {
        this.push_uri = push_uri;
    }

    public String getPush_uri() {
        return push_uri;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUpvote_num(int upvote_num) {
        this.upvote_num = upvote_num;
    }

    public int getUpvote_num() {
        return upvote_num;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public int getUser_num() {
        return user_num;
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

    public void setWeibo_hls_uri(String weibo_hls_uri) {
        this.weibo_hls_uri = weibo_hls_uri;
    }

    public String getWeibo_hls_uri() {
        return weibo_hls_uri;
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    public int getAnchorId() {
        return anchorId;
    }

    /**
     * Lists all 33 fields, though not in declaration order. String values appear in single quotes,
     * and a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "LiveListBean{" +
                "allow_type=" + allow_type +
                ", cover='" + cover + '\'' +
                ", headimg='" + headimg + '\'' +
                ", hls_uri='" + hls_uri + '\'' +
                ", live_high_uri='" + live_high_uri + '\'' +
                ", live_id='" + live_id + '\'' +
                ", live_low_uri='" + live_low_uri + '\'' +
                ", status=" + status +
                ", location='" + location + '\'' +
                ", playback=" + playback +
                ", push_uri='" + push_uri + '\'' +
                ", start_time=" + start_time +
                ", title='" + title + '\'' +
                ", upvote_num=" + upvote_num +
                ", user_id=" + user_id +
                ", user_num=" + user_num +
                ", user_sign='" + user_sign + '\'' +
                ", username='" + username + '\'' +
                ", weibo_hls_uri='" + weibo_hls_uri + '\'' +
                ", tip='" + tip + '\'' +
                ", anchorId=" + anchorId +
                ", rank=" + rank +
                ", isLiveEnd=" + isLiveEnd +
                ", iChange=" + iChange +
                ", show_flag=" + show_flag +
                ", tipType=" + tipType +
                ", index=" + index +
                ", pkFlag=" + pkFlag +
                ", h5_url='" + h5_url + '\'' +
                ", isadvert=" + isadvert +
                ", room_flag=" + room_flag +
                ", top_rank=" + top_rank +
                ", member=" + member +
                '}';
    }

    /**
     * Returning 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 21 fields in a fixed sequence that createFromParcel reads back one for one; the flags
     * argument i is not used. iChange, tip, tipType, index, h5_url, rank, isLiveEnd, isadvert,
     * room_flag, top_rank, member and pkFlag are not written, so they come back as their initial
     * values.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Parcel values carry no names, only position and type. Inserting, removing or reordering
        // a write here without the same change in createFromParcel makes every later read take the
        // wrong value.
        parcel.writeInt(allow_type);
        parcel.writeString(cover);
        parcel.writeString(headimg);
        parcel.writeString(hls_uri);
        parcel.writeString(live_high_uri);
        parcel.writeString(live_id);
        parcel.writeString(live_low_uri);
        parcel.writeInt(status);
        parcel.writeString(location);
        parcel.writeInt(playback);
        parcel.writeString(push_uri);
        // This is the only long. It pairs with readLong at the same position, and reading it with
        // readInt would misalign every field after it.
        parcel.writeLong(start_time);
        parcel.writeString(title);
        parcel.writeInt(upvote_num);
        parcel.writeInt(user_id);
        parcel.writeInt(user_num);
        parcel.writeString(user_sign);
        parcel.writeString(username);
        parcel.writeString(weibo_hls_uri);
        parcel.writeInt(anchorId);
        // A field added to the parcel has to be written and read at matching positions on both
        // sides. Appending after this write and after setShow_flag keeps the earlier positions
        // unchanged.
        parcel.writeInt(show_flag);

    }


    /**
     * Android looks this up by its exact name as a public static final field, so renaming it stops
     * parcels of this class from being rebuilt.
     */
    public static final Parcelable.Creator<LiveListBean> CREATOR = new Creator<LiveListBean>() {
        @Override
        public LiveListBean[] newArray(int size) {
            return new LiveListBean[size];
        }

        @Override
        public LiveListBean createFromParcel(Parcel parcel) {
            LiveListBean liveListBean = new LiveListBean();
            liveListBean.setAllow_type(parcel.readInt());
            liveListBean.setCover(parcel.readString());
            liveListBean.setHeadimg(parcel.readString());
            liveListBean.setHls_uri(parcel.readString());
            liveListBean.setLive_high_uri(parcel.readString());
            liveListBean.setLive_id(parcel.readString());
            liveListBean.setLive_low_uri(parcel.readString());
            liveListBean.setStatus(parcel.readInt());
            liveListBean.setLocation(parcel.readString());
            liveListBean.setPlayback(parcel.readInt());
            liveListBean.setPush_uri(parcel.readString());
            liveListBean.setStart_time(parcel.readLong());
            liveListBean.setTitle(parcel.readString());
            liveListBean.setUpvote_num(parcel.readInt());
            liveListBean.setUser_id(parcel.readInt());
            liveListBean.setUser_num(parcel.readInt());
            liveListBean.setUser_sign(parcel.readString());
            liveListBean.setUsername(parcel.readString());
            liveListBean.setWeibo_hls_uri(parcel.readString());
            liveListBean.setAnchorId(parcel.readInt());
            liveListBean.setShow_flag(parcel.readInt());
            return liveListBean;
        }
    };
}
