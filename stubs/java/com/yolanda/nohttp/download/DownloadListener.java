// Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: the callbacks of
// a queued download, all called on the main thread with the download's what code.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

public interface DownloadListener {

    /** The reply has come; allCount is the full file size in bytes (0 when unknown). */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** progress is a percentage; fileCount the bytes on disk so far. */
    void onProgress(int what, int progress, long fileCount);

    void onFinish(int what, String filePath);

    void onDownloadError(int what, Exception exception);

    void onCancel(int what);
}
