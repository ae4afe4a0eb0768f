package com.zaldavo.priveria.event;

/**
 * A gift animation ended; flashname names it.
 */
public class FlashEndEvent {
    public String flashname;
}
