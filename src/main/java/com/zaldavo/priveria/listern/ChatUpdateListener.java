/*
 * Three callbacks: one takes no arguments, one takes a CPListModel, and one takes two strings.
 */
package com.zaldavo.priveria.listern;

import com.zaldavo.priveria.model.CPListModel;

public interface ChatUpdateListener {
    void sendText();

    void updateData(CPListModel cpListModel);

    void followUser(String tagetuuid,String follow);
}
