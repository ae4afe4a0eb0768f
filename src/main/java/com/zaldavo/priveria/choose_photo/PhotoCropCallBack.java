/*
 * Callback for a crop: either the cropped image's Uri or a failure message.
 */
package com.zaldavo.priveria.choose_photo;

import android.net.Uri;

public interface PhotoCropCallBack {
    void onPhotoCropped(Uri uri);

    void onFailed(String message);
}
