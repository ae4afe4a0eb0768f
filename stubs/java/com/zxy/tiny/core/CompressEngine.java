// Stand-in for the Tiny image compression library (com.zxy.tiny), which no registry serves: the
// picture to compress (a bitmap or a URI), before choosing the output.
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.net.Uri;

public class CompressEngine {

    final Object source;

    public CompressEngine(Bitmap bitmap) {
        this.source = bitmap;
    }

    public CompressEngine(Uri uri) {
        this.source = uri;
    }

    /** Compresses to a JPEG file. */
    public FileCompressEngine asFile() {
        return new FileCompressEngine(source);
    }
}
