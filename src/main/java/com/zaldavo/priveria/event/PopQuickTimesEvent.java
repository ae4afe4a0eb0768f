package com.zaldavo.priveria.event;

/**
 * The live player showed its first frame.
 */
public class PopQuickTimesEvent {
}
