/*
 * Single callback, addData, receiving a CPListModel and an int TaskNum.
 */
package com.zaldavo.priveria.listern;

import com.zaldavo.priveria.model.CPListModel;

public interface UpdateChatViewListener {
    void addData(CPListModel cpListModel, int TaskNum);
}
