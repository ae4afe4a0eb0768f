package com.zaldavo.priveria.event;

/**
 * The live player started rendering.
 */
public class MediaPlayerStartEvent {
}
