// Stand-in for the Agora RTC SDK (io.agora.rtc), which no registry serves and whose streaming
// service can't be had here: the SurfaceView renderer used as the local preview. It draws the
// NV21 frames it is handed onto its surface, turned by the frame's rotation and cropped to fill.
package io.agora.rtc.mediaio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.opengl.EGLContext;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;

/**
 * Frames are drawn on the CPU: each NV21 frame is turned into a JPEG, decoded and painted through
 * a Canvas, and frames in any other format are dropped. The shared EGL context, buffer type and
 * pixel format are only stored, whereas the SDK's view renders through OpenGL.
 */
public class AgoraSurfaceView extends SurfaceView implements IVideoSink {

    private EGLContext mSharedContext;
    private MediaIO.BufferType mBufferType = MediaIO.BufferType.BYTE_ARRAY;
    private MediaIO.PixelFormat mPixelFormat = MediaIO.PixelFormat.NV21;
    private volatile boolean mStarted;

    public AgoraSurfaceView(Context context) {
        super(context);
    }

    /** The EGL context of the source's textures; null when the source sends byte frames only. */
    public void init(EGLContext sharedContext) {
        mSharedContext = sharedContext;
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
        mBufferType = bufferType;
    }

    public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
        mPixelFormat = pixelFormat;
    }

    @Override
    public boolean onInitialize() {
        return true;
    }

    @Override
    public boolean onStart() {
        mStarted = true;
        return true;
    }

    @Override
    public void onStop() {
        mStarted = false;
    }

    @Override
    public void onDispose() {
        mStarted = false;
        mSharedContext = null;
    }

    @Override
    public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
        if (!mStarted || data == null || format != MediaIO.PixelFormat.NV21.intValue()) {
            return;
        }
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 80, jpeg);
        Bitmap frame = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        if (frame == null) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            frame.recycle();
            return;
        }
        try {
            boolean sideways = rotation % 180 != 0;
            float frameW = sideways ? height : width;
            float frameH = sideways ? width : height;
            float scale = Math.max(canvas.getWidth() / frameW, canvas.getHeight() / frameH);
            Matrix matrix = new Matrix();
            matrix.postTranslate(-width / 2f, -height / 2f);
            matrix.postRotate(rotation);
            matrix.postScale(scale, scale);
            matrix.postTranslate(canvas.getWidth() / 2f, canvas.getHeight() / 2f);
            canvas.drawColor(0xff000000);
            canvas.drawBitmap(frame, matrix, null);
        } finally {
            holder.unlockCanvasAndPost(canvas);
            frame.recycle();
        }
    }
}
