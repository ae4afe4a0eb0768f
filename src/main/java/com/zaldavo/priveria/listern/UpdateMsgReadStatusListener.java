/*
 * Single no-argument callback, updateReadStatus, whose effect each implementer defines.
 */
package com.zaldavo.priveria.listern;

public interface UpdateMsgReadStatusListener {
    void updateReadStatus();
}
