/*
 * A FrameLayout that shows a camera preview on living_sfv and pushes frames through a
 * PriveriaRecorder4 to livingUrl, toggled by start_bt. Starting and stopping run recordingRunnable
 * on a fresh worker thread, which calls start() or stop() depending on publishing; asyncStart,
 * asyncStop and switchCamera refuse to begin while that thread is alive. Each state change goes
 * through setState, which posts to the UI thread to show or hide the progress dialog and inform
 * registered LivingStatusListeners. A camera switch while live sets mCameraIsSwitch, so the stop
 * is followed by a camera reopen and restart that listeners never see. updateInfo drives a
 * one-second loop that reports counterManager figures.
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

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.video_living)
public class PriveRiaLivingUI_copy4 extends FrameLayout
{

    @ViewById
    TextView fps_tv;
    @ViewById
    SurfaceView living_sfv;
    @ViewById
    public Button start_bt;
    private Camera mCamera;
    /**
     * True while a switch is restarting a live push; setState then hides callStart, callStop,
     * stopped and started from listeners and turns stopped into a reopen and restart.
     */
    private boolean mCameraIsSwitch = false;
    private int mCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * True only after startPreview succeeded, so releaseCamera stops a preview only when one is
     * running.
     */
    private boolean previewTag = false;

    /**
     * Set true on entry to start() before the recorder exists and false on entry to stop(), so it
     * reflects the requested state rather than the recorder's.
     */
    private boolean publishing;

    private Runnable recordingRunnable;
    private Runnable updateInfoRunnable;
    /**
     * Holds the worker that runs recordingRunnable; each start or stop request creates a new one.
     */
    private Thread thread;
    private PriveriaRecorder4 recorder;

    private MessageLayoutTop.UpdateVideoInfoListener updateVideoInfoListener;

    /**
     * Shared with each recorder built in initRecorder and read by updateInfoRunnable for fps and
     * bitrate.
     */
    private CounterLivingManager counterManager = new CounterLivingManager();
    private boolean developerMode = false;

    private ArrayList<LivingStatusListener> livingStatusListeners = new ArrayList<>();
    private ProgressDialog myDialog;
    public enum LivingStatus
    {
        callStart, started, callStop, stopped, released;
    }

    public interface LivingStatusListener
    {
        void onStatusChange(String text, LivingStatus status);
    }
    public PriveRiaLivingParameters4 livingParameters;
    /**
     * Read only when initRecorder builds a recorder, so a value set through updatePushUri applies
     * from the next start.
     */
    private String livingUrl = "rtmp://203.0.113.10/live/stream";
    private static void printf(String arg)
    {
        LogUtil.w(PriveRiaLivingUI_copy4.class, arg);
    }

    public PriveRiaLivingUI_copy4(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Read once here; changing the setting later has no effect on this view.
        developerMode = VisitSetting.getVisitSetting(context).developerMode;

        recordingRunnable = new Runnable()
        {
            @Override
            public void run() {
                // Runs on the worker thread. stop gets an empty text, so the stopped state carries
                // "" whatever text asyncStop gave callStop.
                if (publishing) {
                    stop("");
                } else {
                    start();
                }
            }
        };
        updateInfoRunnable = new Runnable() {
            public void run() {
                final String statusInfo = counterManager.getCounterString();
                if (developerMode) {
                    fps_tv.setText(statusInfo);
                }
                // Copied to a local because the worker thread may null recorder between the check
                // and the call.
                final PriveriaRecorder4 currentRecorder = recorder;
                if (isLiving() && currentRecorder != null && updateVideoInfoListener != null) {
                    updateVideoInfoListener.onUpdateVideoInfo(counterManager.getSendingBitRate() + " KB/s", counterManager.getFps(), currentRecorder.getStartTime());
                }
                // Reschedules itself, giving a loop every 1000 ms until updateInfo(true) removes
                // the pending run.
                updateInfo(false);
            }
        };

        // Loaded in the constructor so initPlayer, which runs later, can use livingParameters.
        livingParameters = PriveRiaLivingParameters4.getPriveRiaLivingParameters(context);
        livingParameters.initCoPreviewSizes(context);

    }

    @AfterViews
    void initPlayer()
    {
        // Runs once the views are bound; orientation comes from the current configuration.
        livingParameters.updateOrientation(getResources().getConfiguration().orientation);

        myDialog = new ProgressDialog(getContext());
        myDialog.setTitle("准备直播");
        myDialog.setMessage("连接中..");
        myDialog.setIndeterminate(true);
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Consumes every key, so the back key cannot close the dialog; only setState
                // dismisses it.
                return true;
            }
        });
        if(developerMode) {
            fps_tv.setVisibility(View.VISIBLE);
        }
    }

    public void updatePushUri(String pushUri){
        livingUrl = pushUri;
    }

    public void setUpdateVideoInfoListener(MessageLayoutTop.UpdateVideoInfoListener updateVideoInfoListener)
    {
        this.updateVideoInfoListener = updateVideoInfoListener;
    }

    public boolean isLiving()
    {
        return publishing;
    }

    @Click
    void start_bt()
    {
        // While live, a tap stops with text "stopped"; otherwise it starts.
        if(publishing)
            asyncStop("stopped");
        else
            asyncStart();
    }

    @Click
    void fps_tv()
    {
            autoFocus();
    }

    public void openCamera()
    {
        // Does nothing if a camera is already open.
        if (mCamera == null)
            try
            {
                mCamera = getCameraInstance(mCameraType, livingParameters);
                // When a recorder already exists, the new camera feeds it frames at once.
                if (recorder != null) mCamera.setPreviewCallback(recorder.getPreviewCallback());

                // Preview starts from surfaceCreated; a callback added after the surface already
                // exists is not told of it, so asyncStart and switchCamera call
                // refreshCameraPreview right after openCamera.
                living_sfv.getHolder().addCallback(holderCallback);

                livingParameters.initCameraParameters(mCamera);
                printfCameraInfo(mCamera);
            } catch (Exception e)
            {
                // Failures are only logged; mCamera may be left null or open without parameters
                // applied.
                e.printStackTrace();
            }
    }

    public void releaseCamera()
    {
        if (mCamera != null)
        {
            if(previewTag){
                mCamera.stopPreview();
                previewTag = false;
            }
            // The preview callback is cleared before release so no frames go on to the recorder
            // from a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    private boolean checkCameraHardware(Context context)
    {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
        {
            // this device has a camera
            return true;
        } else
        {
            // no camera on this device
            return false;
        }
    }

    private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback()
    {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            printf("surfaceCreated() ==" + holder.getSurface());
            refreshCameraPreview();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height)
        {
            printf("surfaceChanged() ==" + holder.getSurface());
        }
    };


    private void refreshCameraPreview()
    {
        // Needs the surface from living_sfv; when no camera is open it does nothing.
        if (mCamera != null)
            try
            {
                mCamera.setPreviewDisplay(living_sfv.getHolder());
                mCamera.setDisplayOrientation(livingParameters.displayOrientation);
                mCamera.startPreview();
                previewTag = true;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
    }

    private void autoFocus()
    {
        if (mCamera != null)
        {
            // The focus result is ignored.
            mCamera.autoFocus(new Camera.AutoFocusCallback()
            {
                @Override
                public void onAutoFocus(boolean success, Camera camera)
                {

                }
            });
        }
    }


    private void stop(String text)
    {

        printf("call stop" + text);

        // Repeated calls after the first do nothing until start() sets publishing again.
        if (publishing)
        {
            publishing = false;
            // recorder.stop is only called when the recorder reports it is live; a failed stop is
            // logged and the recorder is still dropped.
            if (recorder != null && recorder.isLiving())
            {
                printf("stop recorder == recorder.stopVideoEncoding() / recorder.stop() / recorder.release();");
                try
                {
                    recorder.stop();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                recorder = null;
                mCamera.setPreviewCallback(null);
            }
            setState(text, LivingStatus.stopped);
            // stopLiving sets this flag, so a user stop reports stopped then released, and the
            // flag resets for the next time.
            if (callStopLiving) {
                setState(text, LivingStatus.released);
                callStopLiving = false;
            }
        }
        printf("stopped");
    }

    private void start()
    {
        printf("call start");
        if (!publishing)
        {
            // Set first so recordingRunnable and isLiving already see a push in progress while the
            // recorder starts.
            publishing = true;
            //init recorder
            initRecorder();
            try {
                // Routes a missing camera into the same failure path as a failing recorder.
                if (mCamera == null) throw new IllegalStateException("camera unavailable");
                mCamera.setPreviewCallback(recorder.getPreviewCallback());
                recorder.start();
                printf("startRecording() ==  recorder" + recorder.getFrameNumber()+"*"+recorder.getGopSize()+"*"+recorder.getVideoQuality());
                setState("live", LivingStatus.started);
            } catch (Exception e) {
                e.printStackTrace();
                publishing = false;
                recorder = null;
                if (mCamera != null) mCamera.setPreviewCallback(null);
                // Both this post and setState's post go to the UI queue in order, so the stopped
                // handler sees mCameraIsSwitch false, dismisses the dialog and tells listeners
                // "startFailed" instead of starting again.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mCameraIsSwitch = false;
                    }
                });
                setState("startFailed", LivingStatus.stopped);
            }
        }
    }

    private void initRecorder()
    {
        // A new recorder is built for each start, using the current livingUrl and the shared
        // counterManager.
        recorder = new PriveriaRecorder4(livingUrl, livingParameters, counterManager);
        recorder.setFormat("flv");

        // This log shows the recorder's codec before the setters below, and the later one shows it
        // after.
        printf("initRecorder(): recorder.getVideoCodec["+recorder.getVideoCodec()+"] recorder.getVideoCodecName["+recorder.getVideoCodecName()+"] livingUrl["+livingUrl+"]" );
        recorder.setVideoCodec( 28 );
        recorder.setVideoQuality(30.0);
        recorder.setGopSize(10);

        printf("initRecorder() ==  recorder.getVideoCodec():"+ recorder.getVideoCodec()+" recorder.getVideoCodecName():"+recorder.getVideoCodecName()+"");


        printf("initRecorder() ==  recorder initialize success");
    }

    private void setState(final String text, final LivingStatus status) {
        // Posted because start() and stop() call this from the worker thread, while the dialog and
        // listeners need the UI thread.
        post(new Runnable() {
            @Override
            public void run() {

                switch (status) {
                    case callStart:
                        myDialog.show();
                        break;
                    case started:
                        myDialog.dismiss();
                        // After a switch, started clears the flag and returns, so listeners never
                        // hear of the restart.
                        if (mCameraIsSwitch) {
                            mCameraIsSwitch = false;
                            return;
                        }
                        break;
                    case callStop:
                        myDialog.show();
                        break;
                    case stopped:
                        // During a switch: switchCamera sets the flag, asyncStop shows the dialog,
                        // the worker stops, and here the camera is released and asyncStart reopens
                        // it with the new facing. If the worker is still alive, asyncStart posts
                        // this stopped state again after 300 ms.
                        if (mCameraIsSwitch) {
                            releaseCamera();

                            asyncStart();
                        } else {
                            myDialog.dismiss();
                        }
                        break;
                }

                    // released has no case above and only reaches listeners.
                    if(!mCameraIsSwitch && livingStatusListeners.size() > 0) {
                        for (LivingStatusListener listener : livingStatusListeners) {
                            listener.onStatusChange(text, status);
                        }
                    }
            }
        });
    }
    /**
     * Set by stopLiving and cleared by stop once it has reported released.
     */
    private boolean callStopLiving = false;

    public void asyncStart()
    {
        if(thread!=null && thread.isAlive())
        {
            printf("startLiving Busy");
            // Only a switch retries: after 300 ms it reposts stopped, which releases the camera
            // and calls this method again until the worker has ended.
            if (mCameraIsSwitch) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setState("retryStart", LivingStatus.stopped);
                    }
                }, 300);
            }
            return;
        }
        if(publishing) return;
        // On a switch, the camera released in setState is reopened with the new facing and its
        // preview started before the worker runs.
        if (mCameraIsSwitch) {
            openCamera();
            refreshCameraPreview();
        }

        // The dialog is posted before the worker starts, so it shows even if start() fails at
        // once.
        setState("preLive", LivingStatus.callStart);

        thread = new Thread(recordingRunnable);
        thread.start();

    }

    /**
     * Does nothing when livingParameters reports no second camera or a worker thread runs.
     * Otherwise it flips the facing; while publishing it stops, and the stopped state then reopens
     * the camera and restarts, else an open camera is reopened at once.
     */
    public void switchCamera() {
        if(!livingParameters.cameraCanSwitch() || (thread!=null && thread.isAlive())){
            return;
        }
        mCameraType = (mCameraType == Camera.CameraInfo.CAMERA_FACING_BACK) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (publishing) {
            // Set before asyncStop so callStop and stopped stay hidden from listeners and stopped
            // reopens and restarts.
            mCameraIsSwitch = true;
            asyncStop("callStop");
        } else if (mCamera != null) {
            releaseCamera();
            openCamera();
            refreshCameraPreview();
        }
    }

    public void stopLiving(){
        // Makes stop() report released after stopped.
        callStopLiving = true;
        asyncStop("callStop");
    }

    private void asyncStop(final String text)
    {
        // Unlike asyncStart, a busy worker makes this return with no retry.
        if(thread!=null && thread.isAlive())
        {
            printf("asyncStop Busy");
            return;
        }
        if(!publishing) return;

        // An empty text is replaced by "callStop" for the callStop state.
        setState(text.isEmpty()?"callStop":text, LivingStatus.callStop);

        thread = new Thread(recordingRunnable);
        thread.start();
    }

    public void updateInfo(boolean closed) {
        // Removing first keeps at most one pending run; closed=true just ends the loop.
        removeCallbacks(updateInfoRunnable);
        if (!closed) {
            postDelayed(updateInfoRunnable, 1000);
        }
    }

    public void addLivingStatusListener(LivingStatusListener livingStatusListener) {
        // Duplicates, by equals, are ignored, so each listener is told once per state.
        if(!livingStatusListeners.contains(livingStatusListener)) {
            livingStatusListeners.add(livingStatusListener);
        }
    }

    public void removeLivingStatusListener(LivingStatusListener livingStatusListener) {
        livingStatusListeners.remove(livingStatusListener);
    }

    private void printfCameraInfo(Camera camera) {
        // Logs only; it changes no camera setting.
        Camera.Parameters parameters = camera.getParameters();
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

    private Camera getCameraInstance(int cameraType, PriveRiaLivingParameters4 livingParameters)
    {
        Camera camera = null;
        // With no cameras the loop is skipped and null is returned.
        int nums = Camera.getNumberOfCameras();
        if (nums > 0)
            try
            {
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < nums; i++)
                {
                    Camera.getCameraInfo(i, info);
                    printf("getCameraInstance == id=" + i + " info=" + info.facing+"*"+info.orientation);
                    // The first camera with the requested facing wins; livingParameters gets its
                    // id and info.
                    if (info.facing == cameraType)
                    {
                        camera = Camera.open(i);
                        if(livingParameters!=null){
                            livingParameters.cameraId = i;
                            livingParameters.cameraInfo = info;
                        }
                        break;
                    }
                }
                // With no match, camera 0 is opened instead. Its info is read again because info
                // still holds the last camera scanned.
                if (camera == null) {
                    camera = Camera.open(0);
                    if(livingParameters!=null){
                        livingParameters.cameraId = 0;
                        Camera.getCameraInfo(0, info);
                        livingParameters.cameraInfo = info;
                    }
                }

            } catch (Exception e)
            {
                // A failed open is logged, and camera stays null unless it was assigned before the
                // failure.
                e.printStackTrace();
            }
        return camera; // returns null if camera is unavailable
    }
    /**
     * Appends each item followed by "*", so the tag "a " and the list [1, 2] give "a 1*2*"; a null
     * list gives only the tag.
     */
    public static String getListIntString(String tag, List<Integer> list) {
        StringBuffer sb = new StringBuffer(tag);
        if (list != null) {
            for (Integer i : list) {
                sb.append(i.toString()).append("*");
            }
        }
        return sb.toString();
    }

    /**
     * Flattens the rows, so the tag "r " and [[15000, 30000]] give "r 15000*30000*".
     */
    public static String getListIntArrayString(String tag, List<int[]> list) {
        StringBuffer sb = new StringBuffer(tag);
        if (list != null) {
            for (int[] row : list) {
                for (int i = 0; i < row.length; i++) {
                    sb.append(String.valueOf(row[i])).append("*");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Each size is written as width x height followed by " * ", so 640 by 480 gives "640x480 * ".
     */
    public static String getListSizeString(String tag, List<Camera.Size> list) {
        StringBuffer sb = new StringBuffer(tag);
        if (list != null) {
            for (Camera.Size size : list) {
                sb.append(size.width + "x" + size.height).append(" * ");
            }
        }
        return sb.toString();
    }

    public static String getListStrString(String tag, List<String> list) {
        StringBuffer sb = new StringBuffer(tag);
        if (list != null) {
            for (String size : list) {
                sb.append(size).append(" * ");
            }
        }
        return sb.toString();
    }

    public static String getSizeString(String tag, Camera.Size size) {
        if (size == null) {
            // Returns the tag with "size is null" instead of failing on a null size.
            return tag + "size is null";
        }
        return tag + size.width + "x" + size.height;
    }
}
