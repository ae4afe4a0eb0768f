/*
 * Single no-argument update callback whose effect each implementer defines.
 */
package com.zaldavo.priveria.listern;

public interface LiveingUpdateVipInfoListener {
    void update();
}
