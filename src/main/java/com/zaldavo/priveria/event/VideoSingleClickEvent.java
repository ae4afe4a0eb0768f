package com.zaldavo.priveria.event;

/**
 * A short video was tapped once (pause / resume).
 */
public class VideoSingleClickEvent {
}
