package com.zaldavo.priveria.event;

/**
 * The daily sign-in succeeded.
 */
public class SignSussessEvent {
}
