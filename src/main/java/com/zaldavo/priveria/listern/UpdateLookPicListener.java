/*
 * Single callback receiving a CPListModel together with an int taskNum value.
 */
package com.zaldavo.priveria.listern;

import com.zaldavo.priveria.model.CPListModel;

public interface UpdateLookPicListener {
    void updateLookPic(CPListModel cpListModel, int taskNum);
}
