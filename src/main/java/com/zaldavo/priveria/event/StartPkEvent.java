package com.zaldavo.priveria.event;

/**
 * The anchor accepted the PK invitation pkId.
 */
public class StartPkEvent {
    public String pkId;
}
