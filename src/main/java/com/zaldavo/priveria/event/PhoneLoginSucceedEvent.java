package com.zaldavo.priveria.event;

/**
 * The phone + SMS code login succeeded.
 */
public class PhoneLoginSucceedEvent {
}
