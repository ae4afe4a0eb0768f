/*
 * Single no-argument callback, openTaskDialog, whose effect each implementer defines.
 */
package com.zaldavo.priveria.listern;

public interface LivingRoomOpenTaskDialogListener {
    void openTaskDialog();
}
