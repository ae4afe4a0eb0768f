/*
 * Single no-argument callback, updateSys, whose effect each implementer defines.
 */
package com.zaldavo.priveria.listern;

public interface UpdateSysListener {
    void updateSys();
}
