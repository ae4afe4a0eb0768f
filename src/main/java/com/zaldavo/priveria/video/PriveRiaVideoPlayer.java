/*
 * Runs each playback on its own worker thread, which opens the URL with an FFmpegFrameGrabber,
 * converts every grabbed image to a Bitmap and draws it onto texture_view, then posts the UI
 * changes (state text, frame rate, drag layout, video info listener) back to the main thread. The
 * volatile playing flag is the shared stop signal: start_bt sets it, stopPlay and releasePlay
 * clear it, and the worker checks it before each frame. When the worker ends it posts a last step
 * that resets the button and shows the failure text or reports PLAYBACK_FINISH. setVideoUrl and
 * the listeners need to be set before start_bt.
 */
package com.zaldavo.priveria.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldavo.priveria.ui.DragLayout;
import com.zaldavo.priveria.ui.MessageLayoutTop;
import com.tool.utils.LogUtil;

import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;

/**
 * Plays a live (RTMP/FLV) or recorded video into texture_view: FFmpeg grabs the frames on a
 * thread of its own and each picture is drawn scaled to the view. start_bt starts and stops the
 * playing, fps_tv and info_tv show the frame rate and the state. A stream that ends reports
 * PLAYBACK_FINISH; releasePlay stops and reports EXIT.
 */
public class PriveRiaVideoPlayer extends FrameLayout {

    public enum PlayingStatus {
        EXIT, PLAYBACK_FINISH
    }

    public interface PlayingStatusListener {
        void onStatusChange(String errorCode, PlayingStatus playingStatus);
    }

    /**
     * Nothing in this class assigns these views, so they must be bound from outside before
     * initPlayer or start_bt runs.
     */
    TextureView texture_view;
    TextView fps_tv;
    TextView info_tv;
    public Button start_bt;

    private String videoUrl;
    private DragLayout dragLayout;
    private MessageLayoutTop.UpdateVideoInfoListener updateVideoInfoListener;
    private PlayingStatusListener playingStatusListener;
    /**
     * Volatile because the worker thread reads it in its grab loop while the UI thread sets and
     * clears it.
     */
    private volatile boolean playing;
    /**
     * The current worker; the worker's final post compares itself with this field to tell whether
     * it is still the current playback.
     */
    private Thread playThread;
    /**
     * Degrees by which draw turns the picture; addRotationButton keeps it at 0 or 180.
     */
    private int rotation;

    public PriveRiaVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void printf(String msg) {
        LogUtil.w(PriveRiaVideoPlayer.class, msg);
    }

    /** After the views are bound: the state shows in info_tv until the first picture. */
    void initPlayer() {
        info_tv.setText("");
        fps_tv.setText("");
    }

    /** Starts playing the URL set, or stops what plays. */
    public void start_bt() {
        // A second press while playing stops instead of starting.
        if (playing) {
            stopPlay();
            return;
        }
        if (videoUrl == null || videoUrl.isEmpty()) {
            info_tv.setText("没有可播放的视频");
            return;
        }
        // Set before the thread starts so the worker's loop condition holds from its first check.
        playing = true;
        info_tv.setText("正在连接…");
        start_bt.setText("停止");
        // Copied so a later setVideoUrl does not change the stream this worker opens.
        final String url = videoUrl;
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                play(url);
            }
        }, "PriveRiaVideoPlayer");
        playThread.start();
    }

    private void play(String url) {
        FFmpegFrameGrabber grabber = null;
        boolean finished = false;
        String error = null;
        try {
            grabber = new FFmpegFrameGrabber(url);
            grabber.start();
            AndroidFrameConverter converter = new AndroidFrameConverter();
            final long startTime = System.currentTimeMillis();
            long frames = 0;
            Frame frame;
            // Ends when playing is cleared or when grabImage returns null at the stream's end.
            while (playing && (frame = grabber.grabImage()) != null) {
                frames++;
                draw(converter.convert(frame));
                // Average rate since the start: 50 frames after 2000 ms give 50 * 1000 / 2000 =
                // 25.0 fps; the max with 1 avoids dividing by zero when the first frame comes in
                // the same millisecond.
                final float fps = frames * 1000f / Math.max(1, System.currentTimeMillis() - startTime);
                // Views may change only on the main thread, so each frame's text and listener
                // calls are posted.
                post(new Runnable() {
                    @Override
                    public void run() {
                        info_tv.setText("");
                        fps_tv.setText(String.format("%.1f fps", fps));
                        if (dragLayout != null) {
                            // Dragging is enabled once, on the first posted frame, and the
                            // reference is dropped so later frames skip this step.
                            dragLayout.enableDragged(true);
                            dragLayout = null;
                        }
                        if (updateVideoInfoListener != null) {
                            updateVideoInfoListener.onUpdateVideoInfo(videoUrl, fps, startTime);
                        }
                    }
                });
            }
            // True only when the stream ran out while still playing; a stop clears playing first,
            // so a stopped playback is not reported as finished.
            finished = playing;
        } catch (Throwable e) {
            // Any Throwable becomes the failure text shown by the final post, rather than ending
            // the thread unreported.
            error = String.valueOf(e);
            printf("play " + url + ": " + e);
        } finally {
            if (grabber != null) {
                try {
                    // Released in finally, so the grabber is closed whether the loop ended, was
                    // stopped or threw.
                    grabber.release();
                } catch (Throwable ignored) {
                }
            }
        }
        final boolean ended = finished;
        final String failure = error;
        final Thread self = Thread.currentThread();
        post(new Runnable() {
            @Override
            public void run() {
                // Skipped when a newer playback has replaced this worker; after stopPlay the field
                // is null, so a stopped worker still resets the button.
                if (playThread != null && playThread != self) {
                    return;
                }
                playing = false;
                start_bt.setText("播放");
                if (failure != null) {
                    info_tv.setText("播放失败：" + failure);
                } else if (ended && playingStatusListener != null) {
                    playingStatusListener.onStatusChange("0", PlayingStatus.PLAYBACK_FINISH);
                }
            }
        });
    }

    private void draw(Bitmap bitmap) {
        // Frames that fail to convert, or that arrive before the surface is ready, are dropped.
        if (bitmap == null || !texture_view.isAvailable()) {
            return;
        }
        Canvas canvas = texture_view.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.save();
        // Rotating about the centre keeps a 180-degree turn inside the view.
        canvas.rotate(rotation, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        // The whole bitmap is stretched to the canvas, so the picture fills the view whatever its
        // aspect ratio.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        canvas.restore();
        texture_view.unlockCanvasAndPost(canvas);
    }

    private void stopPlay() {
        playing = false;
        if (playThread != null) {
            // The interrupt comes in addition to the cleared flag, which the loop checks before
            // each grab.
            playThread.interrupt();
            playThread = null;
        }
    }

    /** The drag layout the player lies in; it may be dragged once a picture shows. */
    public void registerDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    public void setUpdateVideoInfoListener(MessageLayoutTop.UpdateVideoInfoListener listener) {
        updateVideoInfoListener = listener;
    }

    public void setPlayingStatusListener(PlayingStatusListener listener) {
        playingStatusListener = listener;
    }

    public void setVideoUrl(String url) {
        videoUrl = url;
    }

    /** A tap on the button turns the picture by 180 degrees. */
    public void addRotationButton(View button) {
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 0 and 180, since (180 + 180) % 360 = 0; the next drawn frame
                // takes the new angle.
                rotation = (rotation + 180) % 360;
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Stops playing and tells the listener the player is left. */
    public void releasePlay() {
        // EXIT is reported at once, while the worker may still be finishing its last frame.
        stopPlay();
        if (playingStatusListener != null) {
            playingStatusListener.onStatusChange("0", PlayingStatus.EXIT);
        }
    }
}
