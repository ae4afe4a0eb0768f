/*
 * Holds one room viewer: membership level, id, name, avatar, ticket count and rank.
 */
package com.zaldavo.priveria.data;

public class LiveRoomPeoplesItemBeen {
    public int member;//0或者无此字段代表无vip 1: 黄金会员 2: 白银会员 3: 钻石会员
    public int user_id;
    public String username;
    public String headimg;
    public int ticket;
    public int rank;
}
