package com.zaldavo.priveria.event;

/**
 * The live video size is known or changed, so the PK ready view can be laid out.
 */
public class ShowPkReadyViewEvent {
}
