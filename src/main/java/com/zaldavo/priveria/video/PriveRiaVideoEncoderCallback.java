/*
 * Receives encoded video NAL units with their pts and dts, and encoder errors as text.
 */
package com.zaldavo.priveria.video;

public interface PriveRiaVideoEncoderCallback {
    void onVideoNal(byte[] nal, long pts, long dts);

    void onVideoError(String error);
}
