// Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: runs requests
// on background threads and calls the listener back on the main thread (onStart, then onSucceed
// or onFailed, then onFinish). A canceled request calls nothing more back.
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.Headers;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {

    private final ExecutorService executor;
    private final List<Request<?>> unfinished = new ArrayList<>();

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize), new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "NoHttp-request-" + (++count));
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Queues the request; the listener may be null when nobody waits for the reply. */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        synchronized (unfinished) {
            unfinished.add(request);
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !request.isCanceled()) {
                    listener.onStart(what);
                }
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = request.isCanceled() ? null : perform(request);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (unfinished) {
                            unfinished.remove(request);
                        }
                        if (listener == null || response == null || request.isCanceled()) {
                            return;
                        }
                        if (response.isSucceed()) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    private static <T> Response<T> perform(Request<T> request) {
        HttpURLConnection connection = null;
        try {
            connection = request.execute(null);
            Headers headers = BasicRequest.responseHeaders(connection);
            byte[] body = BasicRequest.readBody(connection);
            return new Response<T>(request, request.parseResponse(headers, body), null);
        } catch (Exception e) {
            return new Response<T>(request, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Cancels every waiting or running request whose cancel sign is this object. */
    public void cancelBySign(Object sign) {
        synchronized (unfinished) {
            for (Request<?> request : unfinished) {
                if (sign != null && sign.equals(request.getCancelSign())) {
                    request.cancel();
                }
            }
        }
    }

    public void cancelAll() {
        synchronized (unfinished) {
            for (Request<?> request : unfinished) {
                request.cancel();
            }
        }
    }

    /** Cancels everything and takes no more requests. */
    public void stop() {
        cancelAll();
        executor.shutdown();
    }
}
