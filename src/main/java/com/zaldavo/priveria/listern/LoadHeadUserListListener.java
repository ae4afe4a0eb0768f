/*
 * Single no-argument callback, loadUserData, whose work each implementer defines.
 */
package com.zaldavo.priveria.listern;

public interface LoadHeadUserListListener {
    void loadUserData();
}
