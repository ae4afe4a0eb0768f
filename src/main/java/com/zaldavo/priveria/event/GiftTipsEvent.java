package com.zaldavo.priveria.event;

/**
 * A gift tip to show in the live room: image, title and text.
 */
public class GiftTipsEvent {
    public String img;
    public String title;
    public String intro;
}
