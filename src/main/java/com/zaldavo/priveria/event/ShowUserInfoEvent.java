package com.zaldavo.priveria.event;

/**
 * Asks the live room to show the card of user userid.
 */
public class ShowUserInfoEvent {
    public String userid;
}
