/*
 * A FrameLayout view that shows a camera preview on a SurfaceView and publishes camera video and
 * microphone audio to an RTMP server. Start and stop requests run on one worker thread through
 * recordingRunnable, which calls start() or stop() depending on publishing. setState posts each
 * status change to the UI thread, where it drives the progress dialog and notifies listeners.
 * Encoder callbacks pass timestamps through TimeSync and post frames to the muxer, while
 * counterManager tallies bitrate and fps that updateInfo polls every second. Switching camera
 * while live is a full stop and restart, tracked by mCameraIsSwitch.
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
public class PriveRiaLivingUIOld extends FrameLayout{

    private static final String CLASS_LABEL = PriveRiaLivingUIOld.class.getSimpleName();
    /**
     * Delay in milliseconds between runs of updateInfoRunnable.
     */
    private static final long BYTE_UPDATE_TIMEOUT = 1000;
    private String ffmpeg_link = "rtmp://203.0.113.10/live/helosbo";
    private ArrayList<LivingStatusListener> livingStatusListeners = new ArrayList<>();
    private Camera mCamera;
    /**
     * Facing value matched against CameraInfo.facing in getCameraInstance; switchCamera toggles it
     * between back and front.
     */
    private int mCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean mCameraCanSwitch = true;
    /**
     * True from switchCamera's stop until the restarted stream reports started or fails; while
     * set, setState hides transitions from listeners.
     */
    private boolean mCameraIsSwitch = false;
    private CounterLivingManager counterManager = new CounterLivingManager();
    public PriveRiaLivingParameters4 livingParameters;

    private boolean hasAudio = true;
    private boolean hasVideo = true;

    /**
     * Set at the top of start(), before connecting, so a failure inside start() still goes through
     * stop(), which cleans up only while this is true.
     */
    private boolean publishing;

    private PriveRiaVideoSource priveRiaVideoSource;
    private PriveRiaAudioSource priveRiaAudioSource;
    private PriveRiaRTMPMuxer rtmp;

    /**
     * Replaced on every start, before any source exists, so the encoder callbacks see the current
     * stream's instance.
     */
    private TimeSync timeSync;
    /**
     * The single worker; asyncStart and asyncStop refuse to start another while it is alive.
     */
    private Thread thread;

    /**
     * Passed to updateVideoInfoListener as the start of the current stream.
     */
    private long startTime;

    @ViewById
    TextView fps_tv;

    @ViewById
    public Button start_bt;

    @ViewById
    SurfaceView living_sfv;

    private boolean developerMode = false;

    /**
     * True once startPreview succeeded, so releaseCamera calls stopPreview only on a running
     * preview.
     */
    private boolean previewTag = false;
    private MessageLayoutTop.UpdateVideoInfoListener updateVideoInfoListener;

    private static void printf(String string)
    {
        Log.w(CLASS_LABEL, string);
    }
    
    public PriveRiaLivingUIOld(Context context, AttributeSet attrs) {
    	super(context, attrs);
        // Views are not bound yet here; the rest of the setup waits for initPlayer.
        developerMode = VisitSetting.getVisitSetting(context).developerMode;
        livingParameters = PriveRiaLivingParameters4.getPriveRiaLivingParameters(context);
    }


    @AfterViews
    void initPlayer() {
        livingParameters.updateOrientation(getResources().getConfiguration().orientation);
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
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return true;
            }
        });
        // The counter text view appears only in developer mode; updateInfoRunnable writes to it
        // under the same flag.
        if (developerMode) {
            fps_tv.setVisibility(VISIBLE);
        }
    }

    public void updatePushUri(String uri) {
        // Takes effect on the next start, since start() reads the link once at its beginning.
        ffmpeg_link = uri;
    }

    public void setUpdateVideoInfoListener(MessageLayoutTop.UpdateVideoInfoListener updateVideoInfoListener) {
        this.updateVideoInfoListener = updateVideoInfoListener;
    }

    public boolean isLiving() {
        return publishing;
    }

    public enum LivingStatus {
        callStart, started, callStop, stopped,released
    }

    @Click
    void start_bt() {
        // The button toggles between stopping and starting.
        if (publishing) {
            asyncStop("stopped");
        } else {
            asyncStart();
        }
    }

    public void openCamera() {
        // Does nothing if a camera is already open. Any failure is printed and swallowed, so
        // callers check mCamera themselves.
        if (mCamera == null) {
            try {
                livingParameters.initCoPreviewSizes(getContext());
                mCamera = getCameraInstance(mCameraType, livingParameters);
                mCamera.setPreviewCallback(previewCallback);
                // The preview starts when the surface is created, through holderCallback.
                living_sfv.getHolder().addCallback(holderCallback);
                printfCameraInfo(mCamera);
                livingParameters.initCameraParameters(mCamera);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseCamera() {
        if (mCamera != null) {
            if(previewTag){
                mCamera.stopPreview();
                previewTag=false;
            }
            // Clearing the preview callback first keeps frames from reaching counterManager after
            // release.
            mCamera.setPreviewCallback(null);
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    private void refreshCameraPreview() {
        if (mCamera != null) {
            try {
                // Binds the surface, applies the display orientation from livingParameters and
                // starts the preview; called from surfaceCreated and after a camera is reopened.
                mCamera.setPreviewDisplay(living_sfv.getHolder());
                mCamera.setDisplayOrientation(livingParameters.displayOrientation);
                mCamera.startPreview();
                previewTag=true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the worker or from start()'s error handlers. Stops video, then audio, then the
     * muxer, nulling each; the publishing guard makes a repeated call a no-op.
     */
    private void stop(String message) {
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
            // After a failed start, the message carries the error text to listeners.
            setState(message, LivingStatus.stopped);
            // callStopLiving is set only in stopLiving and cleared once released is reported.
            if(callStopLiving){
                setState(message, LivingStatus.released);
                callStopLiving = false;
            }
        }
        printf("stopped");
    }

    private void start() {
        printf("call start");
        if (!publishing) {
            startTime = System.currentTimeMillis();
            publishing = true; // Lets recording stop later
            try {
                String url = ffmpeg_link;
                if (url.startsWith("rtmp://")) {
                    url = url.substring(7);
                }

                int portIndex = url.indexOf(':');
                int firstSlash = url.indexOf('/');
                if (firstSlash == -1) {
                    printf("Bad Url");
                    throw new Exception("Bad URL");
                }
                int secondSlash = url.indexOf('/', firstSlash + 1);
                if (secondSlash == -1) {
                    printf("Bad Url");
                    throw new Exception("Bad URL");
                }

                String host;
                int port = 1935;
                // A colon counts as a port separator only before the first slash, so colons in app
                // or playpath are ignored; without one the port stays 1935.
                if (portIndex != -1 && portIndex < firstSlash) {
                    host = url.substring(0, portIndex);
                    // A non-numeric port throws NumberFormatException, which the last catch turns
                    // into a stop with "Publish error".
                    port = Integer.parseInt(url.substring(portIndex + 1, firstSlash));
                }else{
                    host = url.substring(0, firstSlash);
                }

                String app = url.substring(firstSlash + 1, secondSlash);
                String playpath = url.substring(secondSlash + 1);

                printf("host='" + host + "'; port=" + port + "; app='" + app + "'; " +
                        "playpath='" + playpath + "'");

                timeSync = new TimeSync();

                // The muxer is started before either source so that rtmp is set when the first
                // frames reach the callbacks.
                rtmp = new PriveRiaRTMPMuxer(host, port, app, playpath);
                rtmp.setCallback(rCallback);
                rtmp.setCounterManager(counterManager);
                rtmp.prepare();
                rtmp.start();

                // Without an open camera only audio is published.
                if (mCamera != null && hasVideo) {
                    priveRiaVideoSource = new PriveRiaVideoSource(mCamera, livingParameters);
                    priveRiaVideoSource.setCallback(vCallback);
                    priveRiaVideoSource.setSurface(living_sfv.getHolder().getSurface());
                    priveRiaVideoSource.prepare();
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
                // Clearing the switch flag makes the posted stopped event dismiss the dialog and
                // reach listeners, instead of reopening the camera and retrying.
                mCameraIsSwitch = false;
                stop("Unknown host" + e.toString());
                e.printStackTrace();
            } catch (IOException ioe) {
                mCameraIsSwitch = false;
                stop("Publish IO error" + ioe.toString());
                ioe.printStackTrace();
            } catch (Exception ex) {
                mCameraIsSwitch = false;
                stop("Publish error: " + ex.toString());
                ex.printStackTrace();
            }
        }
    }
    private ProgressDialog myDialog;
    /**
     * Posts to the UI thread because it is called from the worker, so the dialog and listeners are
     * touched only there. During a switch, started clears the flag and returns without notifying;
     * stopped releases the camera and calls asyncStart, which opens the camera with the new
     * facing.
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
                            asyncStart();
                        }else{
                            myDialog.dismiss();
                        }
                }
                // Switch-internal callStop, callStart and started events are all skipped here, so
                // a successful switch is invisible to listeners.
                if (!mCameraIsSwitch) {
                    if (livingStatusListeners.size() > 0) {
                        for (LivingStatusListener livingStatusListener : livingStatusListeners) {
                            livingStatusListener.onStatusChange(message, status);
                        }
                    }
                }
            }
        });
    }

    public void asyncStart() {
        // While the worker is busy during a switch, the stopped event is replayed every 300 ms,
        // which calls back here until the worker has finished.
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
        } else if (!publishing) {
            // During a switch the camera was released when stopped was handled, so it is reopened
            // with the new facing before the stream restarts.
            if (mCameraIsSwitch) {
                openCamera();
                refreshCameraPreview();
            }
            setState("preLive", LivingStatus.callStart);
            thread = new Thread(recordingRunnable);
            thread.start();
        }
    }

    /**
     * While publishing, switching is done as a full stop and restart; setState continues it once
     * stopped is posted. Otherwise an open camera is reopened at once. mCameraCanSwitch is false
     * when getCameraInstance found only one camera.
     */
    public void switchCamera() {
        // Ignored while the worker runs or when only one camera exists. If no camera has the new
        // facing, getCameraInstance falls back to camera 0.
        if (mCameraCanSwitch && !(thread != null && thread.isAlive())) {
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

    private boolean callStopLiving = false;
    /**
     * Unlike the button, this stop also reports released after stopped.
     */
    public void stopLiving(){
        callStopLiving = true;
        asyncStop("callStop");
    }

    /**
     * Ignored while the worker is busy or when not publishing. The message reaches only the
     * callStop event; stopped and released carry the empty string that recordingRunnable passes to
     * stop().
     */
    private void asyncStop(String message) {
        if (thread != null && thread.isAlive()) {
            printf("asyncStop Busy");
        } else if (publishing) {
            setState(message.isEmpty() ? "callStop" : message, LivingStatus.callStop);
            thread = new Thread(recordingRunnable);
            thread.start();
        }
    }


    /**
     * One runnable serves both directions, choosing by publishing at the moment it runs.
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

    public void updateInfo(boolean recordDestroy) {
        // Removing first keeps at most one pending run; true cancels the loop, and false starts a
        // loop that reschedules itself every second.
        removeCallbacks(updateInfoRunnable);
        if(!recordDestroy) {
            postDelayed(updateInfoRunnable, BYTE_UPDATE_TIMEOUT);
        }
    }
    private Runnable updateInfoRunnable = new Runnable() {
        @Override
        public void run() {
            String statusInfo = counterManager.getCounterString();
            if (developerMode) {
                fps_tv.setText(statusInfo);
            }
            // The listener hears only while publishing; the bitrate is sent as text with a " KB/s"
            // suffix.
            if (isLiving() && updateVideoInfoListener != null) {
                updateVideoInfoListener.onUpdateVideoInfo(counterManager.getSendingBitRate()+" KB/s",counterManager.getFps(),startTime);
            }
            updateInfo(false);
        }
    };


    PriveRiaVideoEncoderCallback vCallback = new PriveRiaVideoEncoderCallback() {
        @Override
        public void onVideoError(String message) {
            printf("onVideoError = " + message);
            // Goes through asyncStop, so an error raised while the worker is busy is only logged.
            asyncStop(message);
        }

        @Override
        public void onVideoNal(byte[] data, long pts, long dts) {

            // The pts minus dts offset is reapplied after TimeSync adjusts dts, which keeps frame
            // reordering. Example: pts 1040, dts 1000, adjusted dts 1500 gives pts 1540.
            long framePermitTimeTemp = pts - dts;

            long frameDts = timeSync.processVideo(dts);
            PriveRiaRTMPMuxer.Frame frame = new PriveRiaRTMPMuxer.Frame();
            frame.type = PriveRiaRTMPMuxer.FrameType.VIDEO;
            frame.buffer = data;
            frame.pts = frameDts + framePermitTimeTemp;
            frame.dts = frameDts;
            rtmp.postFrame(frame);

            // Bitrate counts audio and video bytes, but fps counts only video frames.
            counterManager.countRecordingBitRate(data.length);
            counterManager.countRecordingFps();
            printf("VideoFrame pts[" + pts + "] dts[" + dts + "] frameDts[" + frameDts + "] framePts[" + frame.pts + "] len[" + data.length + "]");
        }
    };

    PriveRiaAudioSource.Callback aCallback = new PriveRiaAudioSource.Callback() {
        @Override
        public void onAudioError(String message) {
            printf("onAudioError = " + message);
            asyncStop(message);
        }

        @Override
        public void onAudioFrame(byte[] data, long dts) {
            // Audio timestamps pass through unchanged; video is shifted toward them.
            long frameDts = timeSync.processAudio(dts);
            PriveRiaRTMPMuxer.Frame frame = new PriveRiaRTMPMuxer.Frame();

            frame.type = PriveRiaRTMPMuxer.FrameType.AUDIO;
            frame.buffer = data;

            frame.pts = frameDts;
            frame.dts = frameDts;
            rtmp.postFrame(frame);
            counterManager.countRecordingBitRate(data.length);
        }

        @Override
        public void onAudioHeader(byte[] data, int channels, int rate, int pcmBit) {
            // The audio header goes to the muxer on its own, apart from the frame stream.
            rtmp.setAudioHeader(data, channels, rate, pcmBit);
        }

    };

    //rtmp的状态回调
    PriveRiaRTMPMuxer.Callback rCallback = new PriveRiaRTMPMuxer.Callback() {

        @Override
        public void onRtmpError(String message) {
            printf("onRtmpError = " + message);
            asyncStop(message);
        }
    };
    /**
     * Only surfaceCreated acts, by starting the preview; surfaceDestroyed does nothing.
     */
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

    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Counts preview frames, whether or not anything is being encoded.
            counterManager.countPreviewFps();
        }
    };

    /**
     * Treats audio time as the clock: it shifts video timestamps toward it and keeps video
     * timestamps strictly increasing.
     */
    private class TimeSync {
        private long audioTime;
        private long videoTime;
        private long lastVideoTimestamp;
        private boolean hasAudio;

        private long minShift;
        private long videoShift;

        private long nextTime;
        /**
         * Milliseconds, since nextTime is compared with System.currentTimeMillis().
         */
        private long TIME_STEP = 5000;
        private long MAX_DESYNC = 300;
        /**
         * Used as the starting minimum for each window, so a new window's sample must be smaller
         * in magnitude to replace it.
         */
        private long MAX_SHIFT  = 1000;

        /**
         * Over each TIME_STEP window, this keeps the sample whose audio minus video offset (after
         * the current shift) has the smallest magnitude. At the window's end, that value is added
         * to the video shift only if it exceeds MAX_DESYNC. Example: audio 2000, video 1500 and shift
         * 0 give 500, which is over 300, so video moves by +500.
         */
        private void reset() {
            long shift = audioTime - videoTime - videoShift;
            // Samples are taken only once an audio frame has been seen.
            if (hasAudio && (Math.abs(shift) < Math.abs(minShift))) {
                minShift = shift;
            }
            long curTime = System.currentTimeMillis();
            if (curTime >= nextTime) {
                nextTime = curTime + TIME_STEP;
                if (hasAudio) {
                    printf("Min shift=" + minShift);
                    if (Math.abs(minShift) > MAX_DESYNC) {
                        videoShift += minShift;
                        printf("Video shift=" + videoShift);
                    }
                    minShift = MAX_SHIFT;
                }
            }
        }

        public void init() {
            // Starts the first window one TIME_STEP from now and clears all offsets.
            nextTime = System.currentTimeMillis() + TIME_STEP;
            audioTime = 0;
            videoTime = 0;
            minShift = 0;
            videoShift = 0;
            lastVideoTimestamp = 0;
            hasAudio = false;
        }

        public long processAudio(long ts) {
            audioTime = ts;
            reset();
            // Set after reset(), so the first audio frame's own sample is not counted.
            hasAudio = true;
            return ts;
        }

        public long processVideo(long ts) {
            videoTime = ts;
            reset();
            // Example: ts 1000 with videoShift 500 gives 1500; if the last timestamp was already
            // 1500, 1501 is returned.
            ts += videoShift;
            // A negative shift could otherwise move timestamps backwards.
            if (ts <= lastVideoTimestamp) {
                ts = lastVideoTimestamp + 1;
            }
            lastVideoTimestamp = ts;
            return ts;
        }
    }

    private void printfCameraInfo(Camera camera) {
        // Only logs the camera's supported formats, fps ranges, sizes, focus, scene and flash
        // modes.
        Camera.Parameters p = camera.getParameters();

        printf(getListIntString("openCamera() == getSupportedPreviewFormats ", p.getSupportedPreviewFormats()));
        printf(getListIntArrayString("openCamera() == getSupportedPreviewFpsRange ", p.getSupportedPreviewFpsRange()));
        printf(getListSizeString("openCamera() == getSupportedPreviewSizes ", p.getSupportedPreviewSizes()));
        printf(getListSizeString("openCamera() == getSupportedVideoSizes ", p.getSupportedVideoSizes()));
        printf(getSizeString("openCamera() == getPreferredPreviewSizeForVideo ", p.getPreferredPreviewSizeForVideo()));
        printf(getListStrString("openCamera() == getSupportedFocusModes ", p.getSupportedFocusModes()));
        printf("openCamera() == getFocusMode " + p.getFocusMode());
        printf(getListStrString("openCamera() == getSupportedSceneModes ", p.getSupportedSceneModes()));
        printf(getListStrString("openCamera() == getSupportedFlashModes ", p.getSupportedFlashModes()));

    }

    /**
     * Check if this device has a camera
     */
    private boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    private Camera getCameraInstance(int cameraType, PriveRiaLivingParameters4 livingParameters) {
        // Picks the first camera whose facing matches, or else camera 0, and records its id and
        // info in livingParameters. Returns null when no camera exists or when opening throws.
        Camera c = null;
        int cameraCount = 0;

        cameraCount = Camera.getNumberOfCameras();
        // Updated on every open, so switchCamera reflects the device's current camera count.
        mCameraCanSwitch = cameraCount > 1;
        if (cameraCount > 0) {
            try {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                    Camera.getCameraInfo(camIdx, cameraInfo);
                    printf("getCameraInstance == id=" + camIdx + " info=" + cameraInfo.facing + "*" + cameraInfo.orientation);
                    if (cameraInfo.facing == cameraType) {
                        c = Camera.open(camIdx);
                        if (livingParameters != null) {
                            livingParameters.cameraId = camIdx;
                            livingParameters.cameraInfo = cameraInfo;
                        }
                        break;
                    }
                }
                if (c == null) {
                    c = Camera.open(0);
                    if (livingParameters != null) {
                        livingParameters.cameraId = 0;
                        // The shared CameraInfo still holds the last camera's data after the loop,
                        // so it is reloaded for camera 0.
                        Camera.getCameraInfo(0, cameraInfo);
                        livingParameters.cameraInfo = cameraInfo;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return c;
    }

    /**
     * Each helper appends every item and a separator to the prefix; a null list yields only the
     * prefix.
     */
    public static String getListIntString(String info, List<Integer> list) {
        StringBuffer stringBuffer = new StringBuffer(info);
        if (list != null) {
            for (Integer integer : list) {
                stringBuffer.append(integer.toString()).append("*");
            }
        }
        return stringBuffer.toString();
    }

    public static String getListIntArrayString(String info, List<int[]> list) {
        StringBuffer stringBuffer = new StringBuffer(info);
        if (list != null) {
            for (int[] is : list) {
                // Ranges are flattened with one separator, so [15000, 30000] becomes
                // "15000*30000*".
                for (int i = 0;i < is.length; i++) {
                    stringBuffer.append(String.valueOf(is[i])).append("*");
                }
            }
        }
        return stringBuffer.toString();
    }

    public static String getListSizeString(String info, List<Camera.Size> list) {
        StringBuffer stringBuffer = new StringBuffer(info);
        if (list != null) {
            for (Camera.Size size : list) {
                stringBuffer.append(size.width + "x" + size.height).append(" * ");
            }
        }
        return stringBuffer.toString();
    }

    public static String getListStrString(String info, List<String> list) {
        StringBuffer stringBuffer = new StringBuffer(info);
        if (list != null) {
            for (String str : list) {
                stringBuffer.append(str).append(" * ");
            }
        }
        return stringBuffer.toString();
    }

    public static String getSizeString(String info, Camera.Size size) {
        return size == null ? info + "size is null" : info + size.width + "x" + size.height;
    }
    public void addLivingStatusListener(LivingStatusListener livingStatusListener){
        // Duplicates are skipped using equals.
        if(!livingStatusListeners.contains(livingStatusListener)) {
            livingStatusListeners.add(livingStatusListener);
        }
    }

    public void removeLivingStatusListener(LivingStatusListener livingStatusListener){
        livingStatusListeners.remove(livingStatusListener);
    }



    /**
     * Called on the UI thread, from the runnable that setState posts.
     */
    public interface LivingStatusListener{
        void onStatusChange(String message,LivingStatus livingStatus);
    }

}
