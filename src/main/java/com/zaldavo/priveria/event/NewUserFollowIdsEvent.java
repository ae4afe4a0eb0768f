package com.zaldavo.priveria.event;

/**
 * The anchors a new user chose to follow, as the id list the follow request takes.
 */
public class NewUserFollowIdsEvent {
    public String ids;
}
