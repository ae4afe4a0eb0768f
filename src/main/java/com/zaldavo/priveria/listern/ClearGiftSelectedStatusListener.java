/*
 * Single no-argument callback, clear, whose effect each implementer defines.
 */
package com.zaldavo.priveria.listern;

public interface ClearGiftSelectedStatusListener {
    void clear();
}
