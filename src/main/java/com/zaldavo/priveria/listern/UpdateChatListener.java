/*
 * Single callback receiving a uuid string, an int status and an int taskNum.
 */
package com.zaldavo.priveria.listern;

public interface UpdateChatListener {
    void updateChatListener(String uuid, int status, int taskNum);
}
