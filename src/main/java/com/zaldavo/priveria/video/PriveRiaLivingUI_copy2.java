/*
 * Manages a live RTMP broadcast inside a FrameLayout that holds a camera preview surface, a stats
 * text and a start button. openCamera, the SurfaceHolder callback and releaseCamera manage the
 * camera and its preview. Starting and stopping run recordingRunnable on a background thread: it
 * either parses the push URL and starts the muxer and the video and audio sources, or stops them.
 * Encoded frames come back through vCallback and aCallback, pass through TimeSync so video
 * timestamps line up with audio, and are posted to the muxer. setState posts every state change to
 * the UI thread, where it drives the progress dialog, camera switching and listener notification.
 */
package com.zaldavo.priveria.video;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.ui.MessageLayoutTop;
import com.zaldavo.priveria.utils.data.VisitSetting;
import com.tool.utils.LogUtil;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 直播过程管理
 */
@EViewGroup(R.layout.video_living)
public class PriveRiaLivingUI_copy2 extends FrameLayout {

    /**
     * Bound from the layout by an id matching the field name, and null until binding has run, so
     * initPlayer and the click handlers depend on it.
     */
    @ViewById
    SurfaceView living_sfv;
    @ViewById
    TextView fps_tv;
    @ViewById
    public Button start_bt;

    /**
     * Shared parameters: getCameraInstance writes cameraId and cameraInfo into this object, and
     * the video and audio sources are built from it.
     */
    public PriveRiaLivingParameters4 livingParameters;
    /**
     * Null whenever no camera is open; openCamera, releaseCamera, refreshCameraPreview and
     * autoFocus each test it.
     */
    private Camera mCamera;
    /**
     * Created in initPlayer, shown on callStart and callStop, and dismissed on started and on a
     * stopped that is not part of a camera switch.
     */
    private ProgressDialog myDialog;

    /**
     * Logs under PriveRiaLivingUI's class tag, not under this class.
     */
    private static void printf(String info) {
        LogUtil.w(PriveRiaLivingUI.class, info);
    }

    public PriveRiaLivingUI_copy2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run after super() and before this line, so this value replaces the
        // false given where developerMode is declared.
        developerMode = VisitSetting.getVisitSetting(context).developerMode;
        livingParameters = PriveRiaLivingParameters4.getPriveRiaLivingParameters(context);
    }

    @AfterViews
    void initPlayer() {
        // Records the current orientation in livingParameters before the camera is opened.
        livingParameters.updateOrientation(getResources().getConfiguration().orientation);
        myDialog = new ProgressDialog(getContext());
        myDialog.setTitle("准备直播");
        myDialog.setMessage("连接中..");
        myDialog.setIndeterminate(true);
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key, including back, so together with the two
                // cancelable flags the dialog closes only through dismiss in setState.
                return true;
            }

        });
        // Only developer mode makes the stats text visible here, and updateInfoRunnable writes to
        // it only in that mode.
        if (developerMode) fps_tv.setVisibility(View.VISIBLE);
    }
    ////////////////////////////////////////////////////////////////////////////////////

    private boolean hasAudio = true;
    private boolean hasVideo = true;
    private boolean developerMode = false;
    /**
     * True from a successful startPreview until releaseCamera stops it, so stopPreview is called
     * only on a running preview.
     */
    private boolean previewTag = false;

    public boolean isLiving() {
        return publishing;
    }

    /**
     * Default push URL. updatePushUri replaces it, and start() parses whatever value is current
     * when the worker runs.
     */
    private String ffmpeg_link = "rtmp://203.0.113.10/live/stream";

    public void updatePushUri(String pushUri) {
        this.ffmpeg_link = pushUri;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Life
    @Click
    void start_bt() {
        // A press while publishing stops with the message "stopped"; otherwise it starts. Both
        // requests are dropped while a worker thread is still alive.
        if (publishing) {
            asyncStop("stopped");
        } else {
            asyncStart();
        }
    }

    @Click
    void fps_tv() {
        // The stats text also serves as a tap-to-focus target.
        autoFocus();
    }

    /**
     * Does nothing if a camera is already open. Exceptions are printed and swallowed, so callers
     * learn the outcome only from whether mCamera is non-null. The preview callback set here is
     * the current video source, which is null unless publishing.
     */
    public void openCamera() {
        if (mCamera == null) {
            try {
                livingParameters.initCoPreviewSizes(getContext());
                mCamera = getCameraInstance(mCameraType, livingParameters);
                mCamera.setPreviewCallback(priveRiaVideoSource);
                // Preview starts from surfaceCreated. If the surface already exists that event
                // will not come again, so asyncStart and switchCamera call refreshCameraPreview
                // themselves.
                living_sfv.getHolder().addCallback(holderCallback);
                printfCameraInfo(mCamera);
                livingParameters.initCameraParameters(mCamera);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the preview callback before release so no further frames reach the video source, then
     * nulls mCamera so openCamera will open a camera again.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            if (previewTag) {
                mCamera.stopPreview();
                previewTag = false;
            }
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            printf("surfaceCreated() ==" + holder.getSurface());
            refreshCameraPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            printf("surfaceChanged() ==" + holder.getSurface());
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    /**
     * Needs both an open camera and a surface. A failure is only printed and leaves previewTag
     * false, so releaseCamera will not call stopPreview.
     */
    private void refreshCameraPreview() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(living_sfv.getHolder());
                mCamera.setDisplayOrientation(livingParameters.displayOrientation);
                mCamera.startPreview();
                previewTag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs one autofocus pass and ignores its result.
     */
    private void autoFocus() {
        if (mCamera != null) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {

                public void onAutoFocus(boolean success, Camera camera) {
                }
            });
        }
    }

    /**
     * Set and cleared by the worker thread in start and stop, and read on the UI thread by
     * isLiving, asyncStart, asyncStop and the stats refresh.
     */
    private boolean publishing;
    private PriveRiaVideoSource2 priveRiaVideoSource;
    private PriveRiaAudioSource priveRiaAudioSource;
    private PriveRiaRTMPMuxer rtmp;
    private long startTime;
    /**
     * The worker running recordingRunnable; while it is alive, start, stop and switch requests are
     * refused.
     */
    private Thread thread;
    private TimeSync timeSync;
    private ArrayList<LivingStatusListener> livingStatusListeners = new ArrayList<LivingStatusListener>();
    /**
     * callStart and callStop are posted before the worker starts, and started and stopped are
     * posted by the worker. released follows stopped only after stopLiving.
     */
    public static enum LivingStatus {
        callStart, started, callStop, stopped, released
    }

    /**
     * The facing that getCameraInstance searches for; switchCamera flips it.
     */
    private int mCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Set while a camera switch restarts the stream. It suppresses listener calls for the stop and
     * start pair, and it makes the stopped state start publishing again.
     */
    private boolean mCameraIsSwitch = false;

    /**
     * Runs on the worker. It stops and nulls the video source, the audio source and the muxer in
     * that order, then posts stopped. Called while not publishing, it only logs.
     */
    private void stop(final String message) {
        printf("call stop" + message);
        if (publishing) {
            publishing = false;
            if (priveRiaVideoSource != null) {
                priveRiaVideoSource.stop();
                priveRiaVideoSource = null;
            }
            if (priveRiaAudioSource != null) {
                priveRiaAudioSource.stop();
                priveRiaAudioSource = null;
            }
            if (rtmp != null) {
                rtmp.stop();
                rtmp = null;
            }
            setState(message, LivingStatus.stopped);
            // stopLiving sets callStopLiving; it is cleared once released is reported.
            if (callStopLiving) {
                setState(message, LivingStatus.released);
                callStopLiving = false;
            }
        }
        printf("stopped");
    }

    /**
     * Aligns video timestamps with audio. Each frame records the latest audio or video time and
     * keeps the smallest audio-minus-shifted-video gap seen. When a TIME_STEP window closes, a gap
     * above MAX_DESYNC is added to videoShift, which every later video timestamp receives.
     */
    private class TimeSync {
        private long TIME_STEP = 5 * 1000; /* Check every 5 seconds */
        private long MAX_DESYNC = 300;
        /**
         * minShift is reset to this at the end of each window, so any real gap of smaller
         * magnitude replaces it.
         */
        private long MAX_SHIFT = 1 * 1000;
        private boolean hasAudio;
        private long audioTime;
        private long videoTime;
        private long lastVideoTimestamp;
        private long videoShift;
        private long minShift;
        private long nextTime;

        private void reset() {
            long newShift = audioTime - videoTime - videoShift;
            // Gaps are collected only after an audio frame has passed through, because
            // processAudio sets hasAudio after its own call to reset.
            if (hasAudio && Math.abs(newShift) < Math.abs(minShift)) {
                minShift = newShift;
            }
            long now = System.currentTimeMillis();
            if (now >= nextTime) {
                nextTime = now + TIME_STEP;
                if (hasAudio) {
                    printf("Min shift=" + minShift);
                    // If the smallest gap in the window was 500, the video shift grows by 500. A
                    // gap of 300 or less leaves the shift as it is.
                    if (Math.abs(minShift) > MAX_DESYNC) {
                        videoShift += minShift;
                        printf("Video shift=" + videoShift);
                    }
                    minShift = MAX_SHIFT;
                }
            }
        }

        public void init() {
            nextTime = System.currentTimeMillis() + TIME_STEP;
            audioTime = videoTime = 0;
            minShift = videoShift = 0;
            lastVideoTimestamp = 0;
            hasAudio = false;
        }

        public long processAudio(long audioTS) {
            this.audioTime = audioTS;
            reset();
            hasAudio = true;
            // Audio timestamps pass through unchanged; only video is shifted.
            return audioTS;
        }

        public long processVideo(long videoTS) {
            this.videoTime = videoTS;
            reset();
            // Keeps video timestamps strictly increasing: with lastVideoTimestamp 2000, a shifted
            // value of 1990 or 2000 becomes 2001.
            videoTS += videoShift;
            if (videoTS <= lastVideoTimestamp)
                videoTS = lastVideoTimestamp + 1;
            lastVideoTimestamp = videoTS;
            return videoTS;
        }
    }

    /**
     * 启动或停止直播
     */
    private Runnable recordingRunnable = new Runnable() {

        @Override
        public void run() {
            // Whether to start or stop is decided by publishing when the thread runs, not when the
            // request was made.
            if (publishing) {
                stop("");
            } else {
                start();
            }
        }
    };

    /**
     * Runs on the worker thread. publishing is set before parsing, so any failure below reaches
     * stop() as a live session and is reported as stopped with the error text.
     */
    private void start() {
        printf("call start");
        if (!publishing) {
            publishing = true;
            startTime = System.currentTimeMillis();
            try {
                String url = ffmpeg_link;
                // Check if we have correct RTMP url
                if (url.startsWith("rtmp://"))
                    url = url.substring(7);

                int n = url.indexOf(':');
                int k1 = url.indexOf('/');
                if (k1 == -1) {
                    printf("Bad Url");
                    throw new Exception("Bad URL");
                }
                // Two slashes are required after the host, one before the app and one before the
                // playpath; otherwise the generic catch reports a Publish error.
                int k2 = url.indexOf('/', k1 + 1);
                if (k2 == -1) {
                    printf("Bad Url");
                    throw new Exception("Bad URL");
                }
                String port_str;
                String host = "";
                int port = 1935;
                if (n != -1 && n < k1) {
                    host = url.substring(0, n);
                    port_str = url.substring(n + 1, k1);
                    // A non-numeric port throws NumberFormatException, which the generic catch
                    // handles.
                    port = Integer.parseInt(port_str);
                } else
                    host = url.substring(0, k1);
                String app = url.substring(k1 + 1, k2);
                String playpath = url.substring(k2 + 1);
                printf("host='" + host + "'; port=" + port + "; app='" + app + "'; playpath='" + playpath + "'");

                timeSync = new TimeSync();
                // The muxer is prepared and started before either source, so it exists before any
                // frame callback posts to it.
                rtmp = new PriveRiaRTMPMuxer(host, port, app, playpath);
                rtmp.setCallback(rCallback);
                rtmp.setCounterManager(counterManager);
                rtmp.prepare();
                rtmp.start();

                // Video runs only when a camera is open. The new source replaces the preview
                // callback so camera frames feed the encoder.
                if (mCamera != null && hasVideo) {
                    priveRiaVideoSource = new PriveRiaVideoSource2(counterManager, livingParameters);
                    mCamera.setPreviewCallback(priveRiaVideoSource);
                    priveRiaVideoSource.prepare();
                    priveRiaVideoSource.setCallback(vCallback);
                    priveRiaVideoSource.start();
                }
                if (hasAudio) {
                    priveRiaAudioSource = new PriveRiaAudioSource(livingParameters);
                    priveRiaAudioSource.setCallback(aCallback);
                    priveRiaAudioSource.prepare();
                    priveRiaAudioSource.start();
                }
                setState("live", LivingStatus.started);
                printf("call started");
            } catch (UnknownHostException e) {
                // Each catch clears the switch flag, so a failed restart after a switch dismisses
                // the dialog and reaches listeners instead of looping back into asyncStart.
                mCameraIsSwitch = false;
                stop("Unknown host" + e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                mCameraIsSwitch = false;
                stop("Publish IO error" + e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                mCameraIsSwitch = false;
                stop("Publish error: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts to the UI thread because the worker calls this. During a switch, listeners hear none
     * of callStart, started, callStop or stopped. started clears the flag and returns early, and
     * stopped releases the camera and calls asyncStart while the flag is still set.
     */
    private void setState(final String message, final LivingStatus status) {
        post(new Runnable() {

            @Override
            public void run() {
                switch (status) {
                    case callStart:
                        myDialog.show();
                        break;
                    case started:
                        myDialog.dismiss();
                        if (mCameraIsSwitch) {
                            mCameraIsSwitch = false;
                            return;
                        }
                        break;
                    case callStop:
                        myDialog.show();
                        break;
                    case stopped:
                        if (mCameraIsSwitch) {
                            releaseCamera();
                            // asyncStart sees the flag still set, so it reopens the camera with
                            // the flipped facing and restarts preview before starting a new
                            // worker.
                            asyncStart();
                        } else {
                            myDialog.dismiss();
                        }
                        break;
                }
                if (!mCameraIsSwitch) {
                    if (livingStatusListeners.size() > 0) {
                        for (LivingStatusListener item : livingStatusListeners) {
                            item.onStatusChange(message, status);
                        }
                    }
                }
            }
        });
    }

    public void asyncStart() {
        // The stopping worker may still be alive here, because stop() posts stopped before it
        // returns. During a switch the request is retried 300 ms later by reposting stopped, which
        // calls back here; outside a switch it is dropped.
        if (thread != null && thread.isAlive()) {
            printf("startLiving Busy");
            if (mCameraIsSwitch) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setState("retryStart", LivingStatus.stopped);
                    }
                }, 300);
            }
        } else {
            if (!publishing) {
                // For a switch, setState has already released the camera, so it is reopened with
                // the new facing and preview restarts on the existing surface.
                if (mCameraIsSwitch) {
                    openCamera();
                    refreshCameraPreview();
                }
                setState("preLive", LivingStatus.callStart);
                thread = new Thread(recordingRunnable);
                thread.start();
            }
        }
    }

    /**
     * Flips the facing. While publishing it stops the stream and the stopped state restarts it with
     * the new camera; otherwise an open camera is reopened at once.
     */
    public void switchCamera() {
        // Refused while a worker runs or when livingParameters reports that the camera cannot
        // switch.
        if (livingParameters.cameraCanSwitch() && !(thread != null && thread.isAlive())) {
            mCameraType = mCameraType == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            if (publishing) {
                mCameraIsSwitch = true;
                asyncStop("callStop");
            } else if (mCamera != null) {
                releaseCamera();
                openCamera();
                refreshCameraPreview();
            }
        }
    }

    /**
     * If asyncStop does nothing because no stream is live or a worker is busy, this flag stays
     * set, and the next stop that does run also reports released.
     */
    private boolean callStopLiving = false;

    public void stopLiving() {
        callStopLiving = true;
        asyncStop("callStop");
    }

    /**
     * Starts a stop worker only while publishing with no worker alive. The message reaches only
     * the callStop status, because recordingRunnable always calls stop(""), so the later stopped
     * and released carry an empty message.
     */
    private void asyncStop(String message) {
        if (thread != null && thread.isAlive()) {
            printf("asyncStop Busy");
        } else {
            if (publishing) {
                setState(message.isEmpty() ? "callStop" : message, LivingStatus.callStop);
                thread = new Thread(recordingRunnable);
                thread.start();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Status
    private CounterLivingManager counterManager = new CounterLivingManager();
    /**
     * Stats refresh period in milliseconds.
     */
    private static final long BYTE_UPDATE_TIMEOUT = 1000;

    /**
     * Reschedules itself through updateInfo(false), so once started it repeats about every second
     * until updateInfo(true) is called.
     */
    private Runnable updateInfoRunnable = new Runnable() {

        @Override
        public void run() {
            String statusInfo = counterManager.getCounterString();
            if (developerMode) fps_tv.setText(statusInfo);
            if (isLiving() && updateVideoInfoListener != null)
                updateVideoInfoListener.onUpdateVideoInfo(counterManager.getSendingBitRate() + " KB/s", counterManager.getFps(), startTime);
            updateInfo(false);
        }
    };

    /**
     * Removing first leaves at most one refresh pending, so repeated calls do not stack timers;
     * passing true only cancels.
     */
    public void updateInfo(boolean cancle) {
        removeCallbacks(updateInfoRunnable);
        if (!cancle) postDelayed(updateInfoRunnable, BYTE_UPDATE_TIMEOUT);
    }

    private MessageLayoutTop.UpdateVideoInfoListener updateVideoInfoListener;

    public void setUpdateVideoInfoListener(MessageLayoutTop.UpdateVideoInfoListener updateVideoInfoListener) {
        this.updateVideoInfoListener = updateVideoInfoListener;
    }

    public void addLivingStatusListener(LivingStatusListener listener) {
        // Duplicates are detected with equals and ignored. Listeners are called on the UI thread
        // from setState.
        if (!livingStatusListeners.contains(listener)) livingStatusListeners.add(listener);
    }

    public void removeLivingStatusListener(LivingStatusListener listener) {
        livingStatusListeners.remove(listener);
    }

    public static interface LivingStatusListener {
        void onStatusChange(String message, LivingStatus status);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    PriveRiaVideoEncoderCallback vCallback = new PriveRiaVideoEncoderCallback() {
        // Video

        @Override
        public void onVideoError(String msg) {
            // Encoder errors stop the stream by the same route as the button, and the error text
            // goes to the callStop status.
            printf("onVideoError = " + msg);
            asyncStop(msg);
        }

        @Override
        public void onVideoNal(byte[] b, long pts, long dts) {
            // Only dts is resynced, and keeping the pts-dts offset preserves display reordering.
            // Example: pts 1040, dts 1000 and videoShift 200 give dts 1200 and pts 1240.
            long diff = pts - dts;
            dts = timeSync.processVideo(dts);
            PriveRiaRTMPMuxer.Frame frame = new PriveRiaRTMPMuxer.Frame();
            frame.type = PriveRiaRTMPMuxer.FrameType.VIDEO;
            frame.buffer = b;
            frame.pts = dts + diff;
            frame.dts = dts;
            rtmp.postFrame(frame);
            // The bit-rate counter includes both audio and video bytes, while the fps counter
            // counts only video frames.
            counterManager.countRecordingBitRate(b.length);
            counterManager.countRecordingFps();
        }
    };

    PriveRiaAudioSource.Callback aCallback = new PriveRiaAudioSource.Callback() {
        // Audio

        @Override
        public void onAudioError(String msg) {
            printf("onAudioError = " + msg);
            asyncStop(msg);
        }

        @Override
        public void onAudioFrame(byte[] b, long pts) {
            // The audio time becomes the sync reference and is used unchanged for both pts and
            // dts.
            pts = timeSync.processAudio(pts);
            PriveRiaRTMPMuxer.Frame frame = new PriveRiaRTMPMuxer.Frame();
            frame.type = PriveRiaRTMPMuxer.FrameType.AUDIO;
            frame.buffer = b;
            frame.pts = pts;
            frame.dts = pts;
            rtmp.postFrame(frame);
            counterManager.countRecordingBitRate(b.length);
        }

        @Override
        public void onAudioHeader(byte[] data, int chs, int sr, int sampleSize) {
            // Pass the audio header on to the rtmp muxer
            rtmp.setAudioHeader(data, chs, sr, sampleSize);
        }
    };

    PriveRiaRTMPMuxer.Callback rCallback = new PriveRiaRTMPMuxer.Callback() {
        // RTMP

        @Override
        public void onRtmpError(String msg) {
            printf("onRtmpError = " + msg);
            // Muxer errors stop the stream like encoder errors do.
            asyncStop(msg);
        }
    };

    /**
     * Diagnostics only: logs the capabilities of the camera that was just opened.
     */
    private void printfCameraInfo(Camera camera) {
        Camera.Parameters cameraParameters = camera.getParameters();
        printf(getListIntString("openCamera() == getSupportedPreviewFormats ", cameraParameters.getSupportedPreviewFormats()));
        printf(getListIntArrayString("openCamera() == getSupportedPreviewFpsRange ", cameraParameters.getSupportedPreviewFpsRange()));
        printf(getListSizeString("openCamera() == getSupportedPreviewSizes ", cameraParameters.getSupportedPreviewSizes()));
        printf(getListSizeString("openCamera() == getSupportedVideoSizes ", cameraParameters.getSupportedVideoSizes()));
        printf(getSizeString("openCamera() == getPreferredPreviewSizeForVideo ", cameraParameters.getPreferredPreviewSizeForVideo()));
        printf(getListStrString("openCamera() == getSupportedFocusModes ", cameraParameters.getSupportedFocusModes()));
        printf("openCamera() == getFocusMode " + cameraParameters.getFocusMode());
        printf(getListStrString("openCamera() == getSupportedSceneModes ", cameraParameters.getSupportedSceneModes()));
        printf(getListStrString("openCamera() == getSupportedFlashModes ", cameraParameters.getSupportedFlashModes()));
    }

    private boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Opens the first camera whose facing matches cameraType, falling back to camera 0, and stores
     * the chosen id and info in livingParameters. Returns null when there are no cameras or when
     * opening throws.
     */
    private Camera getCameraInstance(int cameraType, PriveRiaLivingParameters4 livingParameters) {
        Camera c = null;
        int numberOfCameras = android.hardware.Camera.getNumberOfCameras();
        if (numberOfCameras > 0) {
            try {
                // One CameraInfo is reused through the loop, so after a match it holds that
                // camera's data; the fallback refills it for id 0 before storing it.
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int cameraId = 0; cameraId < numberOfCameras; cameraId++) {
                    android.hardware.Camera.getCameraInfo(cameraId, info);
                    printf("getCameraInstance == id=" + cameraId + " info=" + info.facing + "*" + info.orientation);
                    if (info.facing == cameraType) {
                        c = Camera.open(cameraId);
                        if (livingParameters != null) {
                            livingParameters.cameraId = cameraId;
                            livingParameters.cameraInfo = info;
                        }
                        break;
                    }
                }
                //没有的话默认打开0号摄像头
                if (c == null) {
                    c = Camera.open(0);
                    if (livingParameters != null) {
                        livingParameters.cameraId = 0;
                        android.hardware.Camera.getCameraInfo(livingParameters.cameraId, info);
                        livingParameters.cameraInfo = info;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return c;
    }

    /**
     * A null list yields only the prefix. Each item is followed by an asterisk, so 1 and 2 print
     * as prefix1*2*.
     */
    public static String getListIntString(String _info, List<Integer> list) {
        StringBuffer info = new StringBuffer(_info);
        if (list != null) {
            for (Integer i : list) {
                info.append(i.toString()).append("*");
            }
        }
        return info.toString();
    }

    /**
     * Flattens every range array, so {1,2} and {3,4} print as prefix1*2*3*4* with no mark between
     * ranges.
     */
    public static String getListIntArrayString(String _info, List<int[]> list) {
        StringBuffer info = new StringBuffer(_info);
        if (list != null) {
            for (int[] is : list) {
                for (int i = 0; i < is.length; i++) {
                    info.append(String.valueOf(is[i])).append("*");
                }
            }
        }
        return info.toString();
    }

    /**
     * Each size prints as widthxheight followed by " * ", so 640x480 and 320x240 give
     * prefix640x480 * 320x240 * .
     */
    public static String getListSizeString(String _info, List<Camera.Size> list) {
        StringBuffer info = new StringBuffer(_info);
        if (list != null) {
            for (Camera.Size is : list) {
                info.append(is.width + "x" + is.height).append(" * ");
            }
        }
        return info.toString();
    }

    public static String getListStrString(String _info, List<String> list) {
        StringBuffer info = new StringBuffer(_info);
        if (list != null) {
            for (String is : list) {
                info.append(is).append(" * ");
            }
        }
        return info.toString();
    }

    public static String getSizeString(String _info, Camera.Size size) {
        String tag = "size is null";
        // A null size prints as the text "size is null" after the prefix instead of throwing.
        if (size != null) {
            tag = size.width + "x" + size.height;
        }
        return _info + tag;
    }
}
