// Stand-in for the Tiny image compression library (com.zxy.tiny), which no registry serves:
// compresses a picture to a JPEG file on a background thread with Bitmap.compress (scaled to fit
// width x height, quality lowered until the file is under size KB) and calls back on the main
// thread.
package com.zxy.tiny.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCompressEngine {

    private static final int MIN_QUALITY = 10;

    private final Object source;
    private Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

    FileCompressEngine(Object source) {
        this.source = source;
    }

    public FileCompressEngine withOptions(Tiny.FileCompressOptions options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    public void compress(final FileCallback callback) {
        run(new Done() {
            @Override
            public void done(boolean isSuccess, Bitmap bitmap, String outfile) {
                callback.callback(isSuccess, outfile);
            }
        });
    }

    public void compress(final FileWithBitmapCallback callback) {
        run(new Done() {
            @Override
            public void done(boolean isSuccess, Bitmap bitmap, String outfile) {
                callback.callback(isSuccess, bitmap, outfile);
            }
        });
    }

    private interface Done {
        void done(boolean isSuccess, Bitmap bitmap, String outfile);
    }

    private void run(final Done done) {
        final Tiny.FileCompressOptions o = options;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String outfile = null;
                boolean success = false;
                try {
                    bitmap = scaled(load(), o.width, o.height);
                    outfile = o.outfile != null && o.outfile.length() > 0 ? o.outfile : defaultOutfile();
                    write(bitmap, o, new File(outfile));
                    success = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                final boolean isSuccess = success;
                final Bitmap result = bitmap;
                final String path = outfile;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        done.done(isSuccess, result, path);
                    }
                });
            }
        }, "Tiny-compress");
        worker.setDaemon(true);
        worker.start();
    }

    private Bitmap load() throws IOException {
        if (source instanceof Bitmap) {
            return (Bitmap) source;
        }
        Uri uri = (Uri) source;
        InputStream in;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            in = new java.io.FileInputStream(uri.getPath());
        } else {
            in = Tiny.getInstance().getContext().getContentResolver().openInputStream(uri);
        }
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not a picture: " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    private static Bitmap scaled(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = 1f;
        if (maxWidth > 0 && width > maxWidth) {
            scale = Math.min(scale, maxWidth / (float) width);
        }
        if (maxHeight > 0 && height > maxHeight) {
            scale = Math.min(scale, maxHeight / (float) height);
        }
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    private static void write(Bitmap bitmap, Tiny.FileCompressOptions o, File file) throws IOException {
        int quality = Math.max(MIN_QUALITY, Math.min(100, o.quality));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (o.size > 0 && bytes.size() > o.size * 1024 && quality > MIN_QUALITY) {
            quality = Math.max(MIN_QUALITY, quality - 6);
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File folder = file.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
    }

    private static String defaultOutfile() {
        Context context = Tiny.getInstance().getContext();
        File folder = new File(context.getCacheDir(), "tiny");
        return new File(folder, "tiny-" + System.currentTimeMillis() + "-" + System.nanoTime() + ".jpg").getAbsolutePath();
    }
}
