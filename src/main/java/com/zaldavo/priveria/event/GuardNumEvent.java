package com.zaldavo.priveria.event;

/**
 * User user_id now guards the anchor; guard_num is the number of guards.
 */
public class GuardNumEvent {
    public long user_id;
    public int guard_num;
}
