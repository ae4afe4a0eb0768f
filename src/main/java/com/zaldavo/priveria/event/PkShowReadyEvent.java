package com.zaldavo.priveria.event;

/**
 * The PK is about to start; expire_time is its countdown.
 */
public class PkShowReadyEvent {
    public int expire_time;
}
