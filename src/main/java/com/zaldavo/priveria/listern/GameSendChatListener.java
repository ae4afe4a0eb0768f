/*
 * Single callback receiving a message string and an int request code.
 */
package com.zaldavo.priveria.listern;

public interface GameSendChatListener {
    void gameSendResult(String message, int rqCode);
}
