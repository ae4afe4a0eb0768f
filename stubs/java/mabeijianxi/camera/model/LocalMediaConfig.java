// Stand-in for the small-video SDK (mabeijianxi.camera): the settings of a local video
// compression, made with its builder.
package mabeijianxi.camera.model;

/**
 * There are no getters in this stub, so the settings kept here are never read, and
 * LocalMediaCompress re-encodes nothing; the library reads them to compress.
 */
public class LocalMediaConfig {

    private String videoPath;
    private int captureThumbnailsTime;
    private AutoVBRMode mode;
    private int framerate;
    private float scale;

    public static class Buidler {

        private final LocalMediaConfig config = new LocalMediaConfig();

        public Buidler setVideoPath(String videoPath) {
            config.videoPath = videoPath;
            return this;
        }

        public Buidler captureThumbnailsTime(int time) {
            config.captureThumbnailsTime = time;
            return this;
        }

        public Buidler doH264Compress(AutoVBRMode mode) {
            config.mode = mode;
            return this;
        }

        public Buidler setFramerate(int framerate) {
            config.framerate = framerate;
            return this;
        }

        public Buidler setScale(float scale) {
            config.scale = scale;
            return this;
        }

        public LocalMediaConfig build() {
            return config;
        }
    }
}
