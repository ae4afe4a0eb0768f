package com.zaldavo.priveria.video;

import android.hardware.Camera;

import com.tool.utils.LogUtil;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.avformat;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

/**
 * Pushes the camera to a live URL with FFmpeg: each preview frame (NV21, the size of the living
 * parameters) is encoded and sent, stamped with the time since start; frames already encoded
 * (H.264 from a MediaCodec source) go out as packets. The counters count what is recorded.
 */
public class PriveriaRecorder4 extends FFmpegFrameRecorder {

    private final PriveRiaLivingParameters4 livingParameters;
    private final CounterLivingManager counterManager;
    private volatile boolean living;
    private long startTime;
    private Frame yuvImage;

    public PriveriaRecorder4(String url, PriveRiaLivingParameters4 livingParameters, CounterLivingManager counterManager) {
        super(url, livingParameters.getPreviewWidth(), livingParameters.getPreviewHeight(), 0);
        this.livingParameters = livingParameters;
        this.counterManager = counterManager;
    }

    private static void printf(String msg) {
        LogUtil.w(PriveriaRecorder4.class, msg);
    }

    @Override
    public void start() throws Exception {
        super.start();
        startTime = System.currentTimeMillis();
        living = true;
    }

    @Override
    public void stop() throws Exception {
        living = false;
        super.stop();
    }

    public boolean isLiving() {
        return living;
    }

    /** When living started, in milliseconds; 0 before. */
    public long getStartTime() {
        return startTime;
    }

    /** Records each preview frame while living. */
    public Camera.PreviewCallback getPreviewCallback() {
        return new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (!living || data == null) {
                    return;
                }
                try {
                    if (yuvImage == null || yuvImage.imageWidth != getImageWidth() || yuvImage.imageHeight != getImageHeight()) {
                        yuvImage = new Frame(getImageWidth(), getImageHeight(), Frame.DEPTH_UBYTE, 2);
                    }
                    ByteBuffer buffer = (ByteBuffer) yuvImage.image[0].position(0);
                    buffer.put(data, 0, Math.min(data.length, buffer.remaining()));
                    setTimestamp(1000 * (System.currentTimeMillis() - startTime));
                    record(yuvImage);
                    counterManager.countRecordingFps();
                    counterManager.countRecordingBitRate(data.length * 8L);
                } catch (Exception e) {
                    printf("record frame: " + e);
                }
            }
        };
    }

    /** The camera was switched: frames keep the size the living parameters now give. */
    public void onCameraSwitch(Camera.CameraInfo cameraInfo) {
        updateVideoEncoder();
    }

    /** The preview size changed: the frames recorded from now on take it. */
    public void updateVideoEncoder() {
        setImageWidth(livingParameters.getPreviewWidth());
        setImageHeight(livingParameters.getPreviewHeight());
    }

    /** Sends an H.264 access unit encoded elsewhere; flags carry MediaCodec's key-frame bit. */
    public void recordVideoBytes(byte[] data, int flags, int pts) {
        if (!living || !writePacket(this, data, flags, pts)) {
            return;
        }
        counterManager.countRecordingFps();
        counterManager.countRecordingBitRate(data.length * 8L);
    }

    /**
     * Writes encoded video to the recorder's open output as one packet on its video stream (the
     * recorder keeps its output and stream to itself, so they are read from its fields).
     */
    public static void writeEncoded(FFmpegFrameRecorder recorder, byte[] data, int flags, long pts) {
        writePacket(recorder, data, flags, pts);
    }

    private static boolean writePacket(FFmpegFrameRecorder recorder, byte[] data, int flags, long pts) {
        try {
            avformat.AVFormatContext oc = (avformat.AVFormatContext) field("oc").get(recorder);
            avformat.AVStream stream = (avformat.AVStream) field("video_st").get(recorder);
            if (oc == null || stream == null) {
                return false;
            }
            avcodec.AVPacket packet = new avcodec.AVPacket();
            avcodec.av_init_packet(packet);
            packet.data(new BytePointer(data)).size(data.length).pts(pts).dts(pts)
                    .stream_index(stream.index()).flags((flags & 1) != 0 ? avcodec.AV_PKT_FLAG_KEY : 0);
            synchronized (oc) {
                return avformat.av_interleaved_write_frame(oc, packet) >= 0;
            }
        } catch (java.lang.Exception e) {
            printf("write encoded: " + e);
            return false;
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = FFmpegFrameRecorder.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
