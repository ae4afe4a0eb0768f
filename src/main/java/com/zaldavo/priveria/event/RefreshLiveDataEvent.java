package com.zaldavo.priveria.event;

/**
 * The signed-in user changed, so live room data must reload.
 */
public class RefreshLiveDataEvent {
}
