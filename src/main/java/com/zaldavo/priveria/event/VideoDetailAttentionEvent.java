package com.zaldavo.priveria.event;

/**
 * Follow was tapped on a short video.
 */
public class VideoDetailAttentionEvent {
}
