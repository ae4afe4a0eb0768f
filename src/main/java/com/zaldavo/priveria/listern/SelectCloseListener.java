/*
 * Single callback, selectClose, receiving an int position from the caller.
 */
package com.zaldavo.priveria.listern;

public interface SelectCloseListener {
    void selectClose(int postion);
}
