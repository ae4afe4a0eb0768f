package com.zaldavo.priveria.event;

/**
 * The short video player reported an error.
 */
public class VideoDetailPlayerErrorEvent {
}
