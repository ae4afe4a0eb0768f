/*
 * Single no-argument callback, closeShareDialog, whose effect each implementer defines.
 */
package com.zaldavo.priveria.listern;

public interface CloseShareListener {
    void closeShareDialog();
}
