/*
 * Holds the camera and encoder settings for live capture and persists them as AES-encrypted Gson
 * JSON in preferences. getPriveRiaLivingParameters returns the cached instance, else the stored
 * one, else fresh defaults. initCoPreviewSizes probes the cameras for preview sizes usable by both
 * facings and, when no preview size is set yet, calls setQuality to pick one and saves.
 * initCameraParameters then pushes the frame rate, preview size and NV21 format into an opened
 * Camera. setQuality and updateOrientation adjust the sizes, rates and rotations that other code
 * reads.
 */
package com.zaldavo.priveria.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;

import com.google.gson.Gson;
import com.tool.utils.AESUtils;
import com.tool.utils.LogUtil;
import com.tool.utils.PreferencesUtil;
import com.tool.utils.SYSTools;
import com.tool.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PriveRiaLivingParameters {
    /**
     * Filled only from a successful load; fresh defaults are never stored here, so when nothing
     * was saved each call builds a new instance.
     */
    private static PriveRiaLivingParameters livingParameters;
    public static final int BITRATE_MODE_NONE = -9999;

    /**
     * Defaults: 1024*1024 = 1048576 for the video bit rate, 128*1024 = 131072 for audio, 24 fps,
     * two channels at 44100 Hz and an NV21 preview.
     */
    private PriveRiaLivingParameters() {
        bitRateMode = BITRATE_MODE_NONE;
        audioChannels = 2;
        sampleAudioRateInHz = 44100;
        videoBitRate = 1024 * 1024;
        previewFormat = ImageFormat.NV21;
        mineType = "video/avc";
        mediaCodecColorFormat = 19;
        videoQuality = Quality_High;
        frameRate = 24;
        audioBitrate = 128 * 1024;
    }

    public static final int Quality_High_X = 0;
    public static final int Quality_High = 1;
    public static final int Quality_Normal = 2;
    public static final int Quality_Low = 4;

    private static void printf(String info) {
        LogUtil.w(PriveRiaLivingParameters.class.getSimpleName(), info);
    }

    int sampleAudioRateInHz;
    int audioChannels;
    int audioBitrate;
    public int frameRate;
    int previewFormat;
    final String mineType;
    int mediaCodecColorFormat;
    public int videoBitRate;

    public int bitRateMode;


    public Camera.CameraInfo cameraInfo;
    public Camera.Size previewSize;
    Camera.Size videoSize;
    int recordRotation;
    int cameraRotation;
    int displayOrientation;
    /**
     * Holds the preview sizes shared by the front and back cameras, or the list of the only facing
     * present. It stays null until initCoPreviewSizes runs, and setQuality picks previewSize from
     * it.
     */
    ArrayList<Camera.Size> coPreviewSizes = null;

    public int cameraId;

    public boolean cameraCanSwitch = false;

    public int screenOration;

    public int videoQuality = Quality_High;

    /**
     * Any exception while loading or decrypting is swallowed and yields defaults, and so does an
     * empty decrypted string.
     */
    public static PriveRiaLivingParameters getPriveRiaLivingParameters(Context context) {
        PriveRiaLivingParameters result = null;
        if (livingParameters != null) {
            result = livingParameters;
        } else {
            try {
                String jStr = PreferencesUtil.loadJSON(context,
                        "LivingParameters", "");
                jStr = AESUtils.decrypt(jStr);
                if (Utils.isNotEmpty(jStr)) {
                    Gson gson = new Gson();
                    PriveRiaLivingParameters parameters = gson.fromJson(jStr,
                            PriveRiaLivingParameters.class);
                    livingParameters = parameters;
                }
            } catch (Exception e) {

            }

            if (livingParameters != null) {
                result = livingParameters;
            } else {
                // Not assigned to livingParameters, so changes to this instance are shared only
                // after saveSetting and a later call that reloads the stored copy.
                result = new PriveRiaLivingParameters();
            }
        }
        return result;
    }

    /**
     * Writes the whole object, camera sizes included, under the key that
     * getPriveRiaLivingParameters reads. Exceptions are swallowed, so callers cannot tell whether
     * the save happened.
     */
    public void saveSetting(Context context) {
        try {
            Gson gson = new Gson();

            String jStr = gson.toJson(this);
            jStr = AESUtils.encrypt(jStr);
            PreferencesUtil.saveJSON(context, "LivingParameters", jStr);
        } catch (Exception e) {

        }
    }
    /**
     * Zero and negative rates are ignored and the current frameRate is kept.
     */
    public void updateFrameRate(int newFrameRate) {
        if(newFrameRate > 0){
            frameRate = newFrameRate;
        }
    }
    /**
     * Only landscape and portrait are handled, and any other value leaves the orientation and all
     * three rotations unchanged. Portrait sets each rotation to 90 degrees and landscape sets each
     * to 0.
     */
    public void updateOrientation(int screenOration) {

        if (screenOration == Configuration.ORIENTATION_LANDSCAPE) {
            this.screenOration = screenOration;
            recordRotation = 0;
            cameraRotation = 0;
            displayOrientation = 0;
        } else if (screenOration == Configuration.ORIENTATION_PORTRAIT) {
            this.screenOration = screenOration;
            recordRotation = 90;
            cameraRotation = 90;
            displayOrientation = 90;
        }

    }

    /**
     * previewSize must already be set, by setQuality or initCoPreviewSizes, because its width and
     * height are read without a null check.
     */
    public void initCameraParameters(Camera mCamera) {
        Parameters param = mCamera.getParameters();
        param.setPreviewFrameRate(frameRate);
        printf(getSizeString("previewSize() ==", previewSize));

        // Always targets the 1280x720 class whatever videoQuality is. A null supported-sizes list
        // leaves videoSize null, and the log line handles that.
        videoSize = getCorrectSize(param.getSupportedVideoSizes(),Quality_High);
        printf(getSizeString("videoSize() ==", videoSize));
        param.setPreviewSize(previewSize.width, previewSize.height);

        previewFormat = getSupportPreviewFormat(param
                .getSupportedPreviewFormats());
        printf("getSupportPreviewFormat ==" + previewFormat);
        param.setPreviewFormat(previewFormat);
        // Applied before the focus change, so a device that rejects continuous-video focus, which
        // makes setParameters throw, still keeps the preview size and format.
        mCamera.setParameters(param);

        try {
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            mCamera.setParameters(param);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        printf(getSizeString("Camera preferPreview Size:",
                mCamera.getParameters().getPreviewSize()));
        printf("getFocusMode = "+mCamera.getParameters().getFocusMode());
        printfVideoProfile();
    }

    // NV21 is always used, whatever the camera reports
    private int getSupportPreviewFormat(List<Integer> supportList) {
        return ImageFormat.NV21;
    }

    /**
     * frameRate is 24 in every branch; only the bit rate and the preview size vary. An unknown
     * quality gets Quality_Normal's size and rate but is stored in videoQuality as given. If
     * coPreviewSizes is null, previewSize becomes null.
     */
    public void setQuality(int quality) {
        videoQuality = quality;
        previewSize = getCorrectSize(coPreviewSizes, quality);
        switch (quality) {
            case Quality_High_X:
                frameRate = 24;
                // 3*1024*1024 = 3145728; Quality_Normal gives 524288 and Quality_Low gives 262144.
                videoBitRate = 3 * 1024 * 1024;
                break;
            case Quality_High:
                frameRate = 24;
                videoBitRate = 1 * 1024 * 1024;
                break;
            case Quality_Normal:
            default:
                frameRate = 24;
                videoBitRate = 512 * 1024;
                break;
            case Quality_Low:
                frameRate = 24;
                videoBitRate = 1024 * 256;
                break;
        }
    }

    /**
     * Maps each quality to a target resolution and returns the closest entry in sizes, or null
     * when sizes is null or empty.
     */
    public Size getCorrectSize(List<Size> sizes, int quality) {
        Size s = null;
        switch (quality) {
            case Quality_High_X:
                s = getOptimalPreviewSize(sizes, 1920, 1080);
                break;
            case Quality_High:
                s = getOptimalPreviewSize(sizes, 1280, 720);
                break;
            case Quality_Normal:
            default:
                s = getOptimalPreviewSize(sizes, 720, 480);
                break;
            case Quality_Low:
                s = getOptimalPreviewSize(sizes, 320, 240);
                break;
        }
        return s;
    }

    /**
     * Matches regardless of orientation: each size's long side is compared with max(w, h) and its
     * short side with min(w, h). The smallest long-side gap wins, ties go to the smaller
     * short-side gap, and the earliest entry wins a full tie. For a 1280x720 target against
     * 1280x960 and 1280x720, both long gaps are 0 and the short gaps are 240 and 0, so 1280x720 is
     * chosen.
     */
    private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        if (sizes == null)
            return null;

        Size optimalSize = null;
        double minWidthDiff = Double.MAX_VALUE;
        double minHeightDiff = Double.MAX_VALUE;

        int targetWidth = Math.max(w, h);
        int targetHeight = Math.min(w, h);
        for (Size size : sizes) {
            int MaxSizeValue = Math.max(size.height, size.width);
            int MinSizeValue = Math.min(size.height, size.width);
            double widthDiff = Math.abs(MaxSizeValue - targetWidth);
            if (widthDiff < minWidthDiff) {
                optimalSize = size;
                minWidthDiff = widthDiff;
                // Reset along with the new winner, so later ties are compared against this size's
                // short-side gap and not the previous winner's.
                minHeightDiff = Math.abs(MinSizeValue - targetHeight);
            } else if (widthDiff == minWidthDiff) {
                double heightDiff = Math.abs(MinSizeValue - targetHeight);
                if (heightDiff < minHeightDiff) {
                    optimalSize = size;
                    minHeightDiff = heightDiff;
                }
            }
        }

        return optimalSize;
    }

    public static String getSizeString(String log, Size size) {
        if (size == null) {
            return log + "size is null";
        }
        return log + size.width + "x" + size.height;
    }

    /**
     * NV21 keeps a full-resolution luma plane plus quarter-size interleaved chroma, 12 bits per
     * pixel, so 1280x720 needs 1280*720*3/2 = 1382400 bytes. previewSize must be set.
     */
    public int getYUVArraySize() {
        return previewSize.width * previewSize.height * 3 / 2;
    }

    /**
     * Logs the 720p camcorder profile of cameraId for diagnostics and changes no settings.
     */
    private void printfVideoProfile() {
        CamcorderProfile profile = CamcorderProfile
                .get(cameraId, CamcorderProfile.QUALITY_720P);
        if (profile == null) {
            printf("no 720p profile for camera " + cameraId);
            return;
        }
        printf("\naudioBitRate=" + profile.audioBitRate + "\naudioChannels="
                + profile.audioChannels + "\naudioCodec=" + profile.audioCodec
                + "\naudioSampleRate=" + profile.audioSampleRate + "\nduration="
                + profile.duration + "\nfileFormat=" + profile.fileFormat
                + "\nvideoBitRate=" + profile.videoBitRate + "\nvideoCodec="
                + profile.videoCodec + "\nvideoFrameRate="
                + profile.videoFrameRate + "\nvideoFrameHeight="
                + profile.videoFrameHeight + "\nvideoFrameWidth="
                + profile.videoFrameWidth);
    }

    /**
     * Probing runs only while coPreviewSizes is null, and a preview size is picked only when none
     * is set. The settings are saved if either of these happened.
     */
    public void initCoPreviewSizes(Context context) {
        boolean change = false;
        printf("start initCoPreviewSizes");
        if (coPreviewSizes == null) {
            List<Size> backPreviewSizes = null;
            List<Size> frontPreviewSizes = null;
            try {
                int numberOfCameras = Camera.getNumberOfCameras();
                if (numberOfCameras > 0) {
                    Camera camera = null;
                    for (int i = 0; i < numberOfCameras; i++) {
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(i, cameraInfo);
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            // Each camera is opened only to read its supported preview sizes and
                            // is released before the next one. Camera.open throws if the camera is
                            // in use; the catch then skips building the list and leaves
                            // coPreviewSizes null.
                            camera = Camera.open(i);
                            backPreviewSizes = camera.getParameters()
                                    .getSupportedPreviewSizes();
                        } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            camera = Camera.open(i);
                            frontPreviewSizes = camera.getParameters()
                                    .getSupportedPreviewSizes();
                        }
                        if (camera != null) {
                            camera.release();
                        }
                    }
                }
                coPreviewSizes = new ArrayList<Size>();
                cameraCanSwitch = false;
                // Keeps each front size that also appears in the back list. With 1280x720 and
                // 640x480 on the front and only 640x480 on the back, the list holds just 640x480.
                // cameraCanSwitch becomes true only when this shared list is non-empty.
                if ((frontPreviewSizes != null) && (backPreviewSizes != null)) {

                    for (Size front : frontPreviewSizes) {
                        for (Size back : backPreviewSizes) {
                            if (front.width == back.width
                                    && front.height == back.height) {
                                coPreviewSizes.add(front);
                                break;
                            }
                        }
                    }
                    cameraCanSwitch = coPreviewSizes.size() > 0;
                } else if (frontPreviewSizes != null) {
                    // With only one facing present, its whole list is used and cameraCanSwitch
                    // stays false.
                    coPreviewSizes.addAll(frontPreviewSizes);
                } else if (backPreviewSizes != null) {
                    coPreviewSizes.addAll(backPreviewSizes);
                }
                // Set even when no camera was found. That leaves an empty list, which is saved and
                // not probed again on this instance.
                change = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (previewSize == null) {
            // Runs after probing, so the preview size is picked from the fresh list.
            setQuality(videoQuality);
            change = true;
        }
        if (change) {
            saveSetting(context);
        }
        printf("end initCoPreviewSizes doSave=" + change);
    }

    /**
     * Needs coPreviewSizes to be filled first, and shows every size in it as WxH in a dialog.
     */
    public void showAllSize(Context context) {
        String con = "";
        for (Size s : coPreviewSizes) {
            con += s.width + "x" + s.height + "  ";
        }
        SYSTools.showInfoDia("all size", con, context);
    }

}
