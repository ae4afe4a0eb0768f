package com.zaldavo.priveria.event;

/**
 * The user's own data (login, coins, profile) changed and must be shown again.
 */
public class RefreshMyEvent {
}
