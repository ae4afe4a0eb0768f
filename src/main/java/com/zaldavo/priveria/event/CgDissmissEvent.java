package com.zaldavo.priveria.event;

/**
 * A pay or input panel of the live room closed; type tells which (2 quick pay, 3 input).
 */
public class CgDissmissEvent {
    public int type;
}
