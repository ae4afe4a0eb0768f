/*
 * Single callback receiving a new int number and a string id.
 */
package com.zaldavo.priveria.listern;

public interface UpdateBagGiftNumberListener {
    void update(int newNumber, String id);
}
