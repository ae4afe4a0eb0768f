package com.zaldavo.priveria.event;

/**
 * Result of a messenger payment; command is the SDK's errCode (0 = paid, -2 = cancelled).
 */
public class WeixinPayEvent {
    public int command;

    public WeixinPayEvent() {
    }

    public WeixinPayEvent(int command) {
        this.command = command;
    }
}
