package com.zaldavo.priveria.event;

/**
 * The live player reported an error.
 */
public class MediaPlayerErrorEvent {
}
