package com.zaldavo.priveria.event;

/**
 * A viewer in the room's viewer list was tapped.
 */
public class LiveRoomPeoplesClickEvent {
    public int user_id;
    public int position;
}
