/*
 * Single callback, select, receiving one GiftListBean from the caller.
 */
package com.zaldavo.priveria.listern;

import com.zaldavo.priveria.data.GiftListBean;

public interface SelectGiftListener {
    void select(GiftListBean bean);
}
