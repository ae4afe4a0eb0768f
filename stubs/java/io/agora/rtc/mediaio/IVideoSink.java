// Stand-in for the Agora RTC SDK (io.agora.rtc), which no registry serves and whose streaming
// service can't be had here: a renderer set with RtcEngine.setLocalVideoRenderer. The engine
// starts it when a channel is joined and hands it each frame the video source produces.
package io.agora.rtc.mediaio;

public interface IVideoSink extends IVideoFrameConsumer {

    boolean onInitialize();

    boolean onStart();

    void onStop();

    void onDispose();
}
