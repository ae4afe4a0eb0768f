/*
 * Single callback, getGiftsBySockets, receiving one string of data from the caller.
 */
package com.zaldavo.priveria.listern;

public interface GetGiftsListener {
    void getGiftsBySockets(String jsonStrData);
}
