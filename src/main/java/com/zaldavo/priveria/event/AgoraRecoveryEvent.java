package com.zaldavo.priveria.event;

/**
 * The RTC link of a live room came back.
 */
public class AgoraRecoveryEvent {
}
