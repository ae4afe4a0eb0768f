// Stand-in for the small-video SDK's FFmpeg bridge (com.yixia.videoeditor), which no registry
// serves and whose native FFmpeg can't be had here: no FFmpeg job ever runs, so none is running
// and there is none to kill.
package com.yixia.videoeditor.adapter;

public final class UtilityAdapter {

    private UtilityAdapter() {
    }

    public static boolean FFmpegIsRunning(String tag) {
        return false;
    }

    public static void FFmpegKill(String tag) {
    }
}
