/*
 * Single callback, nextPage, receiving an int id from the caller.
 */
package com.zaldavo.priveria.listern;

public interface NextPageListener {
    void nextPage(int id);
}
