/*
 * Holds token, id, head image, nickname and guest user id strings plus an int flag.
 */
package com.zaldavo.priveria.data;

public class PkInviteData {
    public String pkToken;
    public String pkId;
    public String headimg;
    public String nickName;
    public int flag;
    public String guestUserId;
}
