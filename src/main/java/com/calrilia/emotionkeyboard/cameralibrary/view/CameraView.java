/*
 * Declares the camera screen's operations: tip text, preview start, focus at a touch point,
 * showing a captured bitmap or video, and reset or confirm by type.
 */
package com.calrilia.emotionkeyboard.cameralibrary.view;

import android.graphics.Bitmap;

public interface CameraView {

    void setTip(String tip);

    void startPreviewCallback();

    boolean handlerFoucs(float x, float y);

    void showPicture(Bitmap bitmap, boolean isVertical);

    void playVideo(Bitmap bitmap, String url, String handPath);

    void stopVideo();

    void resetState(int type);

    void confirmState(int type);

}
