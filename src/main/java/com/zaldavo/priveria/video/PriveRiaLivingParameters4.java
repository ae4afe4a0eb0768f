/*
 * Holds the camera and encoder settings for a live stream and keeps them across launches as
 * AES-encrypted Gson JSON in preferences. getPriveRiaLivingParameters gives a loaded or new
 * instance. initCoPreviewSizes then finds the preview sizes the cameras share and calls
 * setQuality, which picks previewSize, frame rate and bitrate and saves them. initCameraParameters
 * applies these to an opened camera, and selectColorFormat sets the encoder color format.
 * previewSize must be set, by initCoPreviewSizes or a stored copy, before initCameraParameters,
 * the preview getters or getYUVArraySize run, since those read it directly.
 */
package com.zaldavo.priveria.video;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaCodecInfo;

import com.google.gson.Gson;
import com.tool.utils.AESUtils;
import com.tool.utils.LogUtil;
import com.tool.utils.PreferencesUtil;
import com.tool.utils.SYSTools;
import com.tool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于读取存储选项 在点击选项后进行编码和解码优化
 * 通过启动camera获取支持的分辨率 配置初始值
 */
public class PriveRiaLivingParameters4 {


    /**
     * Cached instance, set only when stored JSON decrypts and parses; until then each lookup
     * returns a fresh, uncached object.
     */
    private static PriveRiaLivingParameters4 livingParameters;
    public int cameraId;
    public Camera.CameraInfo cameraInfo;
    /** The encoders' format, H.264 (read as MIME_TYPE by some, CODEC_TYPE by others). */
    public static final String MIME_TYPE = "video/avc";
    public static final String CODEC_TYPE = MIME_TYPE;
    private Camera.Size previewSize;

    public int sampleAudioRateInHz = 44100;
    public int audioChannels = 2;
    public int audioBitrate = 128 * 1024; //码率 越高也清晰

    /**
     * Sentinel that means no bitrate mode has been chosen; it is the initial value of bitRateMode.
     */
    public final static int BITRATE_MODE_NONE = -9999;
    public int screenOration;
    int displayOrientation;          //显示旋转角度

    /**
     * setQuality resets this to FRAME_RATE in every branch, so a rate from updateFrameRate lasts
     * only until the next setQuality call.
     */
    public int frameRate = 30; //推流数据帧率
    public final static int FRAME_RATE = 30;  //生成图片帧率

    /**
     * Handed to setPreviewFormat in initCameraParameters.
     */
    int previewFormat = ImageFormat.NV21;;
    /**
     * Starting point for selectColorFormat, which can only replace it with a higher format from
     * the YUV420 planar to semi-planar range.
     */
    private int mediaCodecColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;

    final String mineType = "video/avc";
    Camera.Size videoSize;

    public int videoBitRate = 1024 * 1024;
    /**
     * Used by setQuality and getCorrectSize; any value outside the four constants falls to their
     * default branches (720x480, 512 * 1024 bitrate).
     */
    public int videoQuality = Quality_High;
    public final static int Quality_High_X = 0;
    public final static int Quality_High = 1;
    public final static int Quality_Normal = 2;
    public final static int Quality_Low = 4;

    /**
     * Stays null until initCoPreviewSizes fills it; because Gson saves it, a restored instance
     * keeps the list and does not open the cameras again.
     */
    ArrayList<Camera.Size> coPreviewSizes = null; //支持的相机分辨率
    private boolean cameraCanSwitch = false;


    private static String getClassName() {
        return PriveRiaLivingParameters4.class.getSimpleName();
    }

    private static void printf(String info) {
        LogUtil.w(getClassName(), info);
    }

    private PriveRiaLivingParameters4() {
    }

    public int bitRateMode = BITRATE_MODE_NONE;

    /***
     * 先从本地 获取参数 如果没有 新建
     * @param context
     * @return
     */
    public static PriveRiaLivingParameters4 getPriveRiaLivingParameters(Context context) {
        if (livingParameters != null) {
            return livingParameters;
        }

        // Any failure to load, decrypt or parse is swallowed, which leaves the cache null.
        try {
            String jStr = PreferencesUtil.loadJSON(context, getClassName(), "");
            jStr = AESUtils.decrypt(jStr);
            if (Utils.isNotEmpty(jStr)) {
                Gson gson = new Gson();
                livingParameters = gson.fromJson(jStr, PriveRiaLivingParameters4.class);
                // cameraInfo is cleared after loading, so a restored copy never reuses a stored
                // camera description.
                livingParameters.cameraInfo = null;
            }
        } catch (Exception e) {
        }

        // a freshly created instance is not cached
        return livingParameters == null ? new PriveRiaLivingParameters4() : livingParameters;
    }

    /**
     * Serializes every non-static field, preview size lists included, then encrypts and stores the
     * JSON under the class's simple name; failures are silently ignored.
     */
    public void saveSetting(Context context) {
        try {
            Gson gson = new Gson();
            String jStr = gson.toJson(this);
            jStr = AESUtils.encrypt(jStr);
            PreferencesUtil.saveJSON(context, getClassName(), jStr);
        } catch (Exception e) {
        }
    }

    public void updateFrameRate(int frameRate) {
        // Zero or negative rates are ignored and the current rate is kept.
        if (frameRate > 0) {
            this.frameRate = frameRate;
        }
    }

    // 2 = landscape, 1 = portrait
    public void updateOrientation(int newOration) {
        // Values other than 1 and 2 leave both orientation fields unchanged.
        if (newOration == 2) {
            screenOration = newOration;
            displayOrientation = 0;
        } else if (newOration == 1) {
            screenOration = newOration;
            displayOrientation = 90;
        }
    }

    /***
     * 初始化相机参数
     * @param mCamera
     */
    public void initCameraParameters(Camera mCamera) {

        Camera.Parameters parameters = mCamera.getParameters();

        parameters.setPreviewFrameRate(frameRate);

        printf(getSizeString("previewSize() ==", previewSize));

        // videoSize is only logged here; it targets 1280x720 and is null when the camera reports
        // no separate video sizes.
        videoSize = getCorrectSize(parameters.getSupportedVideoSizes(), Quality_High);
        printf(getSizeString("videoSize() ==", videoSize));
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        initPreviewFormat(parameters.getSupportedPreviewFormats());
        printf("getSupportPreviewFormat ==" + previewFormat);
        parameters.setPreviewFormat(previewFormat);

        mCamera.setParameters(parameters);

        // Focus is applied in a second setParameters call, so a device that rejects
        // continuous-video focus throws here and the preview settings already applied stay in
        // place.
        try {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reads the parameters back to log what the camera actually accepted.
        printf(getSizeString("Camera preferPreview Size:", mCamera.getParameters().getPreviewSize()));
        printf("getFocusMode = " + mCamera.getParameters().getFocusMode());

        printfVideoProfile();
    }

    private void initPreviewFormat(List<Integer> supportPreviewFormatList) {
    }

    public int getPreviewWidth() {
        return previewSize.width;
    }

    public int getPreviewHeight() {
        return previewSize.height;
    }

    public int getMediaCodecColorFormat() {
        return mediaCodecColorFormat;
    }

    /***
     * 选择编码器支持的最高YUV420颜色格式
     */
    public void selectColorFormat(MediaCodecInfo mci) {
        // Starts from the current format and keeps the highest value in the range from
        // COLOR_FormatYUV420Planar (19) to COLOR_FormatYUV420SemiPlanar (21). For example, an
        // encoder listing 19, 21 and 2130708361 yields 21, because the last value is above the
        // range. A second call can never lower the result.
        int matchedColorFormat = mediaCodecColorFormat;
        MediaCodecInfo.CodecCapabilities codecCapabilities = mci.getCapabilitiesForType(mineType);
        for (int i = 0; i < codecCapabilities.colorFormats.length; i++) {
            int colorFormat = codecCapabilities.colorFormats[i];
            if (colorFormat >= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    && colorFormat <= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                if (colorFormat > matchedColorFormat) {
                    matchedColorFormat = colorFormat;
                }
            }
        }
        mediaCodecColorFormat = matchedColorFormat;
    }

    public void setQuality(int quality) {

        videoQuality = quality;
        // previewSize becomes null if coPreviewSizes is null or empty.
        previewSize = getCorrectSize(coPreviewSizes, quality);
        switch (quality) {
            case Quality_High_X:
                frameRate = FRAME_RATE;
                // 3 * 1024 * 1024 = 3145728 bits per second; the other tiers are 1048576, 524288
                // and 262144.
                videoBitRate = 3 * 1024 * 1024; //最高档
                break;
            case Quality_High:
                frameRate = FRAME_RATE;
                videoBitRate = 1 * 1024 * 1024; //推荐码率
                break;
            case Quality_Normal:
                frameRate = FRAME_RATE;
                videoBitRate = 512 * 1024;
                break;
            case Quality_Low:
                frameRate = FRAME_RATE;
                videoBitRate = 256 * 1024;
                break;
            default:
                frameRate = FRAME_RATE;
                videoBitRate = 512 * 1024;
        }
    }

    private Camera.Size getCorrectSize(List<Camera.Size> previewSizes, int qua) {
        int w = 0;
        int h = 0;
        Camera.Size optSize = null;

        // Targets are 1920x1080, 1280x720 and 320x240. Quality_Normal and unknown values share the
        // 720x480 default.
        switch (qua) {
            case Quality_High_X:
                w = 1920;
                h = 1080;
                optSize = getOptimalPreviewSize(previewSizes, w, h);
                break;
            case Quality_High:
                w = 1280;
                h = 720;
                optSize = getOptimalPreviewSize(previewSizes, w, h);
                break;
            case Quality_Low:
                w = 320;
                h = 240;
                optSize = getOptimalPreviewSize(previewSizes, w, h);
                break;
            default:
                w = 720;
                h = 480;
                optSize = getOptimalPreviewSize(previewSizes, w, h);
                break;
        }
        return optSize;
    }

    /**
     * Ignores orientation. The long side of each size is compared with max(w, h) first, and the
     * short side with min(w, h) only breaks ties; on a full tie the earlier entry is kept. For
     * example, with target 1280x720 and sizes 1280x960, 1280x720 and 1920x1080, the long-side
     * differences are 0, 0 and 640, and the short-side differences of the tied pair are 240 and 0,
     * so 1280x720 wins. An empty list returns null.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {

        if (null == sizes) {
            return null;
        }

        // With the limit at Double.MAX_VALUE, the first size always becomes the initial candidate.
        final double ASPECT_TOLERANCE = Double.MAX_VALUE;
        double minDiff = ASPECT_TOLERANCE;
        double minFramWidth = ASPECT_TOLERANCE;

        Camera.Size optimalSize = null;

        // The target is matched by side length, so targetHeight holds the long side and
        // targetWidth the short side.
        int targetHeight = Math.max(w, h);
        int targetWidth = Math.min(w, h);
        for (Camera.Size size : sizes) {
            double curH = Math.abs(Math.max(size.height, size.width) - targetHeight);
            if (curH < minDiff) {
                optimalSize = size;
                minDiff = curH;
                minFramWidth = Math.abs(Math.min(size.height, size.width) - targetWidth);
            } else if (curH == minDiff) {
                double frameWidth = Math.abs(Math.min(size.height, size.width) - targetWidth);
                if (frameWidth < minFramWidth) {
                    minFramWidth = frameWidth;
                    optimalSize = size;
                }
            }

        }

        return optimalSize;
    }

    /***
     * 打开前后摄像头, 收集两者都支持的预览分辨率
     */
    public void initCoPreviewSizes(Context context) {
        boolean doSave = false;
        printf("start initCoPreviewSizes");
        //首次安装时 coPreviewSizes = null
        if (coPreviewSizes == null) {
            List<Camera.Size> backPreviewSizes = null;
            List<Camera.Size> frontPreviewSizes = null;
            try {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera mCamera = null;
                int numCamera = Camera.getNumberOfCameras();
                if (numCamera > 0) {
                    for (int i = 0; i < numCamera; i++) {
                        Camera.getCameraInfo(i, cameraInfo);

                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            // Opens each camera only long enough to read its sizes; a later camera
                            // with the same facing replaces the earlier list.
                            mCamera = Camera.open(i);
                            backPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
                        } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            mCamera = Camera.open(i);
                            frontPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
                        }
                        if (mCamera != null) {
                            mCamera.release();//释放内存
                        }
                    }
                }
                coPreviewSizes = new ArrayList<>();
                cameraCanSwitch = false;
                if (frontPreviewSizes != null && backPreviewSizes != null) {
                    // Keeps the front sizes that match a back size in both width and height, in
                    // the front camera's order.
                    for (Camera.Size frontSize : frontPreviewSizes) {
                        for (Camera.Size backSize : backPreviewSizes) {
                            if (frontSize.width == backSize.width && frontSize.height == backSize.height) {
                                coPreviewSizes.add(frontSize);
                                break;
                            }
                        }
                    }
                    // Switching is allowed only when both facings exist and share at least one
                    // size. With a single facing, all of its sizes are used and switching stays
                    // false.
                    cameraCanSwitch = (coPreviewSizes.size() > 0);
                } else if (frontPreviewSizes != null) {
                    coPreviewSizes.addAll(frontPreviewSizes);
                } else if (backPreviewSizes != null) {
                    coPreviewSizes.addAll(backPreviewSizes);
                }
                doSave = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Applies the stored videoQuality the first time no preview size exists, which also
        // triggers a save.
        if (previewSize == null) {
            setQuality(videoQuality);
            doSave = true;
        }
        if (doSave) {
            saveSetting(context);
        }
        printf("end initCoPreviewSizes doSave="+doSave);
    }

    public boolean cameraCanSwitch() {
        return cameraCanSwitch;
    }

    public int getYUVArraySize(){
        // Buffer size for one YUV420 frame: width*height luma bytes plus half as many chroma
        // bytes, e.g. 1280x720 gives 1382400.
        return previewSize.width * previewSize.height * 3 / 2;
    }

    public void showAllSize(Context context){
        String con = "";
        // Builds a space-separated list such as "1280x720  640x480  " for the info dialog.
        for(Camera.Size size : coPreviewSizes){
            con += (size.width + "x" + size.height + "  ");
        }
        SYSTools.showInfoDia("all coPreviewSizes size",con,context);
    }

    public static String getSizeString(String t,Camera.Size size){
        // Accepts a null size so logging never has to check first.
        if(size == null){
            return t+"size is null";
        }
        return t+size.width + "x" + size.height;
    }
    private void printfVideoProfile(){
        // Uses the 720p profile of the camera at cameraId; the values are only logged and never
        // applied to these settings.
        CamcorderProfile camcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P);
        if (camcorderProfile == null) {
            printf("no 720p profile for camera " + cameraId);
            return;
        }
        printf("\naudioBitRate="+camcorderProfile.audioBitRate+
                "\naudioChannels="+camcorderProfile.audioChannels+
                "\naudioCodec="+camcorderProfile.audioCodec+
                "\naudioSampleRate="+camcorderProfile.audioSampleRate+
                "\nduration="+camcorderProfile.duration+
                "\nfileFormat="+camcorderProfile.fileFormat+
                "\nvideoBitRate="+camcorderProfile.videoBitRate+
                "\nvideoCodec="+camcorderProfile.videoCodec+
                "\nvideoFrameRate="+camcorderProfile.videoFrameRate+
                "\nvideoFrameHeight="+camcorderProfile.videoFrameHeight+
                "\nvideoFrameWidth="+camcorderProfile.videoFrameWidth
        );
    }

}
