package com.zaldavo.priveria.event;

/**
 * The PK ended.
 */
public class PkEndEvent {
}
