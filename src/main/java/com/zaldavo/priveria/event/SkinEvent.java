package com.zaldavo.priveria.event;

import java.util.List;

/**
 * New skin images for the live room.
 */
public class SkinEvent {
    public List<String> skin_imgs;
}
