/*
 * Single callback, photoEidt, receiving one int argument from the caller.
 */
package com.zaldavo.priveria.listern;

public interface PhotoEditCloseListern {
    void photoEidt(int surce);
}
