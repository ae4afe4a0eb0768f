package com.zaldavo.priveria.event;

/**
 * Result of an Alipay payment. Command 0 means the payment succeeded.
 */
public class AliPayEvent {
    public int command;

    public AliPayEvent() {
    }

    public AliPayEvent(int command) {
        this.command = command;
    }
}
