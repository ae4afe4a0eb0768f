package com.zaldavo.priveria.event;

/**
 * The play URL of the current live room changed.
 */
public class LiveUrlUpdateEvent {
    public String live_url;
}
