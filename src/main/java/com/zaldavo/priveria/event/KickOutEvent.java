package com.zaldavo.priveria.event;

/**
 * The account was put out of the app; msg is the text to show.
 */
public class KickOutEvent {
    public String msg;
}
