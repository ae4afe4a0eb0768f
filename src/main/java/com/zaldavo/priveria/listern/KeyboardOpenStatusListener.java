/*
 * Two callbacks: opened takes no arguments, and emojjOpend takes a boolean flag.
 */
package com.zaldavo.priveria.listern;

public interface KeyboardOpenStatusListener {
    void opened();
    void emojjOpend(boolean flag);
}
