/*
 * Holds the capture settings that the camera preview and the recorder share: audio rate and
 * channels, preview and output sizes, pixel format, frame rate, bitrates and rotations.
 * updateFrameRate and updateOrientation adjust fields before capture. initCameraParameters then
 * picks the supported sizes closest to the targets, writes preview size, format, frame rate and
 * focus mode to the camera, and stores the chosen previewSize and videoSize. The video source
 * reads these fields directly, so initCameraParameters must run before getYUVArraySize or the
 * recorder's prepare.
 */
package com.priveria.video.player;

import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;

import com.tool.utils.LogUtil;

import java.util.List;

public class PriveRiaLivingParameters {

    // 音频采样率，音频通用格式有如下几种：
    //— 8,000 Hz – 电话所用采样率, 对于人声已经足够
    //— 11,025 Hz
    //— 22,050 Hz – 收音机所用采样率
    //— 44,100 Hz – 音乐 CD, 也常用于MPEG-1音频(VCD,SVCD,MP3)所用采样率
    //— 48,000 Hz – miniDV、数字电视、DVD、DAT、电影和专业音频所用的数字声音所用采样率
    int sampleAudioRateInHz = 44100; // 44100、16000、11025 默认:44100采样率

    int audioChannels = 2;//声道

    /**
     * 0x20000 is 131072 bits per second, which is 128 kbps.
     */
    int audioBitrate = 0x20000;//音频编码比特率(64kbps~256kbps)

    //分辨率
    int previewWidth = 1280;//预览宽度(偏移90度后的)
    int previewHeight = 720;
    int videoWidth = 1280;//视频输出宽度
    int videoHeight = 720;
    int previewFormat = ImageFormat.NV21; //在支持的预览格式中，优先选YV12，否则用NV21
    int mediaCodecColorFormat = 19; //YUV420Planar

    /**
     * updateFrameRate replaces this only with a positive value. The video source passes it to
     * MediaRecorder only when it is non-zero.
     */
    int frameRate = 25;//要根据机器来设置，如果达不到所有的要求，就按默认的

    final String mineType = "video/avc";
    /**
     * 2 x 1024 x 1024 = 2097152 bits per second, used as the MediaRecorder encoding bitrate.
     */
    final int videoBitRate = 1024 * 1024 * 2;//码率

    int displayOrientation;//内部使用   屏幕旋转方向(与手机旋转方向垂直)
    int cameraRotation; //默认后置摄像头安装角度90度， 前置摄像头270度
    int cameraId;//摄像头编号
    int screenOration;//屏幕方向，和手机方向相反
    Camera.CameraInfo cameraInfo;
    int recordRotation;//内部使用   录像方向，和屏幕方向相反(编码角度)

    int videoQuirlity;

    Camera.Size previewSize;//优选预览尺寸
    Camera.Size videoSize;//优选视频尺寸


    public PriveRiaLivingParameters() {

    }

    private static void printf(String info) {
        LogUtil.w(PriveRiaLivingParameters.class.getSimpleName(), info);
    }

    public void updateFrameRate(int frameRate){
        if (frameRate>0){
            this.frameRate = frameRate;
        }
    }

    /**
     * Landscape sets the record, camera and display rotations to 0, and portrait sets them to 90.
     * Any other value, such as an undefined orientation, leaves every field unchanged,
     * screenOration included.
     */
    public void updateOrientation(int screenOration) {

        if (screenOration == Configuration.ORIENTATION_LANDSCAPE) {
            this.screenOration = screenOration;
            this.recordRotation = 0;
            this.cameraRotation = 0; //默认后置摄像头安装角度90度， 前置摄像头270度
            this.displayOrientation = 0;
        } else if (screenOration == Configuration.ORIENTATION_PORTRAIT) {
            this.screenOration = screenOration;
            this.recordRotation = 90;
            this.cameraRotation = 90; //默认后置摄像头安装角度90度， 前置摄像头270度
            this.displayOrientation = 90;
        }
    }

    public void initCameraParameters(Camera mCamera) {
        Camera.Parameters params = mCamera.getParameters();
        params.setPreviewFrameRate(frameRate);

        previewSize = getOptimalPreviewSize(params.getSupportedPreviewSizes(), previewHeight, previewWidth);
        printf(getSizeString("previewSize() ==", previewSize));

        videoSize = getOptimalPreviewSize(params.getSupportedVideoSizes(), videoHeight, videoWidth);
        printf(getSizeString("videoSize() ==", videoSize));

        //设置预览尺寸
        params.setPreviewSize(previewSize.width, previewSize.height);

        // 设置预览参数
        previewFormat = getSupportPreviewFormat(params.getSupportedPreviewFormats());

        printf("getSupportPreviewFormat ==" + previewFormat);
        params.setPreviewFormat(previewFormat);

        // Size, format and frame rate are applied before focus mode. A camera that rejects
        // continuous-video focus makes the second setParameters throw, but it keeps the earlier
        // settings, and the failure is only logged.
        mCamera.setParameters(params);
        try {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            mCamera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        printf(getSizeString("Camera preferPreview Size:", mCamera.getParameters().getPreviewSize()));
        printf("getFocusMode = " + mCamera.getParameters().getFocusMode());
        printfVideoProfile();
    }

    /**
     * Scans the whole list. Any YV12 entry makes YV12 the result; otherwise, an empty list
     * included, NV21 is returned.
     */
    private int getSupportPreviewFormat(List<Integer> suopprtFormat) {

        int resultFormat = ImageFormat.NV21;

        for (Integer format : suopprtFormat) {
            if (format == ImageFormat.YV12) {
                resultFormat = ImageFormat.YV12;
            }
        }

        return resultFormat;
    }

    //宽高不一样的处理
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> supportSize, int width, int height) {
        if (supportSize == null) {
            return null;
        }

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        double minHeightDiff = Double.MAX_VALUE;

        // Targets and candidates are compared by longer and shorter side, so the swapped arguments
        // do not matter. The closest longer side wins, the closest shorter side breaks ties, and a
        // full tie keeps the earlier entry. For 1280x720, both 1280x720 and 1280x960 have a
        // long-side difference of 0, and 1280x720 wins on the short side (0 against 240).
        int targetHeight = Math.max(width, height);
        int targetWidth = Math.min(width, height);

        for (Camera.Size size : supportSize) {
            double heightDiff = Math.abs(Math.max(size.height, size.width) - targetHeight);
            if (heightDiff < minHeightDiff) {

                optimalSize = size;
                minHeightDiff = heightDiff;
                minDiff = Math.abs(Math.min(size.height, size.width) - targetWidth);

            } else if (heightDiff == minHeightDiff) {

                double widthDiff = Math.abs(Math.min(size.height, size.width) - targetWidth);
                if (widthDiff < minDiff) {
                    optimalSize = size;
                    minDiff = widthDiff;
                }

            }
        }

        return optimalSize;
    }

    public static String getSizeString(String key, Camera.Size size) {
        if (size == null) {
            return key + "size is null";
        }
        return key + size.width + "x" + size.height;
    }

    /**
     * Both chosen formats are 4:2:0: a full-size luma plane plus two quarter-size chroma planes.
     * So 1280x720 gives 1382400 bytes.
     */
    public int getYUVArraySize() {
        return previewSize.width * previewSize.height * 3 / 2;
    }

    private void printfVideoProfile() {
        // The 720p profile is looked up for cameraId, which this class never assigns. Its values
        // are only logged, not applied.
        CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);

        String info = "\naudioBitRate=" + profile.audioBitRate +
                "\naudioChannels=" + profile.audioChannels +
                "\naudioCodec=" + profile.audioCodec +
                "\naudioSampleRate=" + profile.audioSampleRate +
                "\nduration=" + profile.duration +
                "\nfileFormat=" + profile.fileFormat +
                "\nvideoBitRate=" + profile.videoBitRate +
                "\nvideoCodec=" + profile.videoCodec +
                "\nvideoFrameRate=" + profile.videoFrameRate +
                "\nvideoFrameHeight=" + profile.videoFrameHeight +
                "\nvideoFrameWidth=" + profile.videoFrameWidth;
        printf(info);
    }
}
