package com.zaldavo.priveria.event;

/**
 * The anchor opened the room managers page.
 */
public class OpenManageEvent {
}
