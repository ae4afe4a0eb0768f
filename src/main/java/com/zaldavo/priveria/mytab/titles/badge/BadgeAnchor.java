/*
 * Enumerates the fourteen anchor constants that a BadgeRule pairs with an offset.
 */
package com.zaldavo.priveria.mytab.titles.badge;

/**
 * badge的位置
 */
public enum BadgeAnchor {
    LEFT, TOP, RIGHT, BOTTOM,
    CONTENT_LEFT, CONTENT_TOP, CONTENT_RIGHT, CONTENT_BOTTOM,
    CENTER_X, CENTER_Y,
    LEFT_EDGE_CENTER_X, TOP_EDGE_CENTER_Y,
    RIGHT_EDGE_CENTER_X, BOTTOM_EDGE_CENTER_Y
}
