package com.zaldavo.priveria.event;

/**
 * Asks the main screen to load the anchors recommended to a new user.
 */
public class GetNewUserFollowEvent {
}
