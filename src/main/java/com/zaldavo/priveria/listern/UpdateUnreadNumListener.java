/*
 * Single no-argument callback, updateNumData, whose effect each implementer defines.
 */
package com.zaldavo.priveria.listern;

public interface UpdateUnreadNumListener {
    void updateNumData();
}
