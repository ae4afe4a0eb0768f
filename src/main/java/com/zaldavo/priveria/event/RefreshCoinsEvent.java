package com.zaldavo.priveria.event;

/**
 * The user's coins changed.
 */
public class RefreshCoinsEvent {
}
