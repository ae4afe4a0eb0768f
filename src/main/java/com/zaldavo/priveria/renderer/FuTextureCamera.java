/*
 * Runs a camera capture source for the RTC engine on a private Handler thread. onInitialize starts
 * the thread and stores the consumer, and onStart posts the camera opening to that thread. Each
 * preview frame then goes through onFrame, first to the listener and then to the consumer, and its
 * buffer is queued back to the camera. onPause, onStop, switchCameraFacing and
 * setExposureCompensation are also posted, so camera fields change only on that thread. release
 * closes the camera and ends the thread, and after it every post returns false until onInitialize
 * runs again.
 */
package com.zaldavo.priveria.renderer;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;

/**
 * The camera capture source of the live room: set on the RtcEngine with setVideoSource, it opens
 * the camera (front first) when the engine starts it, hands each preview frame to the capture
 * listener (the beauty renderer) and then to the engine's consumer as an NV21 byte frame turned by
 * the camera's orientation. All camera work runs on its own thread.
 */
public class FuTextureCamera implements IVideoSource {

    private static final String TAG = FuTextureCamera.class.getSimpleName();
    /**
     * Number of preview byte buffers kept queued, so the camera can fill one while another is
     * being handed on; frames arriving with no buffer free are dropped by the camera.
     */
    private static final int BUFFER_COUNT = 3;

    public interface OnCaptureListener {
        /** Returns the texture to send on; this capturer sends the bytes, so it is not used. */
        int onTextureBufferAvailable(int textureID, byte[] textureBuffer, int width, int height);

        void onCapturerStarted();

        void onCapturerStopped();

        void onCameraSwitched(int oldCameraOrientation, int newCameraOrientation);
    }

    private final int mWantedWidth;
    private final int mWantedHeight;
    private HandlerThread mCameraThread;
    private Handler mCameraHandler;
    private OnCaptureListener mOnCaptureListener;
    /**
     * Written on the engine's thread by onInitialize and release and read on the camera thread in
     * onFrame, hence volatile.
     */
    private volatile IVideoFrameConsumer mConsumer;

    // Camera thread only.
    private Camera mCamera;
    private SurfaceTexture mPreviewTexture;
    /**
     * The wanted facing, starting with the front camera; openCamera overwrites it with the facing
     * it actually opened, so a device without that facing ends up recording the facing of camera
     * 0.
     */
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Mounting rotation in degrees from CameraInfo, passed with every frame as its rotation and
     * reported before and after a switch.
     */
    private int mCameraOrientation;
    /**
     * Preview size the camera actually accepted, which can differ from the wanted size; frame
     * sizes and buffer sizes use these, not mWantedWidth and mWantedHeight.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    // The open camera's exposure compensation: its range and the value set.
    private volatile int mMinExposure;
    private volatile int mMaxExposure;
    private volatile int mExposure;

    public FuTextureCamera(Context context, int width, int height) {
        mWantedWidth = width;
        mWantedHeight = height;
    }

    public void setOnCaptureListener(OnCaptureListener listener) {
        mOnCaptureListener = listener;
    }

    /**
     * The EGL context frames are drawn in. Frames leave this capturer as byte arrays, so there is
     * none: null.
     */
    public EGLContext getEglContext() {
        return null;
    }

    /**
     * A second call keeps the running thread and only swaps the consumer.
     */
    @Override
    public boolean onInitialize(IVideoFrameConsumer consumer) {
        mConsumer = consumer;
        synchronized (this) {
            if (mCameraThread == null) {
                mCameraThread = new HandlerThread(TAG);
                mCameraThread.start();
                mCameraHandler = new Handler(mCameraThread.getLooper());
            }
        }
        return true;
    }

    @Override
    public boolean onStart() {
        // Returns false when onInitialize has not run or release has ended the thread; a camera
        // that is already open is left as it is.
        return post(new Runnable() {
            @Override
            public void run() {
                if (mCamera == null && openCamera()) {
                    if (mOnCaptureListener != null) {
                        mOnCaptureListener.onCapturerStarted();
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        onPause();
    }

    /** Closes the camera; onStart opens it again. */
    public void onPause() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mCamera != null) {
                    closeCamera();
                    if (mOnCaptureListener != null) {
                        mOnCaptureListener.onCapturerStopped();
                    }
                }
            }
        });
    }

    @Override
    public void onDispose() {
        release();
    }

    /** Closes the camera and ends the camera thread. */
    public void release() {
        // The close is posted before the thread quits; quitSafely still runs messages already due,
        // so the camera is released before the looper ends.
        onPause();
        synchronized (this) {
            if (mCameraThread != null) {
                mCameraThread.quitSafely();
                mCameraThread = null;
                mCameraHandler = null;
            }
        }
        mConsumer = null;
    }

    @Override
    public int getBufferType() {
        return MediaIO.BufferType.BYTE_ARRAY.intValue();
    }

    /** Turns to the other camera when one is open. */
    public void switchCameraFacing() {
        post(new Runnable() {
            @Override
            public void run() {
                // The old orientation is saved before closing because openCamera overwrites it; if
                // reopening fails, no camera stays open and no switch is reported.
                if (mCamera == null || Camera.getNumberOfCameras() < 2) {
                    return;
                }
                int oldOrientation = mCameraOrientation;
                closeCamera();
                mCameraFacing = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                        ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
                if (openCamera() && mOnCaptureListener != null) {
                    mOnCaptureListener.onCameraSwitched(oldOrientation, mCameraOrientation);
                }
            }
        });
    }

    public int getMinExposureCompensation() {
        return mMinExposure;
    }

    public int getMaxExposureCompensation() {
        return mMaxExposure;
    }

    public int getExposureCompensation() {
        return mExposure;
    }

    /** Sets the open camera's exposure compensation, kept within its range. */
    public void setExposureCompensation(final int value) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mCamera == null) {
                    return;
                }
                Camera.Parameters parameters = mCamera.getParameters();
                // Clamped into the camera's range, for example range -12..12 and value 20 gives
                // 12; the value then read back is what the getter reports.
                parameters.setExposureCompensation(Math.max(mMinExposure, Math.min(mMaxExposure, value)));
                mCamera.setParameters(parameters);
                mExposure = mCamera.getParameters().getExposureCompensation();
            }
        });
    }

    /**
     * Synchronized with the blocks in onInitialize and release, so the handler cannot be cleared
     * between the null check and the post.
     */
    private synchronized boolean post(Runnable task) {
        return mCameraHandler != null && mCameraHandler.post(task);
    }

    // Camera thread only. Takes the wanted facing, or else the first camera there is.
    private boolean openCamera() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            Log.w(TAG, "no camera");
            return false;
        }
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Uses the first camera with the wanted facing; cameraId stays 0 when none matches.
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mCameraFacing) {
                cameraId = i;
                break;
            }
        }
        try {
            Camera.getCameraInfo(cameraId, info);
            mCameraFacing = info.facing;
            mCameraOrientation = info.orientation;
            mCamera = Camera.open(cameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(parameters);
            // Range and current value come from the parameters object just set, before the camera
            // is read again for its preview size.
            mMinExposure = parameters.getMinExposureCompensation();
            mMaxExposure = parameters.getMaxExposureCompensation();
            mExposure = parameters.getExposureCompensation();
            Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
            mPreviewWidth = previewSize.width;
            mPreviewHeight = previewSize.height;
            // The preview needs a target; frames are taken from the callback, not this texture.
            mPreviewTexture = new SurfaceTexture(0);
            mCamera.setPreviewTexture(mPreviewTexture);
            // NV21 has 12 bits per pixel, so a 1280x720 preview needs 1280*720*12/8 = 1382400
            // bytes per buffer.
            int bufferSize = mPreviewWidth * mPreviewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            for (int i = 0; i < BUFFER_COUNT; i++) {
                mCamera.addCallbackBuffer(new byte[bufferSize]);
            }
            mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    onFrame(data, camera);
                }
            });
            mCamera.startPreview();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "camera open failed", e);
            // Clears whatever part was opened before the failure, so mCamera is null whenever this
            // returns false.
            closeCamera();
            return false;
        }
    }

    // Camera thread only.
    private void closeCamera() {
        if (mCamera != null) {
            try {
                // The callback is removed before stopping, so no frame arrives for a camera that
                // is being released; release runs in finally even if stopPreview throws.
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
            } finally {
                mCamera.release();
                mCamera = null;
            }
        }
        if (mPreviewTexture != null) {
            mPreviewTexture.release();
            mPreviewTexture = null;
        }
    }

    // Camera thread only.
    private void onFrame(byte[] data, Camera camera) {
        // Frames from a camera that was already closed, for example just before a switch, are
        // dropped without queueing their buffer back.
        if (data == null || camera != mCamera) {
            return;
        }
        if (mOnCaptureListener != null) {
            mOnCaptureListener.onTextureBufferAvailable(0, data, mPreviewWidth, mPreviewHeight);
        }
        IVideoFrameConsumer consumer = mConsumer;
        if (consumer != null) {
            consumer.consumeByteArrayFrame(data, MediaIO.PixelFormat.NV21.intValue(), mPreviewWidth, mPreviewHeight,
                    mCameraOrientation, SystemClock.elapsedRealtime());
        }
        // Must come last: once the buffer is back in the queue the camera may write the next frame
        // into the same array.
        camera.addCallbackBuffer(data);
    }

    // The supported size closest in area to the wanted one.
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        // With no list the preview size is left unset and the camera keeps its default.
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        int wanted = mWantedWidth * mWantedHeight;
        for (Camera.Size size : sizes) {
            if (size.width == mWantedWidth && size.height == mWantedHeight) {
                return size;
            }
            // An exact match returns at once; otherwise the smallest area difference wins, with
            // ties keeping the earlier size. Wanted 640x480 (307200): 800x600 differs by 172800
            // and 640x360 by 76800, so 640x360 is chosen.
            if (best == null || Math.abs(size.width * size.height - wanted) < Math.abs(best.width * best.height - wanted)) {
                best = size;
            }
        }
        return best;
    }
}
