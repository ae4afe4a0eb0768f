/*
 * Runs a live-streaming camera view that shows a camera preview on a SurfaceView and publishes it
 * over RTMP. On start it splits the push URL into host, port, app and key and connects a muxer. It
 * then feeds the muxer video frames from the camera preview and audio frames, with both timestamp
 * streams passed through TimeSync. Start and stop run on a single worker thread through
 * recordingRunnable, which picks its action from the publishing flag. setState posts each status
 * change to the UI thread, where it shows or hides the dialog, restarts after a camera switch, and
 * notifies listeners. openCamera must run before start for any video to be sent, and
 * counterManager gathers the byte and fps counts that updateInfo polls.
 */
package com.zaldavo.priveria.video;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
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

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.video_living)
public class PriveRiaLivingUITest extends FrameLayout {

    private static final String CLASS_LABEL = PriveRiaLivingUITest.class.getSimpleName();

    /**
     * Read once by start, so a new value from updatePushUri takes effect only on the next session.
     */
    private String ffmpeg_link = "rtmp://203.0.113.10/live/demo";
    /**
     * Set at the top of start, before the connection is attempted, so a failed connect still
     * passes stop's publishing check and gets torn down and reported as stopped.
     */
    private boolean publishing;
    /**
     * The single worker for both start and stop; while it is alive, asyncStart, asyncStop and
     * switchCamera skip their work, which keeps a start and a stop from overlapping.
     */
    private Thread thread;
    private long startTime;
    /**
     * Created anew in start, so timestamp alignment never carries over from one session to the
     * next.
     */
    private TimeSync timeSync;
    private ArrayList<LivingStatusListener> livingStatusListeners = new ArrayList<>();
    private MessageLayoutTop.UpdateVideoInfoListener updateVideoInfoListener;

    @ViewById
    SurfaceView living_sfv;
    @ViewById
    public Button start_bt;
    @ViewById
    TextView fps_tv;

    // 直播参数
    private int mCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Refreshed on every camera open; it is false when the device reports one camera or none.
     */
    private boolean mCameraCanSwitch = true;
    /**
     * True only while a camera switch happens during publishing. It makes setState restart after
     * stopped and hold back listener calls, so listeners never see the interim stop. Every error
     * path in start clears it, so a failed restart does not loop.
     */
    private boolean mCameraIsSwitch = false;

    private Camera mCamera;

    /**
     * Acts as the camera's preview callback; stop nulls it, so start builds a new one and
     * reattaches it to the camera.
     */
    private PriveRiaVideoSource2 priveRiaVideoSource;
    private PriveRiaAudioSource priveRiaAudioSource;
    private PriveRiaRTMPMuxer rtmp;

    /**
     * Shared with the video source and the muxer; updateInfoRunnable reads its totals.
     */
    private CounterLivingManager counterManager = new CounterLivingManager();
    /**
     * Both flags gate which sources start creates.
     */
    private boolean hasAudio = true;
    private boolean hasVideo = true;
    private boolean developerMode = false;

    /**
     * Period in milliseconds of updateInfoRunnable.
     */
    private static final long BYTE_UPDATE_TIMEOUT = 1000;
    private ProgressDialog myDialog;
    // 直播参数
    public PriveRiaLivingParameters4 livingParameters;
    /**
     * True only after startPreview succeeds, so releaseCamera calls stopPreview only when a
     * preview is actually running.
     */
    private boolean previewTag = false;

    private static void printf(String info) {
        Log.w(CLASS_LABEL, info);
    }

    /**
     * Reads developer mode and the live parameters from the context; views are not bound yet at
     * this point.
     */
    public PriveRiaLivingUITest(Context context, AttributeSet attrs) {
        super(context, attrs);

        developerMode = VisitSetting.getVisitSetting(context).developerMode;
        livingParameters = PriveRiaLivingParameters4.getPriveRiaLivingParameters(context);
    }

    @AfterViews
    void initPlayer() {
        // Brings the shared parameters in line with the current screen orientation before any
        // source uses them.
        livingParameters.updateOrientation(getResources().getConfiguration().orientation);

        // 等待层
        myDialog = new ProgressDialog(getContext());
        myDialog.setTitle("准备直播");
        myDialog.setMessage("连接中..");
        myDialog.setIndeterminate(true);
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        // Returning true consumes every key, including back, so only setState can dismiss the
        // dialog.
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;// 拦截所有按键
            }
        });

        // 网速信息
        if(developerMode) {
            // The counter text is shown only in developer mode; updateInfoRunnable writes to it
            // only then.
            fps_tv.setVisibility(View.VISIBLE);
        }

        // 视频
        priveRiaVideoSource = new PriveRiaVideoSource2(counterManager, livingParameters);
    }

    public void updatePushUri(String pushUri) {
        this.ffmpeg_link = pushUri;
    }

    public void setUpdateVideoInfoListener(MessageLayoutTop.UpdateVideoInfoListener updateVideoInfoListener) {
        this.updateVideoInfoListener = updateVideoInfoListener;
    }

    public boolean isLiving() {
        return publishing;
    }

    /**
     * Toggles the session; both branches return at once and leave the work to the worker thread.
     */
    @Click
    void start_bt() {
        if (publishing) {
            asyncStop("stopped");
        } else {
            asyncStart();
        }
    }

    /**
     * A tap on the counter text triggers autofocus.
     */
    @Click
    void fps_tv() {
        autoFocus();
    }

    /**
     * Does nothing while a camera is held. If getCameraInstance returns null, the next call throws
     * and the catch logs it, so mCamera stays null and start sends no video.
     */
    public void openCamera() {
        if (mCamera == null) {
            try {
                livingParameters.initCoPreviewSizes(getContext());

                mCamera = getCameraInstance(mCameraType, livingParameters);
                mCamera.setPreviewCallback(priveRiaVideoSource);
                // Preview starts from surfaceCreated, so it begins only once the surface exists;
                // the switch paths call refreshCameraPreview directly because an existing surface
                // fires no new surfaceCreated.
                living_sfv.getHolder().addCallback(holderCallback);

                printfCameraInfo(mCamera);

                livingParameters.initCameraParameters(mCamera);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Preview is stopped and the callback detached before release, so no frame reaches the video
     * source from a released camera.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            if (previewTag) {
                mCamera.stopPreview();
                previewTag = false;
            }
            // stop further preview callbacks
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
     * Binds the current camera to the surface, sets its rotation and starts the preview. If any
     * step throws, the exception is logged and previewTag stays false.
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
     * The focus result is ignored.
     */
    private void autoFocus() {
        if (mCamera != null) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                }
            });
        }
    }

    /**
     * One runnable serves both asyncStart and asyncStop; it reads publishing at run time to choose
     * between stop and start.
     */
    private Runnable recordingRunnable = new Runnable() {
        @Override
        public void run() {
            if (publishing) {
                stop("");
            } else {
                start();
            }
        }
    };

    /**
     * Tears down the video source, then the audio source, then the muxer, and nulls each so the
     * next start rebuilds them; key becomes the listener key for stopped. When not publishing, it
     * only logs.
     */
    private void stop(String key) {
        printf("call stop" + key);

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
            setState(key, LivingStatus.stopped);

            // callStopLiving is set only by stopLiving and cleared once released is reported.
            if (callStopLiving) {
                setState(key, LivingStatus.released);
                callStopLiving = false;
            }
        }
        printf("stopped");
    }

    /**
     * A no-op while publishing; otherwise it connects, starts the sources and reports started, and
     * any exception ends in stop with the error text as the key.
     */
    private void start() {
        printf("call start");
        if (!publishing) {
            publishing = true;
            startTime = System.currentTimeMillis();
            try {
                String url = ffmpeg_link;
                // Check protocol
                if (url.startsWith("rtmp://")) {
                    url = url.substring(7);
                }
                int colon = url.indexOf(':');
                int start = url.indexOf('/');
                // The key is everything after the second slash, so it may itself contain slashes.
                int end = url.indexOf('/', start + 1);

                if (start == -1) {
                    printf("Bad Url");
                    throw new Exception("Bad URL");
                }
                if (end == -1) {
                    printf("Bad Url");
                    throw new Exception("Bad URL");
                }

                // Parse host and port
                String host;
                int port = 1935;
                // A colon counts as a port separator only before the first slash; otherwise the
                // default 1935 is kept. A non-numeric port throws NumberFormatException, which the
                // generic catch turns into a stop.
                if (colon != -1 && colon < start) {
                    host = url.substring(0, colon);
                    port = Integer.parseInt(url.substring(colon + 1, start));
                } else {
                    host = url.substring(0, start);
                }

                // Parse app's name
                String app = url.substring(start + 1, end);

                // Parse rest of the URL
                String key = url.substring(end + 1);

                printf("host='" + host + "'; port=" + port + "; app='" + app + "'; playpath='" + key + "'");
                // Connect to RTMP
                timeSync = new TimeSync();
                // The muxer is connected before the sources start, because their callbacks post
                // frames to rtmp right away.
                rtmp = new PriveRiaRTMPMuxer(host, port, app, key);
                rtmp.setCallback(rCallback);
                rtmp.setCounterManager(counterManager);
                rtmp.prepare();
                rtmp.start();

                // StartLiving Video
                if (mCamera != null && hasVideo) {
                    // stop nulls the source, so a restart needs a fresh one bound to the camera as
                    // its preview callback.
                    if (priveRiaVideoSource == null) {
                        priveRiaVideoSource = new PriveRiaVideoSource2(counterManager, livingParameters);
                        mCamera.setPreviewCallback(priveRiaVideoSource);
                    }
                    priveRiaVideoSource.prepare();
                    priveRiaVideoSource.setCallback(vCallback);
                    priveRiaVideoSource.start();
                }

                // StartLiving Audio
                if (hasAudio) {
                    priveRiaAudioSource = new PriveRiaAudioSource(livingParameters);
                    priveRiaAudioSource.setCallback(aCallback);
                    priveRiaAudioSource.prepare();
                    priveRiaAudioSource.start();
                }

                // Reported only after the muxer and both sources have started.
                setState("live", LivingStatus.started);

                printf("call started");
            } catch (UnknownHostException ex) {
                // Clearing the switch flag makes the stopped state dismiss the dialog instead of
                // starting again.
                mCameraIsSwitch = false;
                stop("Unknown host" + ex.toString());
                ex.printStackTrace();
            } catch (IOException ex) {
                mCameraIsSwitch = false;
                stop("Publish IO error" + ex.toString());
                ex.printStackTrace();
            } catch (Exception ex) {
                mCameraIsSwitch = false;
                stop("Publish error: " + ex.toString());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Posts to the UI thread, so the dialog, the camera and the listeners are touched only there,
     * even when called from the worker.
     */
    private void setState(final String key, final LivingStatus status) {
        post(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case callStart:
                        myDialog.show();
                        break;
                    case started:
                        myDialog.dismiss();
                        // The restart that ends a camera switch clears the flag and returns early,
                        // so listeners get no started for it.
                        if (mCameraIsSwitch) {
                            mCameraIsSwitch = false;
                            return;
                        }
                        break;
                    case callStop:
                        myDialog.show();
                        break;
                    case stopped:
                        // This can run while the worker that posted it is still alive; asyncStart
                        // then takes its busy branch and re-posts stopped every 300 ms until the
                        // thread ends, after which it opens the camera with the new facing.
                        if (mCameraIsSwitch) {
                            releaseCamera();
                            asyncStart();
                        } else {
                            myDialog.dismiss();
                        }
                        break;
                }
                // 通知
                if (!mCameraIsSwitch && livingStatusListeners.size() > 0) {
                    for (LivingStatusListener listener : livingStatusListeners) {
                        listener.onStatusChange(key, status);
                    }
                }
            }
        });
    }

    public void asyncStart() {
        // While a worker is alive, a switch keeps retrying through the stopped state; a plain
        // start request is dropped.
        if (thread != null && thread.isAlive()) {
            printf("startLiving Busy");
            // 等待其他初始化完成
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
                // A switch must reopen the camera with the new facing and rebind the preview
                // before the worker starts.
                if (mCameraIsSwitch) {
                    openCamera();
                    refreshCameraPreview();
                }
                // The dialog is shown before the thread starts, so it covers the whole connect.
                setState("preLive", LivingStatus.callStart);
                thread = new Thread(recordingRunnable);
                thread.start();
            }
        }
    }

    /**
     * mCameraCanSwitch is set from the camera count in getCameraInstance. While publishing, the
     * switch finishes in setState once stopped arrives; otherwise an open camera is reopened at once.
     */
    public void switchCamera() {
        // Ignored while a start or stop is running, so the facing never changes in the middle of a
        // session.
        if (mCameraCanSwitch && !(thread != null && thread.isAlive())) {
            // Any facing other than back switches to back, and back switches to front.
            mCameraType = (mCameraType == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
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

    private boolean callStopLiving = false;

    public void stopLiving() {
        // The flag makes stop report released after stopped.
        callStopLiving = true;
        asyncStop("callStop");
    }

    /**
     * Does nothing when no session is publishing; an empty key falls back to "callStop".
     */
    private void asyncStop(String key) {
        if (thread != null && thread.isAlive()) {
            printf("asyncStop Busy");
        } else if (publishing) {
            setState((key.isEmpty() ? "callStop" : key), LivingStatus.callStop);
            thread = new Thread(recordingRunnable);
            thread.start();
        }
    }

    /**
     * Reschedules itself through updateInfo, so once started it repeats every BYTE_UPDATE_TIMEOUT
     * until updateInfo(true) is called.
     */
    private Runnable updateInfoRunnable = new Runnable() {
        @Override
        public void run() {
            String statusInfo = counterManager.getCounterString();
            if (developerMode) {
                fps_tv.setText(statusInfo);
            }
            if (isLiving() && updateVideoInfoListener != null) {
                updateVideoInfoListener.onUpdateVideoInfo(counterManager.getSendingBitRate() + " KB/s", counterManager.getFps(), startTime);
            }
            updateInfo(false);
        }
    };

    public void updateInfo(boolean stop) {
        // Removing any pending run first keeps a single pending run no matter how often this is
        // called; stop set to true only cancels.
        removeCallbacks(updateInfoRunnable);
        if (!stop) {
            postDelayed(updateInfoRunnable, BYTE_UPDATE_TIMEOUT);
        }
    }

    public void addLivingStatusListener(LivingStatusListener listener) {
        // Duplicates are ignored, so a listener is notified once per status.
        if (!livingStatusListeners.contains(listener)) {
            livingStatusListeners.add(listener);
        }
    }

    public void removeLivingStatusListener(LivingStatusListener listener) {
        livingStatusListeners.remove(listener);
    }

    public enum LivingStatus {
        /**
         * A normal session goes callStart, started, callStop, stopped, and adds released when the
         * stop came from stopLiving.
         */
        callStart, started, callStop, stopped, released
    }

    public interface LivingStatusListener {
        void onStatusChange(String key, LivingStatus status);
    }

    /**
     * Logs the capabilities the opened camera reports, one line per capability.
     */
    private void printfCameraInfo(Camera mCamera) {
        Camera.Parameters mParameters = mCamera.getParameters();
        printf(getListIntString("openCamera() == getSupportedPreviewFormats ", mParameters.getSupportedPreviewFormats()));
        printf(getListIntArrayString("openCamera() == getSupportedPreviewFpsRange ", mParameters.getSupportedPreviewFpsRange()));
        printf(getListSizeString("openCamera() == getSupportedPreviewSizes ", mParameters.getSupportedPreviewSizes()));
        printf(getListSizeString("openCamera() == getSupportedVideoSizes ", mParameters.getSupportedVideoSizes()));
        printf(getSizeString("openCamera() == getPreferredPreviewSizeForVideo ", mParameters.getPreferredPreviewSizeForVideo()));
        printf(getListStrString("openCamera() == getSupportedFocusModes ", mParameters.getSupportedFocusModes()));
        printf("openCamera() == getFocusMode " + mParameters.getFocusMode());
        printf(getListStrString("openCamera() == getSupportedSceneModes ", mParameters.getSupportedSceneModes()));
        printf(getListStrString("openCamera() == getSupportedFlashModes ", mParameters.getSupportedFlashModes()));
    }

    /**
     * Check if this device has a camera
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    private Camera getCameraInstance(int cameraIdType, PriveRiaLivingParameters4 lp) {
        Camera c = null;
        int numberOfCameras = android.hardware.Camera.getNumberOfCameras();
        // Updated on each open, which is what gates switchCamera.
        mCameraCanSwitch = numberOfCameras > 1;
        try {
            if (numberOfCameras > 0) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                // Opens the first camera whose facing matches and records its id and info in the
                // parameters.
                for (int i = 0; i < numberOfCameras; i++) {
                    android.hardware.Camera.getCameraInfo(i, info);
                    printf("getCameraInstance == id=" + i + " info=" + info.facing + "*" + info.orientation);
                    if (info.facing == cameraIdType) {
                        c = android.hardware.Camera.open(i); // attempt to get a Camera instance
                        if (lp != null) {
                            lp.cameraId = i;
                            lp.cameraInfo = info;
                        }
                        break;
                    }
                }
                // Falls back to camera 0 when no camera matches, for example when front is asked
                // for on a device that has only a back camera. An exception from any open returns
                // null.
                if (c == null) {
                    c = android.hardware.Camera.open(0); // attempt to get a Camera instance
                    if (lp != null) {
                        lp.cameraId = 0;
                        android.hardware.Camera.getCameraInfo(0, info);
                        lp.cameraInfo = info;
                    }
                }
            }
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Each entry is followed by a "*" separator, including the last one; a null list yields just
     * the prefix.
     */
    public static String getListIntString(String info, List<Integer> lists) {
        StringBuffer sb = new StringBuffer(info);
        if (lists != null) {
            for (Integer i : lists) {
                sb.append(i.toString()).append("*");
            }
        }
        return sb.toString();
    }

    /**
     * Flattens every range into one sequence, for example [15000, 30000] gives "15000*30000*".
     */
    public static String getListIntArrayString(String info, List<int[]> lists) {
        StringBuffer sb = new StringBuffer(info);
        if (lists != null) {
            for (int[] ints : lists) {
                for (int i = 0; i < ints.length; i++) {
                    sb.append(String.valueOf(ints[i])).append("*");
                }
            }
        }
        return sb.toString();
    }

    public static String getListSizeString(String info, List<Camera.Size> lists) {
        StringBuffer sb = new StringBuffer(info);
        if (lists != null) {
            for (Camera.Size size : lists) {
                sb.append(size.width + "x" + size.height).append(" * ");
            }
        }
        return sb.toString();
    }

    public static String getListStrString(String info, List<String> lists) {
        StringBuffer sb = new StringBuffer(info);
        if (lists != null) {
            for (String s : lists) {
                sb.append(s).append(" * ");
            }
        }
        return sb.toString();
    }

    public static String getSizeString(String info, Camera.Size size) {
        // A null size is logged as a message instead of being dereferenced.
        return size == null ? info + "size is null" : info + size.width + "x" + size.height;
    }

    PriveRiaVideoEncoderCallback vCallback = new PriveRiaVideoEncoderCallback() {

        @Override
        public void onVideoError(String string) {
            printf("onVideoError = " + string);
            // A video error stops the session with the error text as the stop key.
            asyncStop(string);
        }

        @Override
        public void onVideoNal(byte[] buf, long pts, long dts) {
            // The pts - dts gap is kept across syncing, e.g. pts 1040 and dts 1000 give a shift of
            // 40; if the synced dts is 1100, pts becomes 1140.
            long timeShift = pts - dts;
            long syncedDts = timeSync.processVideo(dts);
            PriveRiaRTMPMuxer.Frame frame = new PriveRiaRTMPMuxer.Frame();
            frame.type = PriveRiaRTMPMuxer.FrameType.VIDEO;
            frame.buffer = buf;
            frame.pts = syncedDts + timeShift;
            frame.dts = syncedDts;
            rtmp.postFrame(frame);
            // Video bytes and frames are counted after they are handed to the muxer.
            counterManager.countRecordingBitRate(buf.length);
            counterManager.countRecordingFps();
            printf("VideoFrame pts[" + pts + "] dts[" + dts + "] frameDts[" + frame.dts + "] framePts[" + frame.pts + "] len[" + buf.length + "]");
        }
    };

    PriveRiaAudioSource.Callback aCallback = new PriveRiaAudioSource.Callback() {

        @Override
        public void onAudioError(String string) {
            printf("onAudioError = " + string);
            asyncStop(string);
        }

        @Override
        public void onAudioHeader(byte[] buf, int index, int size, int rate) {
            // The header is handed to the muxer, which needs it before it can interpret the audio
            // frames that follow.
            rtmp.setAudioHeader(buf, index, size, rate);
        }

        @Override
        public void onAudioFrame(byte[] buf, long ts) {
            // Audio is the reference clock: its time comes back unchanged but is recorded for the
            // next video shift.
            ts = timeSync.processAudio(ts);
            PriveRiaRTMPMuxer.Frame frame = new PriveRiaRTMPMuxer.Frame();
            frame.type = PriveRiaRTMPMuxer.FrameType.AUDIO;
            frame.buffer = buf;
            frame.pts = ts;
            frame.dts = ts;
            rtmp.postFrame(frame);
            counterManager.countRecordingBitRate(buf.length);
        }
    };

    PriveRiaRTMPMuxer.Callback rCallback = new PriveRiaRTMPMuxer.Callback() {

        @Override
        public void onRtmpError(String string) {
            printf("onRtmpError = " + string);
            // A connection error also stops the session through the worker thread.
            asyncStop(string);
        }
    };

    // Synchronize video and audio.
    private class TimeSync {

        /**
         * TIME_STEP is the window length in milliseconds, MAX_DESYNC the gap size that triggers a
         * correction, and MAX_SHIFT the value minShift resets to after each window.
         */
        private long TIME_STEP = 5000;
        private long MAX_DESYNC = 300;
        private long MAX_SHIFT = 1000;

        private long audioTime;
        private long videoTime;
        private long videoShift;
        private long minShift;
        private long nextTime;
        private boolean hasAudio;
        private long lastVideoTimestamp;

        public TimeSync() {
        }

        /**
         * shift is the audio-video gap left after the current videoShift. The smallest gap seen in
         * each TIME_STEP window, if over MAX_DESYNC, is added to videoShift. Example: audio
         * 10000 and video 9500 with no shift give 500, which exceeds 300 and is applied.
         */
        private void reset() {
            long shift = audioTime - videoTime - videoShift;
            // Only a gap closer to zero replaces minShift, so each window keeps its smallest gap.
            if (hasAudio && Math.abs(shift) < Math.abs(minShift)) {
                minShift = shift;
            }
            long time = System.currentTimeMillis();
            if (time >= nextTime) {
                nextTime = time + TIME_STEP;
                if (hasAudio) {
                    printf("Min shift=" + minShift);
                    if (Math.abs(minShift) > MAX_DESYNC) {
                        videoShift += minShift;
                        printf("Video shift=" + videoShift);
                    }
                    // Resetting to MAX_SHIFT lets any gap under 1000 ms in the next window replace
                    // it.
                    minShift = MAX_SHIFT;
                }
            }
        }

        public void init() {
            nextTime = System.currentTimeMillis() + TIME_STEP;
            audioTime = 0;
            videoTime = 0;
            minShift = 0;
            videoShift = 0;
            lastVideoTimestamp = 0;
            hasAudio = false;
        }

        /**
         * hasAudio is set after reset, so the very first audio sample is not yet compared with
         * video.
         */
        public long processAudio(long time) {
            this.audioTime = time;
            reset();
            hasAudio = true;
            return time;
        }

        /**
         * Adds the current shift and clamps the result so video timestamps never go backwards; for
         * example, if the last value was 2000 and the shifted value is 1980, it returns 2000.
         */
        public long processVideo(long time) {
            this.videoTime = time;
            reset();
            time = time + videoShift;
            if (time <= lastVideoTimestamp) {
                time = lastVideoTimestamp;
            }
            lastVideoTimestamp = time;
            return time;
        }
    }
}
