package com.zaldavo.priveria.event;

/**
 * A remote user joined the RTC channel and its view was added.
 */
public class StartPublishStreamEvent {
}
