/*
 * Builds, signs and sends the app's HTTP requests with Kalle. requestLiveList puts its query
 * parameters both on the request and in a map and passes both to serverhead. serverhead derives a
 * signature from the map and adds it, together with device, version and network headers and the
 * proxy and SSL settings. The request then runs with a PriveriaCallback, whose result is passed on
 * to an OnResponseListener. getHmacSHA1 and byte2hex sign the empty input used when no map is
 * given, and the shared Gson is what KalleJsonConverter parses with.
 */
package com.zaldavo.priveria.network;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.google.gson.Gson;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.network.beans.LiveInfoBean;
import com.zaldavo.priveria.utils.Constant;
import com.zaldavo.priveria.utils.SSLContextUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.simple.SimpleResponse;
import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

public class KalleNetworkUtil {

    public static final String STATE_SUCCESS = "success";

    public static final Gson GSON = new Gson();

    private static final String TAG = KalleNetworkUtil.class.getSimpleName();

    private static Context context;

    /**
     * Receives the outcome of a request: either the parsed success object or a failure message
     * string.
     */
    public interface OnResponseListener<T>{


        void succeed(T data);

        void failed(String error);

    }

    public static void requestLiveList(UserInfoBean bean, int type, int page, final OnResponseListener<LiveInfoBean> onResponseListener){
        final SimpleUrlRequest.Api api = Kalle.get("https://api.streamhost.example/lives/livelist");
        // The map mirrors the query parameters because serverhead signs the map, not the request.
        Map<String,String> params = new HashMap<>(1);
        if (bean != null) {
            params.put("user_token",bean.getUser_token());
            api.param("user_token",bean.getUser_token());
        }
        params.put("type",String.valueOf(type));
        api.param("type",String.valueOf(type));
        params.put("page",String.valueOf(page));
        api.param("page",String.valueOf(page));
        // debugFlag goes only on the request and not into the map, so it is not part of the
        // signature input.
        api.param("debugFlag",true);


        //添加签名等请求头
        serverhead(api,params).perform(new PriveriaCallback<LiveInfoBean>(DBApplication.getInstance()) {
            @Override
            public void onResponse(SimpleResponse<LiveInfoBean, String> response) {
                // Both outcomes go to the listener. Exceptions also arrive here through
                // PriveriaCallback.
                if (response.isSucceed()) {
                    onResponseListener.succeed(response.succeed());
                } else {
                    onResponseListener.failed(response.failed());
                }
            }
        });
    }

    /**
     * Adds the signature and the client headers to the given request, applies the proxy and SSL
     * settings, and returns the same Api object so that perform can be chained.
     */
    public static SimpleUrlRequest.Api serverhead(SimpleUrlRequest.Api api, Map<String, String> jsonMap) {

        String key = "YOUR_USER_SECRET";

        String signature = "";

        // With a null map the signature is the HMAC of an empty string under the key. Otherwise
        // StaticConstantClass computes it from the parameter map.
        if (jsonMap == null) {
            signature = KalleNetworkUtil.getHmacSHA1(key, "");
        } else {
            signature = StaticConstantClass.getSignature(jsonMap);
        }

        api.addHeader("access_key", "YOUR_ACCESS_KEY");
        api.addHeader("signature", signature);
        api.addHeader("devId", Constant.DEVICE_IMIE);

        // Any existing User-Agent is removed first so that addHeader leaves only the one built
        // below.
        api.removeHeader("User-Agent");
        // For example, version 2.1, release 9 and model ModelA give "PRIVERIA/2.1(Android;Android
        // 9;ModelA)".
        StringBuilder userAgent = new StringBuilder(64).append("PRIVERIA/").append(Constant.APP_VERSION)
                .append("(Android;").append("Android ").append(Build.VERSION.RELEASE)
                .append(";").append(Build.MODEL).append(")");
        api.addHeader("User-Agent", userAgent.toString());

        api.addHeader("channel", Constant.CHANNEL_STRING);
        api.addHeader("version", Constant.APP_VERSION);
        api.addHeader("devType", "Android");
        api.addHeader("rate", Constant.RATE_SIZE);
        // The versionCode header carries the OS release string, the same value that appears inside
        // the User-Agent.
        api.addHeader("versionCode", Build.VERSION.RELEASE);
        api.addHeader("networkType", Constant.NETWORK_TYPE);
        api.addHeader("pflag", Constant.p_flag);

        // Outside development builds the request connects directly and ignores any system proxy.
        if (!DBApplication.ISDEVELOPING) {
            api.proxy(Proxy.NO_PROXY);
        }
        // The custom socket factory is set only when SSLContextUtil returns a context. Otherwise
        // the default is used.
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            api.sslSocketFactory(sslContext.getSocketFactory());
        }

        return api;
    }

    /**
     * Computes the HMAC-SHA1 of value under key, writes the 20-byte digest as 40 lowercase hex
     * characters, and then Base64-encodes that hex text. Any exception yields an empty string.
     */
    public static String getHmacSHA1(String key, String value) {
        String result;
        try {
            SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            //生成一个指定 Mac 算法 的 Mac 对象
            Mac mac = Mac.getInstance("HmacSHA1");
            //用给定密钥初始化 Mac 对象
            mac.init(sks);

            byte[] rawHmac = mac.doFinal(value.getBytes());

            String hex = byte2hex(rawHmac);
            byte[] base64 = Base64.encodeToString(hex.getBytes(), Base64.DEFAULT).getBytes();

            //base64编码
            result = new String(base64).replace("\n", "");

        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }


    public static String byte2hex(byte[] b) { // 二进制转字符串
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF maps negative bytes to 0 to 255, so -1 gives ff. A single-digit
            // result such as 10 giving a is padded to 0a, which keeps every byte at two
            // characters.
            stmp = (Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1)
                hs = hs + "0" + stmp;
            else
                hs = hs + stmp;

        }
        return hs;
    }
}
