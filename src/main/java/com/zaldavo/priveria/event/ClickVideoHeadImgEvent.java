package com.zaldavo.priveria.event;

/**
 * The author's head image on a short video was tapped.
 */
public class ClickVideoHeadImgEvent {
}
