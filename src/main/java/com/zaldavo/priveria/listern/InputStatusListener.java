/*
 * Single callback receiving an input status passed as a plain string.
 */
package com.zaldavo.priveria.listern;

public interface InputStatusListener {
    void inputStatus(String status);
}
