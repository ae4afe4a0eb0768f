// Stand-in for the PreviewLibrary image previewer (com.previewlibrary), which no registry serves:
// the image loader the app plugs into the previewer.
package com.previewlibrary.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

public interface IZoomMediaLoader {
    void displayImage(Fragment fragment, String path, MySimpleTarget<Bitmap> simpleTarget);

    void lookImage(Fragment fragment, String path, MySimpleTarget<Bitmap> simpleTarget, ImageView imageView);

    void onStop(Fragment fragment);

    void clearMemory(Context context);
}
