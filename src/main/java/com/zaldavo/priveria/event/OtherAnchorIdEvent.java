package com.zaldavo.priveria.event;

/**
 * A web page (view/BaseWebView's JS bridge) named another anchor to link a PK with.
 */
public class OtherAnchorIdEvent {
    public String id;
}
