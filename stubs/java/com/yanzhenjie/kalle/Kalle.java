// Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), which no registry serves: the entry
// point that holds the global settings and makes requests.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.simple.SimpleUrlRequest;

public class Kalle {

    private static KalleConfig sConfig;

    private Kalle() {
    }

    /** Called once by the Application, for example to set the app's Converter. */
    public static void setConfig(KalleConfig config) {
        sConfig = config;
    }

    public static KalleConfig getConfig() {
        if (sConfig == null) {
            sConfig = KalleConfig.newBuilder().build();
        }
        return sConfig;
    }

    /** A GET request to url; its parameters go into the query. */
    public static SimpleUrlRequest.Api get(String url) {
        return new SimpleUrlRequest.Api(url);
    }
}
