package com.zaldavo.priveria.event;

/**
 * The size of the hot page's preview player changed.
 */
public class RefreshHotPlayerSizeEvent {
    public int playerWidth;
    public int playerHeight;
}
