/*
 * Turns a raw Kalle response into a SimpleResponse by reading the body once as text and choosing a
 * success object or a failure value from the HTTP status. A 2xx body is parsed with the shared
 * Gson in KalleNetworkUtil into the success type, and the failure type is tried if that fails.
 * Other statuses get a localized message from the Context passed to the constructor.
 */
package com.zaldavo.priveria.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.zaldavo.priveria.R;
import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.simple.Converter;
import com.yanzhenjie.kalle.simple.SimpleResponse;

import java.lang.reflect.Type;

public class KalleJsonConverter implements Converter {

    private Context mContext;

    public KalleJsonConverter(Context context){
        this.mContext = context;
    }


    @Override
    public <S, F> SimpleResponse<S, F> convert(Type succeed, Type failed, Response response, boolean fromCache) throws Exception {

        int code = response.code();
        String serverJson = response.body().string();
        Log.e("SSS","serverJson = "+serverJson);
        S succeedData = null;
        // 默认把原始响应作为失败信息
        F failedData = (F) serverJson;
        if (code < 200 || code >= 300) {
            // 请求失败。
            if (code >= 400 && code < 500) {
                failedData = (F) this.mContext.getString(R.string.http_unknow_error);
            } else if (code >= 500) {
                failedData = (F) this.mContext.getString(R.string.http_server_error);
            } else {
                // Only 1xx and 3xx codes reach here, so both the success and failure results stay
                // null.
                failedData = null;
            }
        } else {
            // 请求成功。
            try {
                succeedData = KalleNetworkUtil.GSON.fromJson(serverJson, succeed);
                failedData = null;
            } catch (JsonSyntaxException e) {
                // The body did not fit the success type, so it is tried as the failure type. If
                // that parse also throws, failedData keeps the raw body string set above.
                try {
                    failedData = KalleNetworkUtil.GSON.fromJson(serverJson, failed);
                } catch (JsonSyntaxException ignored) {
                }
            }
        }

        return SimpleResponse.<S, F>newBuilder()
                .code(response.code())
                .headers(response.headers())
                .fromCache(fromCache)
                .succeed(succeedData)
                .failed(failedData)
                .build();
    }
}
