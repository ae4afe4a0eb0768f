/*
 * A camera-preview view that pushes its frames through a PriveriaRecorder4 to a streaming URL.
 * openCamera opens a camera and registers a surface callback; that callback starts the preview
 * once the SurfaceView's surface exists. startLiving and stopLiving do their work on one
 * background worker thread. Every state change is posted to the UI thread, which shows or hides
 * the loading dialog and notifies listeners. A separate loop started by updateInfo(false) runs
 * once a second: it reports counters, may lower the bit-rate mode, and reschedules itself. Camera
 * switches and encoder refreshes run 300 ms later on the UI thread while the dialog is shown.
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
import com.tool.utils.SYSTools;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.video_living)
public class PriveRiaLivingUI extends FrameLayout {

    /**
     * callStart and callStop mark a request in progress (dialog shown); started and stopped mark
     * its end (dialog dismissed); released is only sent by the stop worker, right after stopped.
     */
    public enum LivingStatus {
        callStart,
        started,
        callStop,
        stopped,
        released,
    }

    /**
     * Called on the UI thread, because setState delivers every status through post.
     */
    public interface LivingStatusListener{
        public void onStatusChange(String msg, LivingStatus livingStatus);
    }
    /**
     * Logs at warning level, tagged with this class.
     */
    private static void printf(String msg) {
        LogUtil.w(PriveRiaLivingUI.class, msg);
    }

    /**
     * Read only when initRecorder builds a recorder, so a URL set through updatePushUri takes
     * effect at the next start, not on a running stream.
     */
    private String livingUrl = "rtmp://203.0.113.20/live/stream";
    /**
     * Iterated on the UI thread inside setState's posted runnable; addLivingStatusListener keeps
     * entries distinct.
     */
    private ArrayList<LivingStatusListener> livingStatusListeners = new ArrayList<>();
    /**
     * Facing requested from getCameraInstance; refreshVideoEncoder(true) toggles it between back
     * and front.
     */
    private int mCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera mCamera;
    /**
     * Null when not living: created for each start and set back to null after a stop or a failed
     * start. Worker threads write it, so UI-thread readers copy it to a local first and check that
     * copy.
     */
    private PriveriaRecorder4 recorder;
    /**
     * One counter instance is shared with every recorder created here and is the data source for
     * updateInfoRunnable.
     */
    private CounterLivingManager counterManager = new CounterLivingManager();
    @ViewById SurfaceView living_sfv;
    @ViewById TextView fps_tv;
    @ViewById public Button start_bt;

    /**
     * Created in initPlayer; setState and refreshVideoEncoder call show and dismiss on it, so they
     * need the views bound first.
     */
    private ProgressDialog myDialog;

    private boolean developerMode = false;
    private MessageLayoutTop.UpdateVideoInfoListener updateVideoInfoListener;

    /**
     * Loads developer mode and the stored living parameters, then lets the parameters compute
     * preview sizes before any camera is opened.
     */
    public PriveRiaLivingUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        developerMode = VisitSetting.getVisitSetting(context).developerMode;
        livingParameters = PriveRiaLivingParameters4.getPriveRiaLivingParameters(context);
        livingParameters.initCoPreviewSizes(context);
    }

    public PriveRiaLivingParameters4 livingParameters;

    @AfterViews
    void initPlayer(){
        // Orientation comes from the current configuration, which the parameters use for the
        // display orientation applied in refreshCameraPreview.
        livingParameters.updateOrientation(getResources().getConfiguration().orientation);
        initLoadingDialog();

        if(developerMode) {
            fps_tv.setVisibility(View.VISIBLE);
        }
    }

    public void updatePushUri(String url) {
        livingUrl = url;
    }
    public void setUpdateVideoInfoListener(MessageLayoutTop.UpdateVideoInfoListener updateVideoInfoListener) {
        this.updateVideoInfoListener = updateVideoInfoListener;
    }

    /**
     * Reads the field once so a worker nulling it between the check and the call cannot cause a
     * null dereference here.
     */
    public boolean isLiving() {
        PriveriaRecorder4 current = recorder;
        return current == null ? false : current.isLiving();
    }

    /**
     * The single button toggles between starting and stopping, depending on whether the recorder
     * reports it is live.
     */
    @Click
    void start_bt() {
        if (isLiving()) {
            stopLiving();
        } else {
            startLiving();
        }
    }

    /**
     * The counter text is only visible in developer mode, so focusing by tap is available only
     * there.
     */
    @Click
    void fps_tv() {
        autoFocus();
    }

    /**
     * Must be balanced by releaseCamera; a second open without a release throws. The preview is
     * not started here, only once the surface reports it was created.
     */
    public void openCamera() throws Exception {
        if (mCamera != null) {
            throw new Exception(getClass().getSimpleName() + " error: the camera is opened!");
        }
        try {
            mCamera = getCameraInstance(mCameraType, livingParameters);
            // When a recorder already exists, as after a camera switch while live, frames are
            // routed to it again from the new camera.
            if (recorder != null) {
                mCamera.setPreviewCallback(recorder.getPreviewCallback());//存在设置
            }
            living_sfv.getHolder().addCallback(holderCallback);
            livingParameters.initCameraParameters(mCamera);
            printfCameraInfo(mCamera);
        }catch (Exception e) {
            throw e;
        }

    }

    /**
     * Does nothing when no camera is open. The preview callback is cleared before release so no
     * more frames reach the recorder.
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

    /**
     * True only after startPreview has returned on the current camera; releaseCamera uses it to
     * decide whether stopPreview is needed.
     */
    private boolean previewTag = false;
    /**
     * Binds the preview to the SurfaceView's holder and applies the orientation held in
     * livingParameters; previewTag is set only if startPreview succeeds.
     */
    private void refreshCameraPreview() throws Exception {
        try {
            mCamera.setPreviewDisplay(living_sfv.getHolder());
            mCamera.setDisplayOrientation(livingParameters.displayOrientation);
            mCamera.startPreview();
            previewTag = true;
        }catch (Exception e) {
            throw e;
        }
    }

    /**
     * The focus result is ignored; this only asks the camera to refocus once.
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
     * The preview starts on surfaceCreated. surfaceChanged only logs, and surfaceDestroyed does
     * nothing, so stopping the preview is left to releaseCamera.
     */
    private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            printf("surfaceCreated() ==" + holder.getSurface());
            try {
                refreshCameraPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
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
     * Builds a fresh recorder from the current URL, parameters and shared counters; the container,
     * codec, quality and GOP size are fixed here.
     */
    private void initRecorder(){
        recorder = new PriveriaRecorder4(livingUrl, livingParameters, counterManager);
        recorder.setFormat("flv");
        recorder.setVideoCodec(28);// H.264
        recorder.setVideoQuality(30);
        recorder.setGopSize(10);
        printf("initRecorder success ==  recorderVideoCodec[" + recorder.getVideoCodec() + "] recorderVideoCodecName["+recorder.getVideoCodecName() + "] livingUrl[" + livingUrl+ "]");
    }

    //准备好了再start 避免连点问题
    private Thread thread;
    /**
     * Only one start or stop worker runs at a time, so a second tap while one is still running is
     * logged and ignored. Without an open camera the start fails and the user is asked to retry.
     */
    public void startLiving() {
        if (thread != null && thread.isAlive()) {
            printf("startLiving Busy");
            return;
        }

        // Nothing happens if a stream is already live.
        if (isLiving()) {
            return ;
        }
        // Posts callStart, which shows the dialog before the worker begins.
        setState("preLive", LivingStatus.callStart);

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String msg = "start living failed ";
                // Rechecked on the worker, since state may change between the tap and the thread
                // running.
                if (!isLiving()) {
                    initRecorder();
                    try {
                        // Without an open camera no frames could reach the recorder, so this
                        // becomes a failure message.
                        if (mCamera == null) throw new IllegalStateException("camera unavailable");
                        // Frames are routed to the recorder before it starts so the first encoded
                        // frames are not lost.
                        mCamera.setPreviewCallback(recorder.getPreviewCallback());
                        recorder.start();
                        setState("live", LivingStatus.started);
                        msg = "start living success";
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg += e.toString();
                    }
                    // Any exception above, or a recorder that did not report itself live, lands
                    // here. The recorder is stopped and cleared, stopped is posted (dismissing the
                    // dialog), and a retry message is shown.
                    if (recorder == null || !recorder.isLiving()) {
                        try {
                            recorder.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        recorder = null;
                        setState(msg, LivingStatus.stopped);
                        // Posted because this runs on the worker thread and views may only be
                        // touched on the UI thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                SYSTools.showInfoBox("直播失败,请重试!", getContext());
                            }
                        });
                    }

                }
                printf(msg);
            }
        });
        thread.start();
    }

    /**
     * Set on each stopLiving call and read by the stop worker to decide whether to also send
     * released.
     */
    private boolean callStopLiving = false;
    public void stopLiving() {
        callStopLiving = true;
        // A stop requested while the start worker is still running is logged and ignored.
        if (thread != null && thread.isAlive()) {
            printf("stopLiving Busy");
            return;
        }
        if (  !isLiving()) {
            return ;
        }
        setState("callStop", LivingStatus.callStop);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Rechecked on the worker because the recorder may have been cleared after the
                // tap.
                if (isLiving() ) {
                    try {
                        // Stop errors are only printed, so the recorder is cleared and the state
                        // posted regardless.
                        recorder.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    recorder = null;
                    if (mCamera != null) {
                        // Detaches frame delivery so the camera no longer feeds the discarded
                        // recorder.
                        mCamera.setPreviewCallback(null);//存在设置
                    }
                    // Both states are posted in order, so listeners see stopped before released.
                    setState("stopped", LivingStatus.stopped);
                    if (callStopLiving) {
                        setState("stopped", LivingStatus.released);
                    }
                }
                printf("stopped");
            }
        });
        thread.start();
    }

    /**
     * true toggles the camera facing when the parameters allow a switch; false reapplies encoder
     * settings to the running recorder. Both paths run 300 ms later on the UI thread and dismiss
     * the dialog even after an exception.
     */
    public void refreshVideoEncoder(final boolean isSwitchCamera) {
        if (isSwitchCamera) {//切换前后摄像头
            if (!livingParameters.cameraCanSwitch()) {
                return;
            }
            // A back camera becomes front and a front camera becomes back.
            mCameraType = mCameraType == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            myDialog.show();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        {//刷新预览界面
                            // The old camera is released first because openCamera throws while one
                            // is still held.
                            releaseCamera();
                            openCamera();
                            // Only a present recorder is told about the switch; the preview is
                            // refreshed either way.
                            PriveriaRecorder4 current = recorder;
                            if (current != null) {
                                current.onCameraSwitch(livingParameters.cameraInfo);
                            }
                            refreshCameraPreview();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDialog.dismiss();
                }
            }, 300);
        }else{//刷新编码参数
            myDialog.show();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Called by the adaptive bit-rate check in updateInfoRunnable after
                        // bitRateMode has been saved as 0.
                        recorder.updateVideoEncoder();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDialog.dismiss();
                }
            }, 300);
        }




    }



    /**
     * Always posts, so it can be called from worker threads. released shows and hides nothing;
     * every listener is then told the message and status.
     */
    private void setState(final String msg, final LivingStatus livingStatus) {
        post(new Runnable() {
            @Override
            public void run() {
                switch (livingStatus) {
                    case callStart:
                        myDialog.show();
                        break;
                    case started:
                        myDialog.dismiss();
                        break;
                    case callStop:
                        myDialog.show();
                        break;
                    case stopped:
                        myDialog.dismiss();
                        break;
                }

                if (livingStatusListeners.size() > 0) {
                    for (LivingStatusListener livingStatusListener : livingStatusListeners) {
                        livingStatusListener.onStatusChange(msg, livingStatus);
                    }
                }
            }
        });
    }

    /**
     * Builds the dialog only once. It cannot be cancelled, and the key listener consumes every key
     * including back, so only code can dismiss it.
     */
    private void initLoadingDialog() {
        if (myDialog == null) {
            myDialog = new ProgressDialog(getContext());
            myDialog.setTitle("准备直播");
            myDialog.setMessage("连接中..");
            myDialog.setIndeterminate(true);
            myDialog.setCancelable(false);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return true;//禁止关闭
                }
            });
        }
    }


    /**
     * Runs on the UI thread about once a second while updateInfo(false) keeps it scheduled.
     */
    private Runnable updateInfoRunnable = new Runnable() {
        @Override
        public void run() {
            String msg = counterManager.getCounterString();
            if (developerMode) {
                fps_tv.setText(msg);
            }

            // Adaptive step: when live with a nonzero mode and an average encode bit rate from 0
            // to 2, mode becomes 0, is saved, and the encoder is refreshed. An average of 1
            // triggers this; 3 does not. Once mode is 0 it cannot trigger again until the mode
            // changes.
            if (isLiving() && livingParameters.bitRateMode != 0) {
                long encodeBitRate = counterManager.getAvgEncodeBitRate();
                if (encodeBitRate >= 0 && encodeBitRate <= 2) {
                    livingParameters.bitRateMode = 0;
                    livingParameters.saveSetting(getContext());

                    refreshVideoEncoder(false);//自适应码率
                }
            }
            if (isLiving() && updateVideoInfoListener != null) {
                String bitRate = counterManager.getSendingBitRate() + " KB/s";
                int fps = counterManager.getFps();
                PriveriaRecorder4 current = recorder;
                // If the recorder was cleared between the check and this read, a start time of 0
                // is reported.
                long startTime = current != null ? current.getStartTime() : 0;
                updateVideoInfoListener.onUpdateVideoInfo(bitRate, fps, startTime);
            }
            // Reschedules itself, keeping the loop going until updateInfo(true) is called.
            updateInfo(false);
        }
    };

    /**
     * Pending runs are removed first, so repeated calls never stack parallel loops; true ends the
     * loop.
     */
    public void updateInfo(boolean stop) {
        removeCallbacks(updateInfoRunnable);
        if (!stop) {
            postDelayed(updateInfoRunnable, 1000);
        }
    }

    /**
     * Duplicates, judged by equals, are ignored so a listener is never notified twice per state.
     */
    public void addLivingStatusListener(LivingStatusListener livingStatusListener) {
        if (!livingStatusListeners.contains(livingStatusListener)) {
            livingStatusListeners.add(livingStatusListener);
        }
    }

    public void removeLivingStatusListener(LivingStatusListener livingStatusListener) {
        this.livingStatusListeners.remove(livingStatusListener);
    }
    /**
     * Returns whether the package manager reports a camera feature on this device.
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // this device has a mCamera
            return true;
        } else {
            // no mCamera on this device
            return false;
        }
    }

    /** A safe way to get an instance of the Camera object. */
    private Camera getCameraInstance(int type, PriveRiaLivingParameters4 livingParameters) {
        Camera c = null;
        // With no cameras reported, c stays null and null is returned.
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras > 0) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int id = 0; id < numberOfCameras; id++) {
                    Camera.getCameraInfo(id, info);
                    printf("getCameraInstance == id="+id+" info="+info.facing + "*" + info.orientation);
                    // The first camera with the requested facing is opened, and its id and info
                    // are stored into the parameters for later encoder and preview setup.
                    if (info.facing == type) {
                        c = Camera.open(id);
                        if(livingParameters != null) {
                            livingParameters.cameraId = id;
                            livingParameters.cameraInfo = info;
                        }
                        break;
                    }
                }
                // Fallback when no camera has the requested facing: asking for front on a device
                // with only a back camera at id 0 opens id 0. The info is re-read for id 0 because
                // the shared info object holds the last id scanned.
                if (c == null) {
                    c = Camera.open(0);
                    if(livingParameters != null) {
                        livingParameters.cameraId = 0;
                        Camera.getCameraInfo(0, info);
                        livingParameters.cameraInfo = info;
                    }
                }
            } catch (Exception e) {
                // An open that fails, for example on a busy camera, is only printed; c stays null.
                e.printStackTrace();
            }
        }
        return c; // returns null if mCamera is unavailable
    }

    /**
     * Logs the capabilities of the camera just opened; each list is formatted by the helpers
     * below.
     */
    private void printfCameraInfo(Camera mCamera) {
        Camera.Parameters parameters = mCamera.getParameters();
        printf(getListIntString("openCamera() == getSupportedPreviewFormats ", parameters.getSupportedPreviewFormats()));
        printf(getListIntArrayString("openCamera() == getSupportedPreviewFpsRange ", parameters.getSupportedPreviewFpsRange()));
        printf(getListSizeString("openCamera() == getSupportedPreviewSizes ", parameters.getSupportedPreviewSizes()));
        printf(getListSizeString("openCamera() == getSupportedVideoSizes ", parameters.getSupportedVideoSizes()));
        printf(getSizeString("openCamera() == getPreferredPreviewSizeForVideo ", parameters.getPreferredPreviewSizeForVideo()));
        printf(getListStrString("openCamera() == getSupportedFocusModes ", parameters.getSupportedFocusModes()));
        printf("openCamera() == getFocusMode " + parameters.getFocusMode());
        printf(getListStrString("openCamera() == getSupportedSceneModes ", parameters.getSupportedSceneModes()));
        printf(getListStrString("openCamera() == getSupportedFlashModes ", parameters.getSupportedFlashModes()));
    }

    /**
     * Appends each value followed by "*"; a null list yields only the head. For [1, 2] this gives
     * head + "1*2*".
     */
    public static String getListIntString(String head, List<Integer> list) {
        StringBuffer sb = new StringBuffer(head);
        if (list != null) {
            for (Integer s : list) {
                sb.append(s.toString()).append("*");
            }
        }
        return sb.toString();
    }

    /**
     * Flattens every array into one run of values, so pair boundaries are lost: [[15000, 30000]]
     * gives head + "15000*30000*".
     */
    public static String getListIntArrayString(String head, List<int[]> list) {
        StringBuffer sb = new StringBuffer(head);
        if (list != null) {
            for (int[] a : list) {
                for (int i = 0; i < a.length; i++) {
                    sb.append(String.valueOf(a[i])).append("*");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Each size is written as width x height followed by " * ", so [640x480] gives head + "640x480
     * * ".
     */
    public static String getListSizeString(String head, List<Camera.Size> list) {
        StringBuffer sb = new StringBuffer(head);
        if (list != null) {
            for (Camera.Size s : list) {
                sb.append(s.width +"x"+s.height).append(" * ");
            }
        }
        return sb.toString();
    }


    /**
     * Appends each string followed by " * "; a null list yields only the head.
     */
    public static String getListStrString(String head, List<String> list) {
        StringBuffer sb = new StringBuffer(head);
        if (list != null) {
            for (String s : list) {
                sb.append(s).append(" * ");
            }
        }
        return sb.toString();
    }

    /**
     * A null size is reported as head + "size is null" rather than throwing.
     */
    public static String getSizeString(String head ,Camera.Size s) {
        return s == null ? head+"size is null" : head + s.width + "x" + s.height;
    }
}
