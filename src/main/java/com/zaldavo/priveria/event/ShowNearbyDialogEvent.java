package com.zaldavo.priveria.event;

/**
 * Asks the nearby page to open its filter.
 */
public class ShowNearbyDialogEvent {
}
