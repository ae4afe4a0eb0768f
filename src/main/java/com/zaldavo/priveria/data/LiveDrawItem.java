package com.zaldavo.priveria.data;

/**
 * An item of the room's draw (lottery) list.
 */
public class LiveDrawItem {
}
