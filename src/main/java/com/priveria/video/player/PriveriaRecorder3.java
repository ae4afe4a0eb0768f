package com.priveria.video.player;

import com.zaldavo.priveria.video.PriveriaRecorder4;

import org.bytedeco.javacv.FFmpegFrameRecorder;

/**
 * The FFmpeg recorder of RecordActivity3: sound is recorded as samples, video arrives already
 * encoded (H.264 from PriveRiaVideoSource3) and goes out as packets.
 */
public class PriveriaRecorder3 extends FFmpegFrameRecorder {

    public PriveriaRecorder3(String url, int imageWidth, int imageHeight, int audioChannels) {
        super(url, imageWidth, imageHeight, audioChannels);
    }

    /** Sends an H.264 access unit; flags carry MediaCodec's key-frame bit. */
    public void recordBytes(byte[] data, int flags, int pts) {
        PriveriaRecorder4.writeEncoded(this, data, flags, pts);
    }
}
