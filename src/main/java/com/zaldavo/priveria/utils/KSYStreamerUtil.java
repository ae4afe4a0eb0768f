package com.zaldavo.priveria.utils;

/**
 * The KSY streamer, the anchor's second way of pushing the stream (streaming type 2; type 1 is
 * AgoraUtil). The room reads the size of the video it pushes when it tells the server that the
 * stream has resumed.
 */
public class KSYStreamerUtil {

    /**
     * The pushed video's width and height in pixels.
     */
    public static int mStreamerWidth = 640;
    public static int mStreamerHeight = 480;
}
