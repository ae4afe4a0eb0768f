package com.zaldavo.priveria.event;

/**
 * The PK invitation countdown ended.
 */
public class PkCountDownEndEvent {
}
