package com.zaldavo.priveria.model;

/**
 * A line of a red packet's details: who got how many coins.
 */
public class RedPackageDetailsModel {
    private long user_id;
    private String username;
    private long coins;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }
}
