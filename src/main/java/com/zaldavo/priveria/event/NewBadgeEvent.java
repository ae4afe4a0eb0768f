package com.zaldavo.priveria.event;

/**
 * A new badge was won; content is its text and img its image.
 */
public class NewBadgeEvent {
    public String content;
    public String img;
}
