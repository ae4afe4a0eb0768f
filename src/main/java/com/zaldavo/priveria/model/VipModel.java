/*
 * Parcelable VIP offer holding mid, price, title, award, due_time and two text fields. CREATOR
 * rebuilds instances through the Parcel constructor, which reads in the same order writeToParcel
 * writes, so all seven fields survive being passed between Android components. Fields can also be
 * filled through the five-argument constructor or through setters after the empty constructor.
 */
package com.zaldavo.priveria.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VipModel implements Parcelable {

    /**
     * Android looks up this public static field by the exact name CREATOR when unparceling;
     * newArray only allocates an array of the requested size with every slot null.
     */
    public static final Creator<VipModel> CREATOR = new Creator<VipModel>() {
		@Override
		public VipModel[] newArray(int size) {
			return new VipModel[size];
		}

		@Override
		public VipModel createFromParcel(Parcel source) {
			return new VipModel(source);
		}
	};

    /**
     * mid, price and award are ints and due_time is a long; all are 0 after the no-argument
     * constructor.
     */
    private int mid;
    private int price;
    private String title;
    private int award;
    private long due_time;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getAward() {
        return award;
    }

    public void setAward(int award) {
        this.award = award;
    }

    public long getDue_time() {
        return due_time;
    }

    public void setDue_time(long due_time) {
        this.due_time = due_time;
    }

    /**
     * Sets five of the seven fields; bullet_text and award_text stay null until their setters run.
     */
    public VipModel(int mid, int price, String title, int award, long due_time) {
        this.mid = mid;
        this.price = price;
        this.title = title;
        this.award = award;
        this.due_time = due_time;
    }

    /**
     * Leaves every field at its default, for callers that fill values through setters.
     */
    public VipModel() {
    }


    /**
     * "bullet_text": "气泡前缀文本",
     * "award_text": "赠送V豆文本"
     */

    private String bullet_text;
    private String award_text;

    public String getBullet_text() {
        return bullet_text;
    }

    public void setBullet_text(String bullet_text) {
        this.bullet_text = bullet_text;
    }

    public String getAward_text() {
        return award_text;
    }

    public void setAward_text(String award_text) {
        this.award_text = award_text;
    }

    /**
     * Reads in the same order writeToParcel writes: mid, price, title, award, due_time,
     * award_text, bullet_text. Changing one order without the other shifts every later value.
     */
    public VipModel(Parcel source) {
        mid = source.readInt();
        price = source.readInt();
        title = source.readString();
        award = source.readInt();
        due_time = source.readLong();
        award_text = source.readString();
        bullet_text = source.readString();
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is unused; writeString accepts null, and readString gives null back, so a null title
     * or text arrives as null on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mid);
        dest.writeInt(price);
        dest.writeString(title);
        dest.writeInt(award);
        dest.writeLong(due_time);
        dest.writeString(award_text);
        dest.writeString(bullet_text);
    }
}
