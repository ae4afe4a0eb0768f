package com.zaldavo.priveria.nohttp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

/**
 * One request queue and one download queue for the whole app. Requests are queued with the code
 * (what) their listener switches on; replies come back on the main thread.
 */
public class CallServer {

    private static CallServer requestInstance;
    private static CallServer downloadInstance;

    private RequestQueue requestQueue;
    private DownloadQueue downloadQueue;

    private CallServer() {
    }

    public synchronized static CallServer getRequestInstance() {
        if (requestInstance == null) {
            requestInstance = new CallServer();
            requestInstance.requestQueue = NoHttp.newRequestQueue();
        }
        return requestInstance;
    }

    public synchronized static CallServer getDownloadInstance() {
        if (downloadInstance == null) {
            downloadInstance = new CallServer();
            downloadInstance.downloadQueue = NoHttp.newDownloadQueue();
        }
        return downloadInstance;
    }

    /**
     * Queues a request. context may be null (services); a null listener sends the request and
     * drops the reply. With isLoading and an Activity context a wait dialog shows until the reply;
     * canCancel lets the user dismiss it, which cancels the request.
     */
    public <T> void add(Context context, int what, final Request<T> request, final HttpListener<T> listener,
                        boolean canCancel, boolean isLoading) {
        final ProgressDialog dialog = createDialog(context, request, canCancel, isLoading);
        requestQueue.add(what, request, new OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
                if (dialog != null) {
                    dialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<T> response) {
                if (listener != null) {
                    listener.onSucceed(what, response);
                }
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                if (listener != null) {
                    listener.onFailed(what, response);
                }
            }

            @Override
            public void onFinish(int what) {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        // The window may already be gone with its activity.
                    }
                }
            }
        });
    }

    private static <T> ProgressDialog createDialog(Context context, final Request<T> request, boolean canCancel, boolean isLoading) {
        if (!isLoading || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("正在加载...");
        dialog.setCancelable(canCancel);
        dialog.setCanceledOnTouchOutside(false);
        if (canCancel) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    request.cancel();
                }
            });
        }
        return dialog;
    }

    /**
     * Queues a file download; the listener receives start, progress, finish, error and cancel.
     */
    public void add(int what, DownloadRequest request, DownloadListener listener) {
        downloadQueue.add(what, request, listener);
    }
}
