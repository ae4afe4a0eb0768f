package com.zaldavo.priveria.event;

/**
 * Share was tapped on a short video.
 */
public class VideoDetailShareEvent {
}
