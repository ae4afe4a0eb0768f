// Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), which no registry serves: a request
// without a body. Api collects the address, query parameters, headers and transport settings;
// perform sends it over HttpURLConnection on a background thread, converts the reply with the
// configured Converter and reports to the Callback on the main thread.
package com.yanzhenjie.kalle.simple;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.Headers;
import com.yanzhenjie.kalle.Kalle;
import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.ResponseBody;
import com.yanzhenjie.kalle.exception.ConnectTimeoutError;
import com.yanzhenjie.kalle.exception.HostError;
import com.yanzhenjie.kalle.exception.NetworkError;
import com.yanzhenjie.kalle.exception.ReadTimeoutError;
import com.yanzhenjie.kalle.exception.URLError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class SimpleUrlRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Kalle-request");
            thread.setDaemon(true);
            return thread;
        }
    });

    private SimpleUrlRequest() {
    }

    public static class Api {

        private final String url;
        private final List<String[]> params = new ArrayList<>();
        private final Headers headers = new Headers();
        private Proxy proxy;
        private SSLSocketFactory sslSocketFactory;
        /**
         * Both timeouts stay at ten seconds for every request here, while the library's Api has
         * setters to change them per request.
         */
        private int connectTimeout = 10 * 1000;
        private int readTimeout = 10 * 1000;

        public Api(String url) {
            this.url = url;
            headers.add("Accept", "*/*");
            headers.add("User-Agent", "Kalle");
        }

        public Api param(String key, String value) {
            params.add(new String[]{key, value == null ? "" : value});
            return this;
        }

        public Api param(String key, boolean value) {
            return param(key, String.valueOf(value));
        }

        /** Appends a header value; a name may carry several values. */
        public Api addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Api removeHeader(String name) {
            headers.remove(name);
            return this;
        }

        public Api proxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public Api sslSocketFactory(SSLSocketFactory factory) {
            this.sslSocketFactory = factory;
            return this;
        }

        /** Sends the request in the background and reports to the callback on the main thread. */
        public <S, F> void perform(final Callback<S, F> callback) {
            // The library's perform returns a Canceller; here nothing can cancel a request, so the
            // callback's onCancel is never called.
            onMain(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = execute();
                        // No cache is read or written here, so the converter is always told
                        // fromCache is false.
                        final SimpleResponse<S, F> result = Kalle.getConfig().getConverter()
                                .convert(callback.getSucceed(), callback.getFailed(), response, false);
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result);
                            }
                        });
                    } catch (final Exception e) {
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onException(e);
                            }
                        });
                    }
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEnd();
                        }
                    });
                }
            });
        }

        private String buildUrl() throws UnsupportedEncodingException {
            StringBuilder builder = new StringBuilder(url);
            boolean first = !url.contains("?");
            for (String[] param : params) {
                builder.append(first ? '?' : '&');
                first = false;
                builder.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
            }
            return builder.toString();
        }

        private Response execute() throws IOException {
            URL target;
            try {
                target = new URL(buildUrl());
            } catch (MalformedURLException e) {
                throw new URLError("Bad address: " + url, e);
            }
            HttpURLConnection connection = (HttpURLConnection) (proxy == null ? target.openConnection() : target.openConnection(proxy));
            try {
                if (connection instanceof HttpsURLConnection && sslSocketFactory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                }
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setUseCaches(false);
                connection.setRequestMethod("GET");
                for (String name : headers.names()) {
                    for (String value : headers.get(name)) {
                        connection.addRequestProperty(name, value);
                    }
                }
                try {
                    connection.connect();
                } catch (UnknownHostException e) {
                    throw new HostError("Unknown host: " + target.getHost(), e);
                } catch (SocketTimeoutException e) {
                    throw new ConnectTimeoutError("Connect timed out: " + target, e);
                } catch (IOException e) {
                    throw new NetworkError("Cannot connect to " + target, e);
                }
                try {
                    int code = connection.getResponseCode();
                    Headers replyHeaders = new Headers();
                    for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                        if (entry.getKey() != null) {
                            for (String value : entry.getValue()) {
                                replyHeaders.add(entry.getKey(), value);
                            }
                        }
                    }
                    InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    if (in != null) {
                        try {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        } finally {
                            in.close();
                        }
                    }
                    return new Response(code, replyHeaders, new ResponseBody(out.toByteArray(), charsetOf(connection.getContentType())));
                } catch (SocketTimeoutException e) {
                    throw new ReadTimeoutError("Read timed out: " + target, e);
                }
            } finally {
                connection.disconnect();
            }
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
