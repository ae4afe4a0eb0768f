package com.zaldavo.priveria.event;

/**
 * Switches the live room background between the normal and the PK one.
 */
public class ChangeLiveRoomBgEnent {
    public boolean showPkBg;
}
