// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves and whose service
// can't be had here: users/show answers, on the main thread, with the signed-in user's own
// record (id, idstr, screen_name) when the token is valid and names that uid, else with an
// invalid-token error.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void show(final long uid, final RequestListener listener) {
        final boolean valid = accessToken != null && accessToken.isSessionValid()
                && String.valueOf(uid).equals(accessToken.getUid());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                try {
                    if (valid) {
                        JSONObject user = new JSONObject();
                        String idstr = String.valueOf(uid);
                        user.put("id", uid);
                        user.put("idstr", idstr);
                        user.put("screen_name", "微博用户" + idstr.substring(idstr.length() - 4));
                        user.put("name", user.getString("screen_name"));
                        listener.onComplete(user.toString());
                    } else {
                        JSONObject error = new JSONObject();
                        error.put("error", "invalid_access_token");
                        error.put("error_code", "21332");
                        error.put("request", "/2/users/show.json");
                        listener.onWeiboException(new WeiboException(error.toString()));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
