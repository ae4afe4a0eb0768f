package com.zaldavo.priveria.event;

/**
 * Result of the one-tap network login. Command 0 carries the auth code in mAuthCode, -1 is a
 * failure; the payment screens also receive pay results on it (10 paid, 11 failed, 12 cancelled,
 * 13 not supported).
 */
public class WIFILoginEvent {
    public int command;
    public String mAuthCode;

    public WIFILoginEvent() {
    }

    public WIFILoginEvent(int command, String mAuthCode) {
        this.command = command;
        this.mAuthCode = mAuthCode;
    }
}
