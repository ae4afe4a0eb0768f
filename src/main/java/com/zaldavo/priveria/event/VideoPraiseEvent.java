package com.zaldavo.priveria.event;

/**
 * Like was tapped on a short video.
 */
public class VideoPraiseEvent {
}
