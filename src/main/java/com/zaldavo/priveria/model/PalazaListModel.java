package com.zaldavo.priveria.model;

import java.util.List;

/**
 * One user of the plaza (chat/plaza), read with fastjson. photo is the user's photos as a JSON
 * string array; the page parses it into photoList. online 1 = active now, else login_time (ms) is
 * the last login. Two rows are the same user when their user_id is.
 */
public class PalazaListModel {
    public int user_id;
    public String username;
    public String headimg;
    public int gender;
    public int online;
    public long login_time;
    public int rank;
    public int member;
    public int is_auth;
    public String location;
    public String photo;
    public int photo_num;
    private List<String> photoList;

    public int getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadimg() {
        return headimg;
    }

    public int getGender() {
        return gender;
    }

    public int getOnline() {
        return online;
    }

    public long getLogin_time() {
        return login_time;
    }

    public int getRank() {
        return rank;
    }

    public int getMember() {
        return member;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public String getLocation() {
        return location;
    }

    public String getPhoto() {
        return photo;
    }

    public int getPhoto_num() {
        return photo_num;
    }

    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PalazaListModel && ((PalazaListModel) o).user_id == user_id;
    }

    @Override
    public int hashCode() {
        return user_id;
    }
}
