// Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: runs downloads
// on background threads, writes each to its file (through a ".nohttp" part file that a ranged
// download resumes) and calls the listener back on the main thread.
package com.yolanda.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.BasicRequest;
import com.yolanda.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadQueue {

    private final ExecutorService executor;
    private final List<DownloadRequest> unfinished = new ArrayList<>();

    public DownloadQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize), new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "NoHttp-download-" + (++count));
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        synchronized (unfinished) {
            unfinished.add(request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(what, request, listener);
                } catch (final Exception e) {
                    if (!request.isCanceled()) {
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadError(what, e);
                            }
                        });
                    }
                } finally {
                    synchronized (unfinished) {
                        unfinished.remove(request);
                    }
                }
            }
        });
    }

    private void download(final int what, final DownloadRequest request, final DownloadListener listener) throws IOException {
        if (request.isCanceled()) {
            cancelled(what, listener);
            return;
        }
        File folder = new File(request.getFileDir());
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create the folder " + folder);
        }
        final File target = new File(folder, request.getFileName());
        File part = new File(folder, request.getFileName() + ".nohttp");
        if (target.exists()) {
            if (!request.isDeleteOld()) {
                // Already downloaded: report it as finished straight away.
                final long size = target.length();
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what, false, size, new Headers(), size);
                        listener.onProgress(what, 100, size);
                        listener.onFinish(what, target.getAbsolutePath());
                    }
                });
                return;
            }
            target.delete();
        }
        long rangeSize = 0;
        if (request.isRange() && part.exists()) {
            rangeSize = part.length();
        } else {
            part.delete();
        }
        Headers extra = new Headers();
        if (rangeSize > 0) {
            extra.add("Range", "bytes=" + rangeSize + "-");
        }
        HttpURLConnection connection = request.execute(extra);
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("Download failed, HTTP " + code + " for " + request.url());
            }
            final boolean isResume = rangeSize > 0 && code == 206;
            if (!isResume) {
                rangeSize = 0;
            }
            final long startSize = rangeSize;
            long length = connection.getContentLength();
            final long allCount = length >= 0 ? startSize + length : 0;
            final Headers headers = BasicRequest.responseHeaders(connection);
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled()) {
                        listener.onStart(what, isResume, startSize, headers, allCount);
                    }
                }
            });
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part, isResume);
            long written = startSize;
            int lastProgress = -1;
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (request.isCanceled()) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    written += read;
                    if (allCount > 0) {
                        final int progress = (int) (written * 100 / allCount);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            final long fileCount = written;
                            onMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (!request.isCanceled()) {
                                        listener.onProgress(what, progress, fileCount);
                                    }
                                }
                            });
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (request.isCanceled()) {
                cancelled(what, listener);
                return;
            }
            if (!part.renameTo(target)) {
                throw new IOException("Cannot move " + part + " to " + target);
            }
            final long fileCount = written;
            final int last = lastProgress;
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (last != 100) {
                        listener.onProgress(what, 100, fileCount);
                    }
                    listener.onFinish(what, target.getAbsolutePath());
                }
            });
        } finally {
            connection.disconnect();
        }
    }

    private static void cancelled(final int what, final DownloadListener listener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(what);
            }
        });
    }

    /** Cancels every waiting or running download whose cancel sign is this object. */
    public void cancelBySign(Object sign) {
        synchronized (unfinished) {
            for (DownloadRequest request : unfinished) {
                if (sign != null && sign.equals(request.getCancelSign())) {
                    request.cancel();
                }
            }
        }
    }

    public void cancelAll() {
        synchronized (unfinished) {
            for (DownloadRequest request : unfinished) {
                request.cancel();
            }
        }
    }

    /** Cancels everything and takes no more downloads. */
    public void stop() {
        cancelAll();
        executor.shutdown();
    }
}
