// Stand-in for the Tiny image compression library (com.zxy.tiny), which no registry serves: told,
// on the main thread, whether the compressed file was written, with the compressed bitmap and the
// file's path.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface FileWithBitmapCallback {

    void callback(boolean isSuccess, Bitmap bitmap, String outfile);
}
