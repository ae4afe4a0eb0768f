// Stand-in for the Kingsoft Cloud player SDK (com.ksyun.media.player), which no registry serves
// and whose native decoder can't be had here: a TextureView that goes through the player's
// states and reports them through its listeners on the main thread. prepareAsync reports the
// video size (a nominal 720x1280 portrait frame, as nothing is decoded) and prepared; start
// reports video and audio rendering start; reload reports reloaded and rendering start. The
// length of a stream is unknown (duration 0), the position is the time spent playing, and the
// view itself shows no picture.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import java.io.IOException;

public class KSYTextureView extends TextureView implements IMediaPlayer {

    private static final int VIDEO_WIDTH = 720;
    private static final int VIDEO_HEIGHT = 1280;

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, END }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.IDLE;
    private String dataSource;
    private boolean renderingStarted;
    private int videoWidth;
    private int videoHeight;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private int videoScalingMode;
    private float bufferTimeMax;
    private int prepareTimeout;
    private int readTimeout;
    private boolean inBackground;
    private long playedMs;
    private long playingSince = -1;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** Seconds of stream the player may buffer. */
    public void setBufferTimeMax(float seconds) {
        bufferTimeMax = seconds;
    }

    /** Seconds allowed for preparing and for each read. */
    public void setTimeout(int prepareTimeout, int readTimeout) {
        this.prepareTimeout = prepareTimeout;
        this.readTimeout = readTimeout;
    }

    public void setDataSource(String path) throws IOException {
        if (state != State.IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        dataSource = path;
        state = State.INITIALIZED;
    }

    public void prepareAsync() {
        if (state != State.INITIALIZED && state != State.STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = State.PREPARING;
        renderingStarted = false;
        playedMs = 0;
        playingSince = -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.PREPARING) {
                    return;
                }
                if (TextUtils.isEmpty(dataSource)) {
                    state = State.IDLE;
                    if (onErrorListener != null) {
                        onErrorListener.onError(KSYTextureView.this, 1, MEDIA_ERROR_IO);
                    }
                    return;
                }
                state = State.PREPARED;
                reportVideoSize();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(KSYTextureView.this);
                }
            }
        });
    }

    public void start() {
        if (state != State.PREPARED && state != State.PAUSED && state != State.STARTED) {
            return;
        }
        state = State.STARTED;
        if (playingSince < 0) {
            playingSince = SystemClock.uptimeMillis();
        }
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (state == State.STARTED) {
                        reportInfo(MEDIA_INFO_VIDEO_RENDERING_START);
                        reportInfo(MEDIA_INFO_AUDIO_RENDERING_START);
                    }
                }
            });
        }
    }

    public void pause() {
        if (state == State.STARTED) {
            holdPosition();
            state = State.PAUSED;
        }
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    /** Switches to another stream and carries on playing it. */
    public void reload(String path, boolean flushBuffer) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        dataSource = path;
        if (state != State.STARTED && state != State.PAUSED && state != State.PREPARED) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.STARTED && state != State.PAUSED && state != State.PREPARED) {
                    return;
                }
                reportVideoSize();
                reportInfo(MEDIA_INFO_RELOADED);
                if (state == State.STARTED) {
                    reportInfo(MEDIA_INFO_VIDEO_RENDERING_START);
                }
            }
        });
    }

    public void stop() {
        holdPosition();
        if (state != State.IDLE && state != State.END) {
            state = State.STOPPED;
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = State.IDLE;
        dataSource = null;
        renderingStarted = false;
        videoWidth = 0;
        videoHeight = 0;
        playedMs = 0;
        playingSince = -1;
    }

    public void release() {
        reset();
        state = State.END;
    }

    public void runInForeground() {
        inBackground = false;
    }

    public void runInBackground(boolean keepAudio) {
        inBackground = true;
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public void setVideoScalingMode(int mode) {
        videoScalingMode = mode;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** Length in milliseconds; 0, as the stand-in decodes nothing and so never knows it. */
    public long getDuration() {
        return 0;
    }

    /** Milliseconds spent playing since the source was prepared. */
    public long getCurrentPosition() {
        return playingSince < 0 ? playedMs : playedMs + SystemClock.uptimeMillis() - playingSince;
    }

    private void holdPosition() {
        if (playingSince >= 0) {
            playedMs += SystemClock.uptimeMillis() - playingSince;
            playingSince = -1;
        }
    }

    private void reportVideoSize() {
        videoWidth = VIDEO_WIDTH;
        videoHeight = VIDEO_HEIGHT;
        if (onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(this, videoWidth, videoHeight, 1, 1);
        }
    }

    private void reportInfo(int what) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, what, 0);
        }
    }
}
