/*
 * Single callback receiving a JSONObject together with an int type code.
 */
package com.zaldavo.priveria.listern;

import org.json.JSONObject;

public interface GameMessageListener {
    void gameMessageInfo(JSONObject jsonObject, int Type);
}
