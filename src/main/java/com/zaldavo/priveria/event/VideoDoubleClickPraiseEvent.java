package com.zaldavo.priveria.event;

/**
 * A short video was double-tapped at (x, y) to like it.
 */
public class VideoDoubleClickPraiseEvent {
    public float x;
    public float y;
}
