package com.zaldavo.priveria.event;

/**
 * The device's location was found: the nearby page reloads.
 */
public class LocatioSucceedSEvent {
}
