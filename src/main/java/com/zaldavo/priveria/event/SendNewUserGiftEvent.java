package com.zaldavo.priveria.event;

/**
 * The new user took the new-user gift giftId.
 */
public class SendNewUserGiftEvent {
    public int giftId;
}
