package com.zaldavo.priveria.event;

import com.zaldavo.priveria.data.TopUsersBeen;
import java.util.List;

/**
 * The first viewers of the room, for the heads at its top.
 */
public class UpdateLiveRoomTopHeadEvent {
    public List<TopUsersBeen> topUsersBeens;
}
