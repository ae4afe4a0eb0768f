// Stand-in for the log helper of the small-video recorder library (mabeijianxi.camera), which no
// registry serves: writes to the system log.
package mabeijianxi.camera.util;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
