// Stand-in for the Tiny image compression library (com.zxy.tiny), which no registry serves: the
// entry point, Tiny.getInstance().source(bitmap or uri).asFile().withOptions(o).compress(callback).
package com.zxy.tiny;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zxy.tiny.core.CompressEngine;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    private Context context;

    /** How a picture is compressed to a file. */
    public static class FileCompressOptions {
        /** Largest width and height in pixels; the picture is scaled down to fit (0 = no limit). */
        public int width;
        public int height;
        /** Largest file size in KB; the JPEG quality is lowered until the file fits (0 = no limit). */
        public float size;
        /** JPEG quality to start from, 0..100. */
        public int quality = 76;
        /** Where the file goes; by default a new file in the app's cache folder. */
        public String outfile;
    }

    private Tiny() {
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    /**
     * The running application (found through the framework's ActivityThread), used to read content
     * URIs and to find the cache folder.
     */
    public Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("No running application", e);
            }
        }
        return context;
    }

    public CompressEngine source(Bitmap bitmap) {
        return new CompressEngine(bitmap);
    }

    public CompressEngine source(Uri uri) {
        return new CompressEngine(uri);
    }
}
