package com.zaldavo.priveria.event;

/**
 * The anchor refused the PK invitation pkId.
 */
public class RefusePkEvent {
    public String pkId;
}
