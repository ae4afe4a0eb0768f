package com.zaldavo.priveria.event;

/**
 * The messenger sign-in did not give a code; code is the SDK's error code (0 = none, -2 =
 * cancelled, ...).
 */
public class WeixinCodeFailEvent {
    public int code;

    public WeixinCodeFailEvent() {
    }

    public WeixinCodeFailEvent(int code) {
        this.code = code;
    }
}
