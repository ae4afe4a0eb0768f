/*
 * Single callback, messageGiftSuccess, receiving one string argument from the caller.
 */
package com.zaldavo.priveria.listern;

public interface SendGiftSuccessListener {
    void messageGiftSuccess(String sendJsonStr);
}
