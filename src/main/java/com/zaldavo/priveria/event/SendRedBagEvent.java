package com.zaldavo.priveria.event;

/**
 * Asks the gift panel to send a red packet of total coins.
 */
public class SendRedBagEvent {
    public long total;
}
