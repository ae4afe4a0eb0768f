package com.zaldavo.priveria.event;

/**
 * The new user's free gift was sent: the gift panel clears its count.
 */
public class UpdateNewUserGiftNumEvent {
}
