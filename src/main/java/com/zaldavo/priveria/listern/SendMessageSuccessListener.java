/*
 * Single callback receiving three strings: the data, a message id and a message time.
 */
package com.zaldavo.priveria.listern;

public interface SendMessageSuccessListener {
    void messageSendSuccess(String strData, String msgId, String msgTime);
}
