/*
 * Single no-argument callback, screenShot, whose effect each implementer defines.
 */
package com.zaldavo.priveria.listern;

public interface StartScreenShotListener {
    void screenShot();
}
