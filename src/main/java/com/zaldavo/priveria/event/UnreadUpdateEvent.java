package com.zaldavo.priveria.event;

/**
 * The unread message count changed.
 */
public class UnreadUpdateEvent {
}
