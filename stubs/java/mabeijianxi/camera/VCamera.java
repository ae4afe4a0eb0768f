// Stand-in for the small-video recorder SDK (mabeijianxi.camera), which no registry serves and
// whose FFmpeg natives can't be had here: its start keeps the cache folder and makes it.
package mabeijianxi.camera;

import android.content.Context;

import java.io.File;

public final class VCamera {

    private static String videoCachePath;

    private VCamera() {
    }

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void initialize(Context context) {
        if (videoCachePath != null) {
            new File(videoCachePath).mkdirs();
        }
    }
}
