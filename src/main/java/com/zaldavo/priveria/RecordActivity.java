/*
 * Captures back-camera preview frames and microphone audio and sends both through an FFmpeg frame
 * recorder as an FLV stream to a fixed RTMP target. onResume opens the camera and registers the
 * preview and surface callbacks. Once the surface exists, a preview size near the requested
 * resolution is chosen and the preview starts. The start button builds the recorder and an audio
 * thread; from then on each preview frame is copied into one shared Frame and recorded with a
 * timestamp measured from startTime, while the audio thread feeds PCM samples into the same
 * recorder. The recording flag, startTime, recorder and yuvImage are shared by the camera
 * callback, the UI and the audio thread, and stopRecording joins the audio thread before it stops
 * the recorder.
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

import org.bytedeco.javacv.FFmpegFrameRecorder;
import com.tool.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameRecorder;

@EActivity(R.layout.activity_recroding)
public class RecordActivity extends Activity {

    /**
     * Used both as the log tag for printf and as the wake lock tag.
     */
    private final static String CLASS_LABEL = RecordActivity.class.getSimpleName();
    private static void printf(String info) {
        Log.w(CLASS_LABEL, info);
    }

    @ViewById
    TextView fps_tv;

    @ViewById
    SurfaceView record_sfv;
    private Camera mCamera;

    @ViewById
    Button start_bt;

    /**
     * Wall-clock milliseconds that video timestamps are measured from; the preview callback keeps
     * resetting it while audio is not yet being captured.
     */
    long startTime=0;

    /**
     * Becomes true only after recorder.start() succeeds, and gates every video and audio write.
     */
    boolean recording = false;

    private PowerManager.WakeLock mWakeLock;

    private FFmpegFrameRecorder recorder;
    private int sampleAudioRateInHz = 44100;
    /**
     * Requested preview size; surfaceCreated overwrites both with the size the camera actually
     * supports, so the Frame and recorder built later match the preview buffer.
     */
    private int imageWidth = 1280;
    private int imageHeight = 720;
    private int frameRate = 24;
    /**
     * One Frame reused for every video frame, so each preview buffer overwrites the previous one
     * before it is recorded.
     */
    private Frame yuvImage = null;

    private FpsCounter mFpsCounter = new FpsCounter();
    private FpsCounter postFpsCounter = new FpsCounter();
    /**
     * True only between startPreview and stopPreview, so releaseCamera stops a preview only if one
     * was started.
     */
    private boolean previewTag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        mFpsCounter.Tag = "Preview ";
        postFpsCounter.Tag = "Post ";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The camera is reopened on every resume because onPause releases it.
        openCamera();

        // The lock is created only when none is held, so repeated resumes never acquire it twice;
        // onPause releases it.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, CLASS_LABEL);
            mWakeLock.acquire();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();

        releaseCamera();

        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A non-null audio thread means initRecorder ran and startRecording did not fail, so a
        // session must be torn down.
        if (audioThread != null) {
            stopRecording();
        }
        recording = false;

        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    private void openCamera() {
        try {
            // If no camera can be opened this returns null and the next call throws; the catch
            // swallows it, leaving mCamera null and no preview.
            mCamera = getCameraInstance(Camera.CameraInfo.CAMERA_FACING_BACK);
            mCamera.setPreviewCallback(previewCallback);
            record_sfv.getHolder().addCallback(holderCallback);

            printfCameraInfo(mCamera);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (null != mCamera) {
            if(previewTag){
                mCamera.stopPreview();
                previewTag = false;
            }
            // The callback is cleared before release so no further frames reach postVideo for a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            printf("surfaceCreated() ==" + holder.getSurface());
            if (null != mCamera) {
                try {
                    mCamera.setPreviewDisplay(record_sfv.getHolder());
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters.setPreviewFrameRate(frameRate);

                    // Argument order does not matter because only the longer side is compared: for
                    // a 1280x720 request, 1920x1080 differs by 640 and 1280x720 by 0, so 1280x720
                    // wins.
                    Camera.Size preSize = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(),imageHeight,imageWidth);
                    printf(getSizeString("surfaceCreated() ==",preSize));
                    imageHeight = preSize.height;
                    imageWidth = preSize.width;
                    parameters.setPreviewSize(imageWidth, imageHeight);
                    // Unsupported parameters throw here, the catch skips startPreview, and
                    // previewTag stays false.
                    mCamera.setParameters(parameters);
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

    private Handler mPostHander;
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            long curTime = System.currentTimeMillis();

            mFpsCounter.countFps(curTime);
            // Video is recorded only while the AudioRecord exists and is capturing; before that,
            // startTime keeps moving to now, so the first recorded frame is stamped close to zero.
            if (!(audioRecord == null || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)) {

                if (recording) {
                    postVideo(data, curTime);
                }
            } else {
                startTime = System.currentTimeMillis();
            }
        }
    };

    private int postFrameAmount = 0;
    /**
     * Runnable form of postVideo that carries one preview buffer and its capture time, and
     * decrements the postFrameAmount value that the FPS label shows.
     */
    public class PostVideoRunnable implements Runnable {
        private byte[] previewDate;
        long curTime;

        public PostVideoRunnable(byte[] data, long curTime) {
            previewDate = data;
            this.curTime = curTime;
        }

        @Override
        public void run() {

            if (previewDate != null && yuvImage != null && recording) {
                try {

                    ((ByteBuffer) yuvImage.image[0].position(0)).put(previewDate);
                    // Converts elapsed milliseconds to the recorder's microseconds: 500 ms after
                    // startTime gives 500000.
                    long t = 1000 * (curTime - startTime);

                    // The timestamp only ever moves forward, so a frame never rewinds the
                    // recorder's timestamp.
                    if (t > recorder.getTimestamp()) {
                        recorder.setTimestamp(t);
                    }
                    recorder.record(yuvImage);
                    postFpsCounter.countFps(curTime);
                    postFrameAmount--;
                } catch (FrameRecorder.Exception e) {
                    printf("onPreviewFrame()  ==" + e.getMessage());
                    e.printStackTrace();
                }
            }

        }
    }


    @Click
    void start_bt() {

        if (!recording) {
            startRecording();
            // startRecording leaves recording false when the recorder fails to start, so the label
            // then stays "Start".
            if (recording)
                start_bt.setText("Stop");
        } else {
            stopRecording();
            start_bt.setText("Start");
        }
    }

    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the first camera facing the given direction and falls back to camera 0 if none
     * matches; returns null when there are no cameras or an open throws.
     */
    public static Camera getCameraInstance(int type) {
        int n = Camera.getNumberOfCameras();
        printf("getCameraInstance == getNumberOfCameras=" + n);
        Camera c = null;
        if (n > 0)
            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int id = 0; id < n; id++) {
                    Camera.getCameraInfo(id, info);
                    printf("getCameraInstance == id=" + id
                            + " info=" + info.facing + "*" + info.orientation + "*" + info.canDisableShutterSound);
                    if (info.facing == type) {
                        c = Camera.open(id); // attempt to get a Camera instance
                        break;
                    }
                }
                if (null == c)
                    c = Camera.open(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return c; // returns null if camera is unavailable
    }

    private void printfCameraInfo(Camera camera){
        Camera.Parameters p = camera.getParameters();
        printf(getListIntString("openCamera() == getSupportedPreviewFormats ",p.getSupportedPreviewFormats()));
        printf(getListIntArrayString("openCamera() == getSupportedPreviewFpsRange ",p.getSupportedPreviewFpsRange()));
        printf(getListSizeString("openCamera() == getSupportedPreviewSizes ",p.getSupportedPreviewSizes()));
        printf(getListSizeString("openCamera() == getSupportedVideoSizes ",p.getSupportedVideoSizes()));
        printf(getSizeString("openCamera() == getPreferredPreviewSizeForVideo ",p.getPreferredPreviewSizeForVideo()));
        printf(getListStrString("openCamera() == getSupportedFocusModes ",p.getSupportedFocusModes()));
        printf("openCamera() == getFocusMode " + p.getFocusMode());
        printf(getListStrString("openCamera() == getSupportedSceneModes ",p.getSupportedSceneModes()));
        printf(getListStrString("openCamera() == getSupportedFlashModes ",p.getSupportedFlashModes()));
    }

    private void initRecorder() {
        printf("initRecorder() == start");

        // Two unsigned-byte channels per pixel hold an NV21 preview buffer of 1.5 bytes per pixel:
        // at 1280x720 the frame has 1843200 bytes and a preview frame fills 1382400.
        yuvImage = new Frame(imageWidth, imageHeight, Frame.DEPTH_UBYTE, 2);

        String ffmpeg_url = "rtmp://203.0.113.20/live/stream";
        printf("initRecorder() == set ffmpeg_url: "+ffmpeg_url);
        // The last argument is the audio channel count, mono here to match the AudioRecord in
        // AudioRecordRunnable.
        recorder = new FFmpegFrameRecorder(ffmpeg_url, imageWidth, imageHeight, 1);
        recorder.setFormat("flv");
        // Must equal the rate the audio thread captures at, or recorded audio plays at the wrong
        // speed.
        recorder.setSampleRate(sampleAudioRateInHz);

        recorder.setFrameRate(frameRate);
        // The codec is logged before and after the explicit setVideoCodec call so the effective
        // codec shows in the log.
        printf("initRecorder() ==  recorder.getVideoCodec():"+ recorder.getVideoCodec()+" recorder.getVideoCodecName():"+recorder.getVideoCodecName());
        recorder.setVideoCodec(28);
        recorder.setVideoQuality(30);
        recorder.setGopSize(10);
        // 2048*1024 = 2097152 bits per second.
        recorder.setVideoBitrate(2048*1024);
        printf("initRecorder() ==  recorder.getVideoCodec():"+ recorder.getVideoCodec()+" recorder.getVideoCodecName():"+recorder.getVideoCodecName());

        printf("initRecorder() ==  recorder initialize success");

        // The thread is only created here; startRecording starts it after recorder.start()
        // succeeds.
        audioRecordRunnable = new AudioRecordRunnable();
        audioThread = new Thread(audioRecordRunnable);
        runAudioThread = true;
    }

    public void startRecording() {
        initRecorder();
        try {
            recorder.start();
            // startTime is reset after the recorder is open, so the time spent opening it is not
            // counted into timestamps.
            startTime = System.currentTimeMillis();
            recording = true;
            // Started after recording is true, so the thread's first samples are already written
            // to the recorder.
            audioThread.start();
            printf("startRecording() ==  recorder"+recorder.getFrameNumber()+"*"+recorder.getGopSize()+"*"+recorder.getVideoBitrate()+"*"+recorder.getVideoQuality());
        } catch (FrameRecorder.Exception e) {
            e.printStackTrace();
            try {
                recorder.release();
            } catch (FrameRecorder.Exception e1) {
                e1.printStackTrace();
            }
            // Clearing these keeps recording false and audioThread null, so onDestroy does not try
            // to stop a session that never started.
            recorder = null;
            audioRecordRunnable = null;
            audioThread = null;
        }
    }

    public void stopRecording() {
        printf("stopPlay() == called");
        // The loop exits after its current blocking read, and join waits for it to release the
        // AudioRecord before the recorder is stopped.
        runAudioThread = false;
        try {
            audioThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioRecordRunnable = null;
        audioThread = null;

        if (recorder != null && recording) {
            // Cleared before stop() so preview callbacks and any late audio writes stop using the
            // recorder that is about to be released.
            recording = false;
            printf("stopPlay() == recorder.stop();");
            try {
                recorder.stop();
                recorder.release();
            } catch (FrameRecorder.Exception e) {
                e.printStackTrace();
            }
            recorder = null;
        }
        printf("stopPlay() == Finish stopPlay");
    }

    //---------------------------------------
// audio thread, gets and encodes audio data
//---------------------------------------
    class AudioRecordRunnable implements Runnable {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            // Audio
            int bufferSize;
            ShortBuffer audioData;
            int bufferReadResult;

            // getMinBufferSize reports bytes, but the buffer below is sized in shorts, so each
            // read asks for up to that many 16-bit samples.
            bufferSize = AudioRecord.getMinBufferSize(sampleAudioRateInHz,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // Assigning the field is what lets the preview callback begin recording video once
            // capture starts.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleAudioRateInHz,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

            audioData = ShortBuffer.allocate(bufferSize);

            audioRecord.startRecording();

            /* ffmpeg_audio encoding loop */
            while (runAudioThread) {
                // Blocks until samples arrive and returns how many shorts were read, or a negative
                // error code, which is skipped.
                bufferReadResult = audioRecord.read(audioData.array(), 0, audioData.capacity());
                if (bufferReadResult > 0) {
                    // Limits the buffer so recordSamples sends only the samples just read and none
                    // left over from an earlier, longer read.
                    audioData.limit(bufferReadResult);

                    if (recording)
                        try {
                            recorder.recordSamples(audioData);
                        } catch (FrameRecorder.Exception e) {
                            e.printStackTrace();
                        }
                }
            }
            // After release the field is null again, so the preview callback goes back to
            // resetting startTime.
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Counts calls in windows of 18 and derives fps = count*1000/(last - first): 18 frames from 0
     * ms to 720 ms gives 25.
     */
    public class FpsCounter {
        private final int autoUpdateAmount = 18;

        long startTime = 0L;
        long endTime;
        public String Tag;
        int fpsAmount = 0;

        int fps = 0;

        public void countFps(long curTime) {
            // The first call of each window records its start, and every later call moves the end
            // forward.
            if (fpsAmount == 0) {
                startTime = curTime;
            }else{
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
            // A zero start means no frame has been counted yet, so there is nothing to divide.
            if(startTime == 0)
                return;

            fps = (int) (fpsAmount * 1000 / (endTime - startTime));

            // The count resets only after a full window, so calling updateFps by hand mid-window
            // keeps counting.
            if (fpsAmount >= autoUpdateAmount) {
                fpsAmount = 0;
            }

            // Only the preview counter writes the label, showing its own fps with the post
            // counter's last fps and postFrameAmount.
            if(this == mFpsCounter){
                fps_tv.setText("FPS:"+fps+"*"+postFpsCounter.fps+"*"+postFrameAmount);
            }
        }

    }

    /**
     * Copies one preview buffer into the shared Frame, moves the recorder timestamp forward, and
     * records it; any exception is caught so one bad frame does not end preview delivery.
     */
    private void postVideo(byte[] data,long curTime){
        // put the camera preview frame right into the yuvImage frame
        if (data!= null && (yuvImage != null) && recording) {
            try {
                LogUtil.e(getClass(), "============000000000000000000000000000000000");
                ((ByteBuffer) yuvImage.image[0].position(0)).put(data);
                long t = 1000 * (curTime - startTime);

                printf("timestamp: produce[" + t + "] record[" + recorder.getTimestamp() + "]");
                if (t > recorder.getTimestamp()) {
                    recorder.setTimestamp(t);
                }

                LogUtil.e(getClass(), "============11111111111111111111111111111111111");
                recorder.record(yuvImage);
                LogUtil.e(getClass(), "============999999999999999999999999999999======================");

                postFpsCounter.countFps(curTime);
            } catch (FrameRecorder.Exception e) {
                printf("onPreviewFrame()  ==" + e.getMessage());
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private AudioRecord audioRecord;
    private AudioRecordRunnable audioRecordRunnable;
    private Thread audioThread;
    /**
     * Volatile so the audio loop sees the stop request written by stopRecording on another thread.
     */
    volatile boolean runAudioThread = true;
    /**
     * Compares only the longer side of each size against the longer requested side; the strict
     * comparison keeps the earliest size on ties, and a null or empty list gives null.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = Math.max(w, h);

        // Pick the size whose longer side is closest to the target
        for (Camera.Size size : sizes) {
            if (Math.abs(Math.max(size.height,size.width) - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(Math.max(size.height,size.width) - targetHeight);
            }
        }

        return optimalSize;
    }

    /**
     * Builds a log line from the tag followed by each value and a "*" separator; a null list
     * yields only the tag.
     */
    public static String getListIntString(String tag,List<Integer> list){
        StringBuffer sb = new StringBuffer(tag);

        if(list != null)
        for(Integer i:list){
            sb.append(i.toString()).append("*");
        }

        return sb.toString();
    }

    //帧率fps
    public static String getListIntArrayString(String tag,List<int[]> list){
        StringBuffer sb = new StringBuffer(tag);
        if(list != null)
        for(int[] i:list){
            for(int j = 0; j<i.length;j++)
                sb.append(String.valueOf(i[j])).append("*");
        }

        return sb.toString();
    }

    //size
    public static String getListSizeString(String tag, List<Camera.Size> list){
        StringBuffer sb = new StringBuffer(tag);
        if(list != null)
        for(Camera.Size i:list){
            sb.append(i.width+"x"+i.height).append(" * ");
        }

        return sb.toString();
    }

    //String
    public static String getListStrString(String tag, List<String> list){
        StringBuffer sb = new StringBuffer(tag);
        if(list != null)
            for(String i:list){
                sb.append(i).append(" * ");
            }

        return sb.toString();
    }

    //size
    public static String getSizeString(String tag, Camera.Size size){
        StringBuffer sb = new StringBuffer(tag);
            sb.append(size.width+"x"+size.height);

        return sb.toString();
    }
}
