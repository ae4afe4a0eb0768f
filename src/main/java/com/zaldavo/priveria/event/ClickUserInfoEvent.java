package com.zaldavo.priveria.event;

/**
 * A user's portrait was tapped in the live room; userId is the user to show.
 */
public class ClickUserInfoEvent {
    public String userId;
}
