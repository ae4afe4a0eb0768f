package com.zaldavo.priveria.event;

/**
 * Whether the anchor is a week star (1) or not.
 */
public class WeekStarStatusEvent {
    public int weekStar;
}
