/*
 * Runs the photo round trip through other apps by starting activities for result with its own
 * request codes. Between steps it keeps the camera target file, the crop output file and the
 * gallery crop choice in fields, so the same instance must receive the matching result call.
 * Success ends in onPhotoCropped with an image Uri, problems end in onFailed with a message, and
 * cancellation ends in neither.
 */
package com.zaldavo.priveria.choose_photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a picture with the camera or picks one from the gallery and, where asked, hands it to the
 * system crop screen. The result reaches the callback from the host's onActivityResult, which
 * must pass its arguments to handlerOnActivtyResult.
 */
public class SysPhotoCropper {

    /**
     * handlerOnActivtyResult ignores results with any other request code, so the host may route
     * all its results there as long as its own codes differ.
     */
    public static final int REQUEST_CAMERA = 0x3101;
    public static final int REQUEST_GALLERY = 0x3102;
    public static final int REQUEST_CROP = 0x3103;
    /**
     * FileProvider.getUriForFile needs a provider registered under exactly this authority, or the
     * call fails.
     */
    private static final String AUTHORITY = "com.zaldavo.priveria.fileprovider";

    private final Activity activity;
    private final PhotoCropCallBack callBack;
    private File cameraFile;
    /**
     * Set by crop and read back when the REQUEST_CROP result arrives.
     */
    private File cropFile;
    /**
     * Remembered from cropForGallery because the choice is needed later, when the REQUEST_GALLERY
     * result comes in.
     */
    private boolean galleryCrop;

    private boolean square;

    public SysPhotoCropper(Activity activity, PhotoCropCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /** With square set, the crop screen keeps a 1:1 frame (avatars and profile photos). */
    public SysPhotoCropper(Activity activity, PhotoCropCallBack callBack, boolean square) {
        this(activity, callBack);
        this.square = square;
    }

    /**
     * Camera picture, then crop.
     */
    public void cropForCamera() {
        cameraFile = newFile("camera_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFor(cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA, "无法打开相机!");
    }

    /**
     * Gallery picture; with crop the system crop screen follows, without it the picked picture is
     * returned as is.
     */
    public void cropForGallery(boolean crop) {
        galleryCrop = crop;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_GALLERY, "无法打开相册!");
    }

    public void handlerOnActivtyResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY && requestCode != REQUEST_CROP) {
            return;
        }
        // A cancelled or failed screen returns here without any callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // Success is judged by the target file existing, since the camera delivers the
                // picture through EXTRA_OUTPUT.
                if (cameraFile != null && cameraFile.exists()) {
                    crop(uriFor(cameraFile));
                } else {
                    callBack.onFailed("拍照失败,请您重试!");
                }
                break;
            case REQUEST_GALLERY:
                Uri picked = data == null ? null : data.getData();
                if (picked == null) {
                    callBack.onFailed("获取图片失败,请您重试!");
                } else if (galleryCrop) {
                    crop(picked);
                } else {
                    callBack.onPhotoCropped(picked);
                }
                break;
            case REQUEST_CROP:
                // An empty file counts as failure, which covers a crop screen that reports OK
                // without writing.
                if (cropFile != null && cropFile.exists() && cropFile.length() > 0) {
                    callBack.onPhotoCropped(Uri.fromFile(cropFile));
                } else {
                    callBack.onFailed("裁剪图片失败,请您重试!");
                }
                break;
            default:
                break;
        }
    }

    private void crop(Uri source) {
        cropFile = newFile("crop_");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        if (square) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // With return-data false, the cropped image comes back only as the EXTRA_OUTPUT file and
        // not as a bitmap in the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", "JPEG");
        start(intent, REQUEST_CROP, "无法裁剪图片!");
    }

    private void start(Intent intent, int requestCode, String failMessage) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            callBack.onFailed(failMessage);
        }
    }

    private File newFile(String prefix) {
        File photoDir = new File(Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/" + activity.getPackageName() + "/photo");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        // Names are unique per millisecond. For example, prefix crop_ gives photo/crop_<current
        // millis>.jpg in the app's folder on external storage.
        return new File(photoDir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private Uri uriFor(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }
}
