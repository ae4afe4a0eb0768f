package com.zaldavo.priveria.event;

/**
 * The nearby filter chosen: sex 0 all, 1 boy, 2 girl; day 0 none, 1, 7 or 30.
 */
public class NearFilterResultEvent {
    public int sex;
    public int day;
}
