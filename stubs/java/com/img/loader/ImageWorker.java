// Stand-in for the image loader library com.img.loader, which no registry serves: only the
// listener its callers implement; DBApplication.downloadBitmap does the loading.
package com.img.loader;

import android.graphics.Bitmap;

public class ImageWorker {

    /** Progress in percent, then the picture and the HTTP status (200 = loaded). */
    public interface ImgLoadListener {
        void progress(int per);

        void finished(Bitmap bmp, int errorCode);

        /** The load was called off before it finished. */
        void canceled();
    }
}
