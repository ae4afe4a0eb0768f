// Stand-in for the Agora RTC SDK (io.agora.rtc), which no registry serves and whose streaming
// service can't be had here: what the engine hands a video source to push its frames into.
package io.agora.rtc.mediaio;

public interface IVideoFrameConsumer {

    /**
     * One frame as bytes; format is a MediaIO.PixelFormat value, rotation in degrees clockwise,
     * timestamp in milliseconds.
     */
    void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp);
}
