/*
 * Single no-argument callback named close, whose effect each implementer defines.
 */
package com.zaldavo.priveria.listern;

public interface CloseVipDialogListener {
    void close();
}
