/*
 * Three callbacks, each receiving a JSONObject response for the implementer to handle.
 */
package com.zaldavo.priveria.listern;

import org.json.JSONObject;

public interface SocketRefreshListern {
    void updateUI(JSONObject response);
    void updateCoins(JSONObject response);

    void bagSuccess(JSONObject response);
}
