package com.zaldavo.priveria.event;

/**
 * A video was saved to the album.
 */
public class SaveVideoSuccessEvent {
}
