package com.zaldavo.priveria.utils;

import javax.net.ssl.SSLContext;

/**
 * TLS context for the HTTP clients: the platform's trusted certificates, no custom trust. Returns
 * null when TLS is unavailable, so callers keep their default socket factory.
 */
public class SSLContextUtil {

    private static SSLContext sslContext;

    public static synchronized SSLContext getSSLContext() {
        if (sslContext == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, null, null);
                sslContext = context;
            } catch (Exception e) {
                return null;
            }
        }
        return sslContext;
    }
}
