/*
 * Single callback, updateMsg, receiving one GameChatModel from the caller.
 */
package com.zaldavo.priveria.listern;

import com.zaldavo.priveria.model.GameChatModel;

public interface UpdateChatMsgListener {
    void updateMsg(GameChatModel gameChatModel);
}
