package com.zaldavo.priveria.event;

/**
 * A system notice that the main screen shows as a chat notification.
 */
public class AddMsgEvent {
    public String title;
    public String msg;
}
