/*
 * Single callback, update, receiving one PillowTalkModel from the caller.
 */
package com.zaldavo.priveria.listern;

import com.zaldavo.priveria.model.PillowTalkModel;

public interface UpdatePillowDataListener {
    void update(PillowTalkModel pillowTalkModel);
}
