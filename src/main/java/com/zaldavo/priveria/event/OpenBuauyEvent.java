package com.zaldavo.priveria.event;

/**
 * The anchor opened the beauty settings.
 */
public class OpenBuauyEvent {
}
