package com.zaldavo.priveria.event;

/**
 * The top viewers' heads were tapped: the viewer list opens.
 */
public class LiveRoomTopHeadEvent {
}
