/*
 * Single no-argument callback, CloseSignDialog, whose effect each implementer defines.
 */
package com.zaldavo.priveria.listern;

public interface SignCloseListener {
    void CloseSignDialog();
}
