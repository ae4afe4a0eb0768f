package com.zaldavo.priveria.event;

/**
 * The signed-in user changed, so follow lists must reload.
 */
public class RefreshFollowEvent {
}
