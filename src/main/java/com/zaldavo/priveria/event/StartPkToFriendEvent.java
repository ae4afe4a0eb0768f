package com.zaldavo.priveria.event;

/**
 * The anchor invites the friend userId to a PK.
 */
public class StartPkToFriendEvent {
    public String userId;
}
