package com.zaldavo.priveria.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.zaldavo.priveria.event.FlashEndEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Plays a gift or ride animation kept on disk as a folder of frame images (PNG, JPG or WEBP, in
 * file-name order), fitted into the view. When the folder holds a sub-folder with the animation's
 * name, the frames are read from there. An optional bitmap (the gift's picture) is drawn in the
 * middle while the frames play. When the last round ends a FlashEndEvent names the folder, and the
 * view shows nothing until it is played again.
 */
public class FlashView extends View {

    private static final long FRAME_MILLIS = 80;

    private final List<Bitmap> frames = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    private Bitmap centerBitmap;
    private String folder;
    private int frameIndex = -1;
    private int roundsLeft;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            frameIndex++;
            if (frameIndex >= frames.size()) {
                roundsLeft--;
                if (roundsLeft <= 0) {
                    finishPlay();
                    return;
                }
                frameIndex = 0;
            }
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public FlashView(Context context) {
        super(context);
    }

    /**
     * Loads the frames of the animation called name from the folder at path, dropping the frames
     * loaded before.
     */
    public void reload(String name, String path) {
        reload(name, path, null);
    }

    public void reload(String name, String path, Bitmap bitmap) {
        removeCallbacks(nextFrame);
        clearBitmap();
        this.folder = path;
        this.centerBitmap = bitmap;
        if (path == null) {
            return;
        }
        File dir = new File(path);
        if (name != null && new File(dir, name).isDirectory()) {
            dir = new File(dir, name);
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String fileName = file.getName().toLowerCase(Locale.US);
            if (file.isFile() && (fileName.endsWith(".png") || fileName.endsWith(".jpg")
                    || fileName.endsWith(".jpeg") || fileName.endsWith(".webp"))) {
                Bitmap frame = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (frame != null) {
                    frames.add(frame);
                }
            }
        }
    }

    /**
     * Plays the loaded frames times rounds (at least one). With no frames the end is reported at
     * once.
     */
    public void play(String name, int times) {
        removeCallbacks(nextFrame);
        roundsLeft = Math.max(1, times);
        if (frames.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    finishPlay();
                }
            });
            return;
        }
        frameIndex = 0;
        invalidate();
        postDelayed(nextFrame, FRAME_MILLIS);
    }

    private void finishPlay() {
        frameIndex = -1;
        invalidate();
        FlashEndEvent event = new FlashEndEvent();
        event.flashname = folder;
        EventBus.getDefault().post(event);
    }

    /**
     * Stops playing and frees the frames.
     */
    public void clearBitmap() {
        removeCallbacks(nextFrame);
        frameIndex = -1;
        for (Bitmap frame : frames) {
            if (frame != null && !frame.isRecycled()) {
                frame.recycle();
            }
        }
        frames.clear();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameIndex < 0 || frameIndex >= frames.size()) {
            return;
        }
        Bitmap frame = frames.get(frameIndex);
        if (frame == null || frame.isRecycled()) {
            return;
        }
        drawFitted(canvas, frame, getWidth(), getHeight());
        if (centerBitmap != null && !centerBitmap.isRecycled()) {
            drawFitted(canvas, centerBitmap, getWidth() / 4f, getHeight() / 4f);
        }
    }

    private void drawFitted(Canvas canvas, Bitmap bitmap, float boxWidth, float boxHeight) {
        float scale = Math.min(boxWidth / bitmap.getWidth(), boxHeight / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dst.set(left, top, left + w, top + h);
        canvas.drawBitmap(bitmap, src, dst, paint);
    }
}
