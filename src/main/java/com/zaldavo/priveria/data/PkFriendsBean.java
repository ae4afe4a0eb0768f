/*
 * One friend entry, where userId is text while member, status and rank are ints.
 */
package com.zaldavo.priveria.data;

public class PkFriendsBean {
    public String userId;
    public String nickName;
    public int member;
    public int status;
    public String headimg;
    public int  rank;
}
