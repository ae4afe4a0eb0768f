/*
 * Receives H.264 units with millisecond timestamps, and error messages, from the video source.
 */
package com.priveria.video.player;

public interface PriveRiaVideoEncoderCallback {
    void onVideoNal(byte[] bytes, long pts, long dts);
    void onVideoError(String error);
}
