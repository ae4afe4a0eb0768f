// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves and whose service
// can't be had here: a Weibo user record.
package com.sina.weibo.sdk.openapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    public String id;
    public String idstr;
    public String screen_name;
    public String name;

    /** Parses a users/show reply; null when it is not a user record. */
    public static User parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has("idstr") && !object.has("id")) {
                return null;
            }
            User user = new User();
            user.id = object.optString("id", "");
            user.idstr = object.optString("idstr", user.id);
            user.screen_name = object.optString("screen_name", "");
            user.name = object.optString("name", "");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}
