package com.zaldavo.priveria.event;

/**
 * Asks the live room to slide its player layout in from the right edge.
 */
public class AnimPlayerEvemt {
}
