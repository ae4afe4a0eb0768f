// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves and whose service
// can't be had here: a picture shared to Weibo.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
