package com.zaldavo.priveria.event;

/**
 * The anchor cancelled the PK invitation pkId.
 */
public class CancelPkEvent {
    public String pkId;
}
