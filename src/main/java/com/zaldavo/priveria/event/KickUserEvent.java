package com.zaldavo.priveria.event;

/**
 * The user was kicked out of a live room; msg is the text to show, if any.
 */
public class KickUserEvent {
    public String msg;
}
