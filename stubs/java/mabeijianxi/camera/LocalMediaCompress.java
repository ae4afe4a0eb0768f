// Stand-in for the small-video SDK's compressor (mabeijianxi.camera), which no registry serves and
// whose FFmpeg natives can't be had here: it re-encodes nothing and hands back the video it was
// given, with no thumbnail (callers then take the first frame themselves).
package mabeijianxi.camera;

import java.io.File;

import mabeijianxi.camera.model.LocalMediaConfig;
import mabeijianxi.camera.model.OnlyCompressOverBean;

public class LocalMediaCompress {

    private final LocalMediaConfig config;

    public LocalMediaCompress(LocalMediaConfig config) {
        this.config = config;
    }

    public OnlyCompressOverBean startCompress(String videoPath) {
        OnlyCompressOverBean bean = new OnlyCompressOverBean();
        bean.setVideoPath(videoPath);
        bean.setSucceed(videoPath != null && new File(videoPath).isFile());
        return bean;
    }
}
