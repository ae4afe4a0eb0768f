/*
 * Parcelable holder for one hot-list entry: a heat value, avatar, live id, user id and nickname.
 * writeToParcel and CREATOR.createFromParcel form a pair that must handle fields in exactly the
 * same order and types, because a Parcel carries no field names. Adding a field means adding it at
 * the same position in both methods.
 */
package com.zaldavo.priveria.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HotRedListBean implements Parcelable {

    private long hot;
    private String headimg;
    private String live_id;
    /**
     * user_id is a long here, matching the readLong that restores it.
     */
    private long user_id;
    private String nickname;

    public long getHot() {
        return hot;
    }

    public void setHot(long hot) {
        this.hot = hot;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is hot, nickname, headimg, live_id, user_id; moving one of these lines
        // without moving the matching read would shift every later read onto the wrong value.
        dest.writeLong(this.hot);
        dest.writeString(this.nickname);
        dest.writeString(this.headimg);
        dest.writeString(this.live_id);
        dest.writeLong(this.user_id);
    }

    /**
     * Android finds the creator through this public static final field named CREATOR, so its name
     * and modifiers cannot change.
     */
    public static final Parcelable.Creator<HotRedListBean> CREATOR = new Parcelable.Creator<HotRedListBean>() {
        @Override
        public HotRedListBean createFromParcel(Parcel source) {
            // Read order must match writeToParcel
            HotRedListBean hotRedListBean = new HotRedListBean();
            hotRedListBean.hot = source.readLong();
            hotRedListBean.nickname = source.readString();
            hotRedListBean.headimg = source.readString();
            hotRedListBean.live_id = source.readString();
            hotRedListBean.user_id = source.readLong();
            return hotRedListBean;
        }

        @Override
        public HotRedListBean[] newArray(int size) {
            // The array comes back filled with nulls; Android fills the slots itself.
            return new HotRedListBean[size];
        }
    };
}
