/*
 * Shows a camera preview and, on a button press, streams the preview video and microphone audio
 * through a PriveriaRecorder3. The camera is opened and a wake lock taken in onResume, and both
 * are released in onPause. The preview starts once the SurfaceView's surface exists.
 * startRecording builds the recorder, starts it, then starts an audio thread and a video source
 * that both feed that recorder. stopRecording tears these down in reverse order, and the recording
 * and runAudioThread flags are shared between the UI thread and the audio thread.
 */
package com.zaldavo.priveria;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import com.priveria.video.player.PriveriaRecorder3;
import com.zaldavo.priveria.video.CounterLivingManager;
import com.zaldavo.priveria.video.PriveRiaLivingParameters4;
import com.zaldavo.priveria.video.PriveRiaVideoSource3;

import java.nio.ShortBuffer;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.bytedeco.javacv.Frame;

@EActivity(R.layout.activity_recroding)
public class RecordActivity3 extends Activity {
    /**
     * Used both as the log tag for printf and as the wake lock tag.
     */
    private static final String CLASS_LABEL = RecordActivity3.class.getSimpleName();
    @ViewById
    TextView fps_tv;
    @ViewById
    Button start_bt;
    @ViewById
    SurfaceView record_sfv;
    /**
     * Set when the recorder starts, and reset by the preview callback while audio capture is not
     * running.
     */
    long startTime = 0;
    /**
     * True only between a successful recorder.start() and stopRecording. The audio loop reads it
     * to decide whether to pass samples on, and start_bt reads it to pick Start or Stop.
     */
    boolean recording = false;
    private PriveriaRecorder3 recorder;

    /**
     * Written on the UI thread and polled by the audio loop. Clearing it ends that loop, which
     * then releases the AudioRecord.
     */
    volatile boolean runAudioThread = true;
    private AudioRecord audioRecord;
    private AudioRecordRunnable audioRecordRunnable;
    private Thread audioThread;

    private CounterLivingManager counterManager = new CounterLivingManager();
    /**
     * The same rate is given to the AudioRecord and to the recorder, so captured samples and the
     * stream agree.
     */
    private int sampleAudioRateInHz = 44100;
    /**
     * Allocated in initRecorder with the preview width and height at unsigned-byte depth and 2
     * channels.
     */
    private Frame yuvImage = null;

    private FpsCounter mFpsCounter = new FpsCounter();
    private FpsCounter postFpsCounter = new FpsCounter();
    private Camera mCamera;
    /**
     * Preferred facing. Both getCameraInstance variants fall back to camera id 0 when no camera
     * faces this way.
     */
    private int mCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
    private PowerManager.WakeLock mWakeLock;
    /**
     * True only after startPreview succeeded, so releaseCamera stops only a preview that is
     * running.
     */
    private boolean previewTag = false;
    /**
     * Supplies preview size and frame rate, and receives the id and info of the opened camera.
     */
    public PriveRiaLivingParameters4 livingParameters;
    /**
     * Registered as the camera preview callback. stopRecording nulls it, and startRecording
     * recreates and re-registers it.
     */
    private PriveRiaVideoSource3 priveRiaVideoSource;
    private Handler mPostHander;
    /**
     * Logs at warning level under CLASS_LABEL.
     */
    private static void printf(String info) {
        Log.w(CLASS_LABEL, info);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews hands this object to the video source, so it has to be assigned before the
        // views are bound.
        livingParameters = PriveRiaLivingParameters4.getPriveRiaLivingParameters(this);

    }

    @AfterViews
    void initViews() {
        mFpsCounter.Tag = "Preview ";
        postFpsCounter.Tag = "Post ";

        // Built once here. openCamera registers it with the camera on every resume.
        priveRiaVideoSource = new PriveRiaVideoSource3(counterManager, livingParameters);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // onPause releases the camera, so each resume must open it again.
        openCamera();
        // The null check keeps one lock per resume cycle. onPause releases the lock and nulls it,
        // so the next resume takes a new one.
        if (mWakeLock == null) {
            // 锁定电源.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, CLASS_LABEL);
            mWakeLock.acquire();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Detaches the preview callback and frees the camera. An active recording is left running
        // here and is stopped in onDestroy.
        releaseCamera();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the stream and joins the audio thread if a recording is still running, for example
        // after the back key calls finish().
        if (recording) {
            stopRecording();
        }
        recording = false;
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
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
    public static Camera getCameraInstance(int aType) {
        Camera c = null;
        int cameraCount = Camera.getNumberOfCameras();
        printf("getCameraInstance == getNumberOfCameras=" + cameraCount);
        if (cameraCount > 0) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int index = 0; index < cameraCount; index++) {
                    Camera.getCameraInfo(index, info);
                    printf("getCameraInstance == id=" + index + " info=" + info.facing + "*" + info.orientation + "*" + info.canDisableShutterSound);
                    if (info.facing == aType) {
                        c = Camera.open(index); // attempt to get a Camera instance
                        break;
                    }
                }
                // Fallback when no camera matched the requested facing.
                if (c == null) {
                    c = Camera.open(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Steps run in order: preview sizes, open, preview callback, surface callback, logging, camera
     * parameters. Any exception, such as a null camera, skips the remaining steps and is only
     * printed.
     */
    private void openCamera() {
        try {
            livingParameters.initCoPreviewSizes(this);
            mCamera = getCameraInstance(mCameraType, livingParameters);
            mCamera.setPreviewCallback(priveRiaVideoSource);
            // surfaceCreated on this callback is what starts the preview.
            record_sfv.getHolder().addCallback(holderCallback);
            printfCameraInfo(mCamera);
            livingParameters.initCameraParameters(mCamera);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call twice, since mCamera is nulled after release.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            if (previewTag) {
                mCamera.stopPreview();
                previewTag = false;
            }

            // The callback is detached before release so no frame reaches the video source through
            // a freed camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Same search as the static version, but also records the chosen cameraId and CameraInfo into
     * livingParameters for later parameter setup.
     */
    private Camera getCameraInstance(int aCameraType, PriveRiaLivingParameters4 livingParameters) {
        Camera c = null;
        int cameraCount = Camera.getNumberOfCameras();
        if (cameraCount > 0) {
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int index = 0; index < cameraCount; index++) {
                    Camera.getCameraInfo(index, info);
                    printf("getCameraInstance == id=" + index + " info=" + info.facing + "*" + info.orientation);
                    if (info.facing == aCameraType) {
                        c = Camera.open(index); // attempt to get a Camera instance
                        if (livingParameters != null) {
                            livingParameters.cameraId = index;
                            // After the break, info still holds the data filled in for the
                            // matching index.
                            livingParameters.cameraInfo = info;
                        }
                        break;
                    }
                }
                if (c == null) {
                    c = Camera.open(0);
                    if (livingParameters != null) {
                        livingParameters.cameraId = 0;
                        // info currently holds whichever camera was scanned last, so it is re-read
                        // for id 0.
                        Camera.getCameraInfo(0, info);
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
     * Appends each element and a "*" after it to the tag. Tag "F " with [1, 2] gives "F 1*2*", and
     * a null list gives just the tag.
     */
    public static String getListIntString(String aTag, List<Integer> aList) {
        StringBuffer buffer = new StringBuffer(aTag);
        if (aList != null) {
            for (Integer i : aList) {
                buffer.append(i.toString()).append("*");
            }
        }
        return buffer.toString();
    }

    /**
     * Flattens every int[] into one line. One range {15000, 30000} after tag "R " gives "R
     * 15000*30000*".
     */
    public static String getListIntArrayString(String aTag, List<int[]> aList) {
        StringBuffer buffer = null;
        buffer = new StringBuffer(aTag);
        if (aList != null) {
            for (int[] fps : aList) {
                for (int j = 0; j < fps.length; j++) {
                    buffer.append(String.valueOf(fps[j])).append("*");
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Each size is written as width "x" height followed by " * ", for example "640x480 * ".
     */
    public static String getListSizeString(String aTag, List<Camera.Size> aList) {
        StringBuffer buffer = null;
        buffer = new StringBuffer(aTag);
        if (aList != null) {
            for (Camera.Size size : aList) {
                buffer.append(size.width + "x" + size.height).append(" * ");
            }
        }
        return buffer.toString();
    }

    public static String getListStrString(String aTag, List<String> aList) {
        StringBuffer buffer = null;
        buffer = new StringBuffer(aTag);
        if (aList != null) {
            for (String str : aList) {
                buffer.append(str).append(" * ");
            }
        }
        return buffer.toString();
    }

    /**
     * A null size yields only the tag.
     */
    public static String getSizeString(String aTag, Camera.Size aSize) {
        StringBuffer buffer = null;
        buffer = new StringBuffer(aTag);
        if (aSize != null) {
            buffer.append(aSize.width + "x" + aSize.height);
        }
        return buffer.toString();
    }

    /**
     * Logs the camera's supported formats, fps ranges, sizes, focus, scene and flash modes, one
     * line per query.
     */
    private void printfCameraInfo(Camera camera) {
        Camera.Parameters cp = camera.getParameters();
        printf(getListIntString("openCamera() == getSupportedPreviewFormats ", cp.getSupportedPreviewFormats()));
        printf(getListIntArrayString("openCamera() == getSupportedPreviewFpsRange ", cp.getSupportedPreviewFpsRange()));
        printf(getListSizeString("openCamera() == getSupportedPreviewSizes ", cp.getSupportedPreviewSizes()));
        printf(getListSizeString("openCamera() == getSupportedVideoSizes ", cp.getSupportedVideoSizes()));
        printf(getSizeString("openCamera() == getPreferredPreviewSizeForVideo ", cp.getPreferredPreviewSizeForVideo()));
        printf(getListStrString("openCamera() == getSupportedFocusModes ", cp.getSupportedFocusModes()));
        printf("openCamera() == getFocusMode " + cp.getFocusMode());
        printf(getListStrString("openCamera() == getSupportedSceneModes ", cp.getSupportedSceneModes()));
        printf(getListStrString("openCamera() == getSupportedFlashModes ", cp.getSupportedFlashModes()));
    }

    /**
     * Measures frame rate over windows of autoUpdateAmount frames. The preview instance also
     * refreshes the fps TextView.
     */
    public class FpsCounter {
        public String Tag;
        /**
         * Window length in frames. fps is recomputed and the count reset each time this many
         * frames have been counted.
         */
        private final int autoUpdateAmount = 18;
        long startTime = 0;
        long endTime;
        int fpsAmount = 0;
        int fps = 0;

        /**
         * The first frame of a window stores the start time, and every later frame moves the end
         * time.
         */
        public void countFps(long curTime) {
            if (fpsAmount == 0) {
                startTime = curTime;
            } else {
                endTime = curTime;
            }
            fpsAmount++;
            autoUpdateFps();
        }

        private void autoUpdateFps() {
            if (fpsAmount >= autoUpdateAmount) {
                updateFps();
            }
        }

        public void updateFps() {
            // A zero start means no frame was counted yet, so there is nothing to compute.
            if (startTime == 0)
                return;
            // Frames times 1000 over elapsed ms. With 18 frames, start at 1000 ms and end at 1850
            // ms, this gives 18000 / 850 = 21 after integer truncation.
            fps = (int) (fpsAmount * 1000 / (endTime - startTime));
            // Only a full window resets the count, so a manual updateFps mid-window keeps
            // accumulating.
            if (fpsAmount >= autoUpdateAmount) {
                fpsAmount = 0;
            }
            // Only the preview counter writes the label, which shows its own fps, the post
            // counter's fps and postFrameAmount.
            if (this == mFpsCounter) {
                fps_tv.setText("FPS:" + fps + "*" + postFpsCounter.fps + "*" + postFrameAmount);
            }
        }
    }
    /**
     * Creates the frame buffer, the flv recorder with the preview size, and the audio thread. The
     * thread is not started here; startRecording starts it after the recorder is running.
     */
    private void initRecorder() {
        printf("initRecorder() == start");
        yuvImage = new Frame(livingParameters.getPreviewWidth(), livingParameters.getPreviewHeight(), Frame.DEPTH_UBYTE, 2);
        String ffmpeg_link = "rtmp://203.0.113.20/live/stream";
        printf("initRecorder() == set ffmpeg_url: " + ffmpeg_link);
        recorder = new PriveriaRecorder3(ffmpeg_link, livingParameters.getPreviewWidth(), livingParameters.getPreviewHeight(), 1);
        recorder.setFormat("flv");

        // sampleRate,11.025K 22.05K 44.1K hz
        recorder.setSampleRate(sampleAudioRateInHz);

        recorder.setFrameRate(livingParameters.frameRate);// 帧数
        printf("initRecorder() ==  recorder.getVideoCodec():" + recorder.getVideoCodec() + " recorder.getVideoCodecName():" + recorder.getVideoCodecName());
        recorder.setVideoCodec(28);// AV_CODEC_ID_H264
        recorder.setVideoQuality(30.0);
        // Interval in frames between key frames. At a frame rate of 20, this is one key frame
        // every 0.5 s.
        recorder.setGopSize(10);
        // 2 × 1024 × 1024 = 2097152 bits per second.
        recorder.setVideoBitrate(2097152);
        printf("initRecorder() ==  recorder.getVideoCodec():" + recorder.getVideoCodec() + " recorder.getVideoCodecName():" + recorder.getVideoCodecName());
        printf("initRecorder() ==  recorder initialize success");

        audioRecordRunnable = new AudioRecordRunnable();
        audioThread = new Thread(audioRecordRunnable);
        // stopRecording cleared this flag, so it is set again before the new thread can poll it.
        runAudioThread = true;
    }

    /**
     * If recorder.start() throws, the method returns with recording still false, so start_bt keeps
     * its Start label. The audio thread is then created but never started.
     */
    public void startRecording() {
        initRecorder();
        try {
            recorder.start();
            startTime = System.currentTimeMillis();
            // Set before the audio thread starts so its first reads are already passed to the
            // recorder.
            recording = true;
            audioThread.start();
            printf("startRecording() ==  recorder" + recorder.getFrameNumber() + "*" + recorder.getGopSize() + "*" + recorder.getVideoBitrate() + "*" + recorder.getVideoQuality());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // After a stop the source is null. A new one is built and made the camera's preview
            // callback again, since the old one was stopped.
            if (priveRiaVideoSource == null) {
                priveRiaVideoSource = new PriveRiaVideoSource3(counterManager, livingParameters);
                if (mCamera != null) {
                    mCamera.setPreviewCallback(priveRiaVideoSource);
                }
            }
            priveRiaVideoSource.prepare();
            priveRiaVideoSource.setCallback(recorder);
            priveRiaVideoSource.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters. The audio flag is cleared and the video source stopped first, so nothing
     * new reaches the recorder. The audio thread is joined so its last recordSamples call finishes
     * and the AudioRecord is released. Only then is the recorder stopped.
     */
    public void stopRecording() {
        printf("stopPlay() == called");
        runAudioThread = false;
        if (priveRiaVideoSource != null) {
            priveRiaVideoSource.stop();
            priveRiaVideoSource = null;
        }
        try {
            audioThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioRecordRunnable = null;
        audioThread = null;



        // recording is cleared before stop, so the audio check and start_bt see the stream as
        // over.
        if (recorder != null && recording) {
            recording = false;
            printf("stopPlay() == recorder.stop();");
            try {
                recorder.stop();
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulling the recorder makes the next startRecording build a fresh one through
            // initRecorder.
            recorder = null;
        }
        printf("stopPlay() == Finish stopPlay");
    }

    @Click
    void start_bt() {
        if (!recording) {
            startRecording();
            if (recording) {
                start_bt.setText("Stop");
            }
        } else {
            stopRecording();
            start_bt.setText("Start");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    // ---------------------------------------
    // audio thread, gets and encodes audio data
    // ---------------------------------------
    class AudioRecordRunnable implements Runnable {

        /**
         * Captures 16-bit mono PCM from the microphone until runAudioThread is cleared, and
         * forwards each read to the recorder while recording is true.
         */
        @Override
        public void run() {
            // Set the thread priority
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            // Audio
            int bufferSize;
            ShortBuffer audioData;

            // getMinBufferSize returns bytes, and the ShortBuffer below holds that many shorts,
            // which is twice as many bytes.
            bufferSize = AudioRecord.getMinBufferSize(sampleAudioRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleAudioRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

            audioData = ShortBuffer.allocate(bufferSize);
            audioRecord.startRecording();
            // read blocks until samples arrive. The limit is set to the count read so
            // recordSamples sees only fresh samples, and a negative error code gives limit 0 and
            // is skipped.
            while (runAudioThread) {
                int bufferReadResult = audioRecord.read(audioData.array(), 0, audioData.capacity());
                audioData.limit(Math.max(bufferReadResult, 0));
                if (bufferReadResult > 0 && recording) {
                    try {
                        recorder.recordSamples(audioData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            // The AudioRecord is released on this thread after the loop ends, so the join in
            // stopRecording also waits for the release.
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    /**
     * When the surface exists, applies the frame rate and preview size from livingParameters, then
     * starts the preview.
     */
    private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            printf("surfaceCreated() ==" + holder.getSurface());
            if (mCamera != null) {
                try {
                    mCamera.setPreviewDisplay(record_sfv.getHolder());
                    Camera.Parameters cp = mCamera.getParameters();
                    cp.setPreviewFrameRate(livingParameters.frameRate);
                    // The size is set before startPreview, while the camera is not yet previewing.
                    cp.setPreviewSize(livingParameters.getPreviewWidth(), livingParameters.getPreviewHeight());
                    mCamera.setParameters(cp);
                    mCamera.startPreview();
                    previewTag = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
     * Counts preview fps. A frame is handed to postVideo only while audio capture is running and
     * recording is true; otherwise startTime is moved to now.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            long curTime = System.currentTimeMillis();
            mFpsCounter.countFps(curTime);
            if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                if (recording) {
                    postVideo(data, curTime);
                }
            } else {
                startTime = System.currentTimeMillis();
            }
        }
    };

    /**
     * Shown as the third number in the fps label.
     */
    private int postFrameAmount = 0;

    private void postVideo(byte[] data, long curTime) {
    }
}
