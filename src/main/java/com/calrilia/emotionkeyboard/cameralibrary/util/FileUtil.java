package com.calrilia.emotionkeyboard.cameralibrary.util;

import android.graphics.Bitmap;

import com.zaldavo.priveria.utils.ChatSocketCommon;
import com.zaldavo.priveria.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves pictures taken or picked for chat and moments.
 */
public class FileUtil {

    /**
     * Writes bitmap to path as JPEG at quality. When that worked and upload is set, the file is
     * handed to the current picture uploader as (path, mid, price, easyImage, isBlur, nid,
     * "{width,height}", type, ""): for a paid picture the uploader receives the clear copy and the
     * blurred copy under the same mid, told apart by nid. isCarmera (taken with the camera)
     * changes nothing here. Returns whether the file was written.
     */
    public static boolean saveBitmap(String mid, int price, boolean easyImage, boolean isBlur, String path,
                                     Bitmap bitmap, int quality, boolean upload, String nid,
                                     boolean isCarmera, int type) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return false;
            }
            out.flush();
        } catch (Exception e) {
            Logger.d("FileUtil", "saveBitmap failed: " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                    // Closing after a failed write.
                }
            }
        }
        if (upload && ChatSocketCommon.picUploadRequestListener != null) {
            ChatSocketCommon.picUploadRequestListener.picUpload(path, mid, price, easyImage, isBlur, nid,
                    "{" + bitmap.getWidth() + "," + bitmap.getHeight() + "}", type, "");
        }
        return true;
    }
}
