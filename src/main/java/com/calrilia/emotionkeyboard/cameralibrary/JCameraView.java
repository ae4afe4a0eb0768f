/*
 * Runs one Camera against a SurfaceView and starts the preview only once the camera is open and
 * the surface exists, whichever happens second. Shutter touches are timed on a main-looper
 * Handler: one delayed task turns a held press into a recording, and another caps how long it
 * runs. A release either stops that recording or takes a photo. Both capture paths write files
 * under savePath with a UUID shared by the shot, show the still over the preview, and pass the
 * paths to the confirm activity. A shot is refused until setSaveVideoPath is called, and no
 * confirm screen opens until getActivity is called.
 */
package com.calrilia.emotionkeyboard.cameralibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrilia.emotionkeyboard.cameralibrary.listener.ClickListener;
import com.calrilia.emotionkeyboard.cameralibrary.view.CameraView;
import com.zaldavo.priveria.ui.TakePictureViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The chat's camera: a live preview with a shutter button and a back button. A tap on the shutter
 * takes a photo; when recording is allowed (setOperateType(true)) holding it records a video of up
 * to MAX_RECORD_MILLIS. The result is saved under the save path (picture_<uuid>.jpg, and
 * video_<uuid>.mp4 with that picture as its first frame) and opened in TakePictureViewActivity
 * (extras isPicture, uuid, picturePath, videoPath; request code 0) to be confirmed and sent.
 * The host calls onResume/onPause from its own.
 */
public class JCameraView extends FrameLayout implements CameraView, SurfaceHolder.Callback {

    /**
     * Cap on a recording: startRecord posts stopRecordTask this long after recording begins, and
     * stopRecord removes it when the user lets go earlier.
     */
    private static final long MAX_RECORD_MILLIS = 10000;
    /**
     * How long the shutter must stay down before startRecordTask runs; an ACTION_UP before then
     * cancels the task and takes a photo instead.
     */
    private static final long LONG_PRESS_MILLIS = 500;

    private final SurfaceView surfaceView;
    private final ImageView pictureView;
    private final TextView tipView;
    private final View shutter;
    /**
     * Bound to the main looper, so the delayed record tasks run on the same thread as the touch
     * listeners and view updates.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Activity activity;
    private int type;
    private String savePath;
    private boolean canRecord;
    private ClickListener leftClickListener;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed. openCamera starts the preview only while
     * it is set; otherwise surfaceCreated starts it.
     */
    private boolean surfaceReady;
    /**
     * Non-null only from startRecord until releaseRecorder; while it exists the camera is unlocked
     * for the recorder's use.
     */
    private MediaRecorder recorder;
    /**
     * Drawn afresh for each photo and each recording. The picture and video of one shot share it,
     * and openConfirm sends it as the uuid extra.
     */
    private String currentUuid;
    private String videoPath;
    /**
     * Set only after recorder.start succeeds. It decides whether a shutter release stops a
     * recording or takes a photo, and it blocks tap-to-focus.
     */
    private boolean recording;

    /**
     * Kept as a field so the same instance that was posted on shutter down can be removed on
     * release, cancel and pause.
     */
    private final Runnable startRecordTask = new Runnable() {
        @Override
        public void run() {
            startRecord();
        }
    };

    /**
     * Posted by startRecord as the time cap; removed by stopRecord and onPause.
     */
    private final Runnable stopRecordTask = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts the dp sizes below into pixels; for example, at density 3 the 72 dp shutter is
        // 216 px wide.
        float density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.BLACK);

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // Returning true keeps the gesture coming so ACTION_UP arrives, and focus is requested
        // only on release.
        surfaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handlerFoucs(event.getX(), event.getY());
                }
                return true;
            }
        });
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Covers the preview with the captured still or a video's first frame until resetState
        // hides it. It is added after the SurfaceView so it draws on top.
        pictureView = new ImageView(context);
        pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pictureView.setBackgroundColor(Color.BLACK);
        pictureView.setVisibility(GONE);
        addView(pictureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams tipParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 130 dp up from the bottom puts the tip just above the shutter, whose top edge sits at 40
        // + 72 = 112 dp.
        tipParams.bottomMargin = (int) (130 * density);
        addView(tipView, tipParams);

        shutter = new View(context);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(Color.WHITE);
        ring.setStroke((int) (6 * density), Color.parseColor("#88FFFFFF"));
        shutter.setBackgroundDrawable(ring);
        int shutterSize = (int) (72 * density);
        LayoutParams shutterParams = new LayoutParams(shutterSize, shutterSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        shutterParams.bottomMargin = (int) (40 * density);
        addView(shutter, shutterParams);
        shutter.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any action not handled below returns false.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (canRecord) {
                            // The long press is armed only when recording is allowed; otherwise
                            // every release is a photo.
                            handler.postDelayed(startRecordTask, LONG_PRESS_MILLIS);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Removing the pending start first means a short press never starts a
                        // recording; for example, a 300 ms press takes a photo.
                        handler.removeCallbacks(startRecordTask);
                        if (recording) {
                            stopRecord();
                        } else {
                            takePicture();
                        }
                        return true;
                    // A cancelled gesture only ends a running recording and never takes a photo.
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(startRecordTask);
                        if (recording) {
                            stopRecord();
                        }
                        return true;
                }
                return false;
            }
        });

        TextView back = new TextView(context);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) (16 * density);
        back.setPadding(padding, padding, padding, padding);
        LayoutParams backParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
        backParams.bottomMargin = (int) (52 * density);
        backParams.leftMargin = (int) (24 * density);
        addView(back, backParams);
        // The tap does nothing when no listener has been set.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
    }

    /**
     * The folder for photos and videos; it is made when missing.
     */
    public void setSaveVideoPath(String path) {
        savePath = path;
        // mkdirs also creates any missing parent folders. savePath is stored even when the folder
        // cannot be made.
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The screen that hosts the camera (it receives the confirm screen's result) and which kind of
     * screen it is (1 = chat).
     */
    public void getActivity(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Drops the background shown while the camera starts.
     */
    public void clearImageBg() {
        // Removing the drawable and then setting black leaves a plain black background behind the
        // preview.
        setBackgroundDrawable(null);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * true: a held shutter records video as well; false: photos only.
     */
    public void setOperateType(boolean canRecord) {
        this.canRecord = canRecord;
        setTip(canRecord ? "轻触拍照，按住摄像" : "轻触拍照");
    }

    public void setLeftClickListener(ClickListener clickListener) {
        leftClickListener = clickListener;
    }

    public void onResume() {
        // resetState runs first. Its startPreviewCallback does nothing while camera is null, so
        // the preview actually starts in openCamera or in surfaceCreated.
        resetState(0);
        openCamera();
    }

    public void onPause() {
        // Pending tasks are removed first so none fires on a released camera. A running recording
        // is finished, which may open the confirm screen, before the camera is released.
        handler.removeCallbacks(startRecordTask);
        handler.removeCallbacks(stopRecordTask);
        if (recording) {
            stopRecord();
        }
        releaseCamera();
    }

    private void openCamera() {
        // A second call while open is a no-op, so onResume can call this repeatedly.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera; it returns null when there is none
            // and throws when the camera cannot be opened, and both cases end in the failure tip.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            setTip("相机打开失败");
            return;
        }
        // 90 degrees suits a portrait screen; startRecord gives the recorder the same 90 as its
        // orientation hint.
        camera.setDisplayOrientation(90);
        if (surfaceReady) {
            startPreviewCallback();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                // Errors from stopPreview are ignored so that release always runs and the field is
                // cleared.
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreviewCallback();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Without a surface the camera is released; it is opened again only by onResume.
        surfaceReady = false;
        releaseCamera();
    }

    @Override
    public void setTip(String tip) {
        tipView.setText(tip);
    }

    @Override
    public void startPreviewCallback() {
        if (camera == null) {
            return;
        }
        try {
            // The preview display must be set before startPreview. On failure a tip is shown and
            // nothing is thrown.
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            setTip("相机预览失败");
        }
    }

    @Override
    public boolean handlerFoucs(float x, float y) {
        // Focus is skipped while recording, because the camera is then unlocked to the
        // MediaRecorder.
        if (camera == null || recording) {
            return false;
        }
        try {
            // The null callback means the focus result is not reported. True only means the
            // request was made.
            camera.autoFocus(null);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void takePicture() {
        // A shot without a camera or save folder shows the open-failure tip.
        if (camera == null || savePath == null) {
            setTip("相机打开失败");
            return;
        }
        try {
            // Only a JPEG callback is given. The camera stops its preview for a picture, which is
            // why the save-failure path restarts it; on success the preview stays stopped until
            // resetState.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    currentUuid = UUID.randomUUID().toString();
                    File file = new File(savePath, "picture_" + currentUuid + ".jpg");
                    if (!writeFile(file, data)) {
                        setTip("保存照片失败");
                        startPreviewCallback();
                        return;
                    }
                    // decodeByteArray gives null for data it cannot decode, and showPicture then
                    // leaves the view unchanged.
                    showPicture(BitmapFactory.decodeByteArray(data, 0, data.length), true);
                    // A photo passes an empty video path to the confirm screen.
                    openConfirm(true, file.getAbsolutePath(), "");
                }
            });
        } catch (RuntimeException e) {
            setTip("拍照失败");
        }
    }

    /**
     * Returns false on IOException; the stream is closed in every case.
     */
    private boolean writeFile(File file, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void startRecord() {
        // Returns without a tip; the shutter release that follows then takes a photo.
        if (camera == null || savePath == null) {
            return;
        }
        currentUuid = UUID.randomUUID().toString();
        videoPath = new File(savePath, "video_" + currentUuid + ".mp4").getAbsolutePath();
        try {
            // The camera must be unlocked before setCamera. The setters follow MediaRecorder's
            // required order: sources, then profile, then output file and preview, then prepare
            // and start.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
            recorder.setOrientationHint(90);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            // Set only after start succeeds, so a failed start leaves recording false.
            recording = true;
            setTip("录制中...");
            handler.postDelayed(stopRecordTask, MAX_RECORD_MILLIS);
        } catch (IOException | RuntimeException e) {
            // Clears a half-built recorder and locks the camera again.
            releaseRecorder();
            setTip("录像失败");
        }
    }

    private void stopRecord() {
        // Removed first because both the cap task and a user release reach here; after one stop,
        // the second call ends at the recording check.
        handler.removeCallbacks(stopRecordTask);
        if (!recording) {
            return;
        }
        // Cleared before stop, so a stop that throws still leaves the state idle.
        recording = false;
        boolean ok = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, such
            // as a press released right after the recording began.
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        releaseRecorder();
        if (!ok) {
            // The unusable video file is deleted and no confirm screen opens.
            new File(videoPath).delete();
            setTip("录制时间太短");
            return;
        }
        // Takes a frame from the saved video; the result can be null.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        // The cover picture uses the same uuid as the video.
        File picture = new File(savePath, "picture_" + currentUuid + ".jpg");
        if (frame != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(picture);
                // JPEG at quality 90. Write errors are ignored, and the confirm screen still opens
                // with this path.
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException ignored) {
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        playVideo(frame, videoPath, picture.getAbsolutePath());
        openConfirm(false, picture.getAbsolutePath(), videoPath);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // reset and then release free the recorder. Locking the camera afterwards gives this
            // view back control for preview and photos.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
            }
        }
    }

    private void openConfirm(boolean isPicture, String picturePath, String video) {
        // Without a host activity the shot is saved but nothing opens.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TakePictureViewActivity.class);
        intent.putExtra("isPicture", isPicture);
        intent.putExtra("uuid", currentUuid);
        intent.putExtra("picturePath", picturePath);
        intent.putExtra("videoPath", video);
        // The host receives the confirm result under request code 0.
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void showPicture(Bitmap bitmap, boolean isVertical) {
        // A null bitmap leaves the view as it was.
        if (bitmap != null) {
            pictureView.setImageBitmap(bitmap);
            pictureView.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the video's first frame (bitmap) over the preview.
     */
    @Override
    public void playVideo(Bitmap bitmap, String url, String handPath) {
        showPicture(bitmap, true);
    }

    @Override
    public void stopVideo() {
        pictureView.setVisibility(GONE);
    }

    /**
     * Back to the live preview, ready for another shot.
     */
    @Override
    public void resetState(int type) {
        // Hides and clears the still, restores the mode's tip, and restarts the preview that
        // takePicture stopped.
        stopVideo();
        pictureView.setImageDrawable(null);
        setTip(canRecord ? "轻触拍照，按住摄像" : "轻触拍照");
        startPreviewCallback();
    }

    /**
     * The shot was accepted: the preview stays hidden behind it.
     */
    @Override
    public void confirmState(int type) {
        // Only shows the still view; the camera is left as it is.
        pictureView.setVisibility(VISIBLE);
    }
}
