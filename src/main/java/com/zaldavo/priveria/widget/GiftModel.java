package com.zaldavo.priveria.widget;

/**
 * A gift shown in the room's gift strip (GiftManager / GiftView): the gift, how many, who sent it
 * (id, name, head image, member level), when it was sent, its lucky-win multiple and combo count,
 * when its row was last updated (rows idle too long are taken away), and the strip slot it shows in.
 */
public class GiftModel {

    private String giftId;
    private String giftName;
    private String giftPic;
    private int giftCount;
    private String sendUserId;
    private String sendUserName;
    private String sendUserPic;
    private long sendGiftTime;
    private int member;
    private int win_num;
    private int multi_num;
    private long updateTime;
    private int gift_index;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getSendUserPic() {
        return sendUserPic;
    }

    public void setSendUserPic(String sendUserPic) {
        this.sendUserPic = sendUserPic;
    }

    public long getSendGiftTime() {
        return sendGiftTime;
    }

    public void setSendGiftTime(long sendGiftTime) {
        this.sendGiftTime = sendGiftTime;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public int getWin_num() {
        return win_num;
    }

    public void setWin_num(int win_num) {
        this.win_num = win_num;
    }

    public int getMulti_num() {
        return multi_num;
    }

    public void setMulti_num(int multi_num) {
        this.multi_num = multi_num;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getGift_index() {
        return gift_index;
    }

    public void setGift_index(int gift_index) {
        this.gift_index = gift_index;
    }
}
