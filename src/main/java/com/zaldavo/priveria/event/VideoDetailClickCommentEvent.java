package com.zaldavo.priveria.event;

/**
 * The comment entry of a short video was tapped.
 */
public class VideoDetailClickCommentEvent {
}
