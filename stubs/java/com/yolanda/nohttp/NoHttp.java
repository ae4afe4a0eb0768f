// Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: the entry point
// that keeps the application context and makes requests and queues.
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.JsonObjectRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import org.json.JSONObject;

public class NoHttp {

    private static Context sContext;

    private NoHttp() {
    }

    /** Called once by the Application; keeps its context for the network checks. */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context given to initialize; before that, the running application found through the
     * framework's ActivityThread.
     */
    public static Context getContext() {
        if (sContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) {
                    sContext = (Context) app;
                }
            } catch (Exception ignored) {
            }
        }
        if (sContext == null) {
            throw new IllegalStateException("NoHttp.initialize(Context) has not been called");
        }
        return sContext;
    }

    /** A queue running requests on three background threads. */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }

    /** A queue running downloads on three background threads. */
    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(3);
    }

    /** A GET request whose reply body is read as a JSON object. */
    public static Request<JSONObject> createJsonObjectRequest(String url) {
        return createJsonObjectRequest(url, RequestMethod.GET);
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new JsonObjectRequest(url, method);
    }

    /**
     * Downloads url to fileFolder/filename. isRange resumes a partial download left by an earlier
     * try; isDeleteOld downloads again even when the file is already there.
     */
    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String filename, boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, filename, isRange, isDeleteOld);
    }
}
