package com.zaldavo.priveria.event;

/**
 * The full text of a short video was asked for.
 */
public class VideoLookAllContentEvent {
}
