package com.zaldavo.priveria.event;

/**
 * The gift panel's default selection (type, page, index) and whether the count box shows.
 */
public class DefultGiftDataEvent {
    public boolean showNumTxt;
    public int sel_type;
    public int sel_page;
    public int sel_index;
}
