package com.zaldavo.priveria.login;

import android.content.Context;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Helpers for the QQ sign-in of the login screens.
 */
public class QQ {

    private static final String TAG = "QQ";

    /**
     * Listener for a QQ request. A non-empty JSON reply goes to doComplete; an empty or missing
     * reply counts as an error. The screens build it as a field, before their context is set, so
     * the context may be null here and is not used.
     */
    public static abstract class BaseUiListener implements IUiListener {
        protected Context context;

        public BaseUiListener(Context context) {
            this.context = context;
        }

        @Override
        public void onComplete(Object response) {
            if (!(response instanceof JSONObject) || ((JSONObject) response).length() == 0) {
                onError(new UiError(-1, "empty response", String.valueOf(response)));
                return;
            }
            doComplete((JSONObject) response);
        }

        protected abstract void doComplete(JSONObject values);

        @Override
        public void onError(UiError e) {
            Log.w(TAG, "QQ login failed: " + e);
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "QQ login cancelled");
        }
    }
}
