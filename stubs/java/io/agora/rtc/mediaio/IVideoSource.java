// Stand-in for the Agora RTC SDK (io.agora.rtc), which no registry serves and whose streaming
// service can't be had here: a video source set with RtcEngine.setVideoSource. The engine
// initializes and starts it when a channel is joined, stops it on leave and disposes it when the
// engine is destroyed.
package io.agora.rtc.mediaio;

public interface IVideoSource {

    boolean onInitialize(IVideoFrameConsumer consumer);

    boolean onStart();

    void onStop();

    void onDispose();

    /** A MediaIO.BufferType value. */
    int getBufferType();
}
