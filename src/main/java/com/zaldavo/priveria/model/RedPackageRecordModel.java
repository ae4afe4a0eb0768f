package com.zaldavo.priveria.model;

/**
 * A red packet sent in the room: its id, the sender and the coins in it.
 */
public class RedPackageRecordModel {
    private String packetId;
    private String nickname;
    private String headimg;
    private long coins;

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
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

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }
}
