package com.zaldavo.priveria.event;

/**
 * The user logged out: the main screen goes back to its first tab.
 */
public class SelectHomeTabEvent {
}
