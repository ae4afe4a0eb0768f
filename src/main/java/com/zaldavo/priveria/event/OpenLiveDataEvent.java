package com.zaldavo.priveria.event;

/**
 * The anchor opened the live data.
 */
public class OpenLiveDataEvent {
}
