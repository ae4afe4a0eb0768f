package com.zaldavo.priveria.event;

/**
 * Asks the live room to open its gift panel.
 */
public class ShowGiftFragmentEvent {
}
