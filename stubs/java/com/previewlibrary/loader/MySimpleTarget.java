// Stand-in for the PreviewLibrary image previewer (com.previewlibrary), which no registry serves:
// where an IZoomMediaLoader reports the state of one image load.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget<T> {
    void onResourceReady(T resource, boolean isLook);

    void onLoadStarted();

    void onLoadFailed(Drawable errorDrawable);
}
