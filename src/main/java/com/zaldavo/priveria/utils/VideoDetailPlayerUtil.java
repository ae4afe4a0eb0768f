/*
 * Shares one player among the items of a list: the first getKSYMediaPlayer call builds it and
 * wires its listeners, each item then hands over its player view, progress bar and spinner, and
 * refreshPlayUrl switches the source. Control moves through the listeners from there: prepare
 * starts playback and a main-thread loop that maps position onto a 0 to 1000 bar, completion
 * replays the same address, and an error ends the loop and posts an event. Every playback method
 * does nothing until getKSYMediaPlayer has run, and release clears everything only for the context
 * that built the player.
 */
package com.zaldavo.priveria.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.zaldavo.priveria.event.VideoDetailPlayerErrorEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * The one short-video player of the video detail screen, moved from item to item as the list
 * snaps (the same pattern as ui.player.KSYFloatingPlayer for live rooms). It loops the current
 * video, shows the loading spinner while buffering, moves the progress bar while playing, and
 * posts VideoDetailPlayerErrorEvent when playback fails.
 */
public class VideoDetailPlayerUtil {

    /**
     * Period of the progress loop; at 200 ms the bar moves about five times a second.
     */
    private static final int PROGRESS_INTERVAL_MS = 200;
    /**
     * Created lazily in getInstance; the synchronized method keeps two threads from each building
     * one.
     */
    private static VideoDetailPlayerUtil instance;

    /**
     * Null until getKSYMediaPlayer and again after release; the playback methods return early or
     * skip the player while it is null.
     */
    private KSYTextureView mKsyMediaPlayer;
    /**
     * The current item's views; each setter replaces the previous item's, and release sets all
     * three to null along with the player.
     */
    private View curPlayerView;
    private ProgressBar curProgressBar;
    private ProgressBar curLoadingProgressBar;
    /**
     * Kept so completion can replay it; an empty url passed to refreshPlayUrl leaves the previous
     * address here.
     */
    private String curUrl;
    /**
     * Bound to the main looper so the progress loop runs on the UI thread, where the progress bar
     * may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private VideoDetailPlayerUtil() {
    }

    public static synchronized VideoDetailPlayerUtil getInstance() {
        if (instance == null) {
            instance = new VideoDetailPlayerUtil();
        }
        return instance;
    }

    /**
     * The first caller's context builds the player and the listeners are wired once; later calls
     * return that same player whatever context they pass, until release clears it.
     */
    public KSYTextureView getKSYMediaPlayer(Context context) {
        if (mKsyMediaPlayer == null) {
            mKsyMediaPlayer = new KSYTextureView(context);
            mKsyMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mKsyMediaPlayer.setOnInfoListener(mOnInfoListener);
            mKsyMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mKsyMediaPlayer.setOnErrorListener(mOnErrorListener);
            mKsyMediaPlayer.setBufferTimeMax(2);
            mKsyMediaPlayer.setTimeout(5, 30);
        }
        return mKsyMediaPlayer;
    }

    /**
     * Releases the player and the views of the screen it was built with, when that screen is
     * destroyed; the next screen builds a new one.
     */
    public void release(Context context) {
        // A screen whose context did not build the player leaves it alone, so a screen being
        // destroyed cannot tear down a player another screen is using.
        if (mKsyMediaPlayer != null && mKsyMediaPlayer.getContext() == context) {
            // Stopped first so the loop does not keep rescheduling itself after the player is
            // gone.
            stopUpdateTimer();
            mKsyMediaPlayer.release();
            mKsyMediaPlayer = null;
            curPlayerView = null;
            curProgressBar = null;
            curLoadingProgressBar = null;
        }
    }

    public void setCurPlayerView(View view) {
        curPlayerView = view;
    }

    public void setCurProgressBar(ProgressBar progressBar) {
        curProgressBar = progressBar;
        if (curProgressBar != null) {
            // The bar works in thousandths of the video's length, matching the position * 1000 /
            // duration in progressRunnable.
            curProgressBar.setMax(1000);
            curProgressBar.setProgress(0);
        }
    }

    public void setCurLoadingProgressBar(ProgressBar progressBar) {
        curLoadingProgressBar = progressBar;
    }

    /**
     * Stops what was playing and starts url; playback begins once the player is prepared.
     */
    public void refreshPlayUrl(String url) throws IOException {
        if (mKsyMediaPlayer == null) {
            return;
        }
        stopUpdateTimer();
        mKsyMediaPlayer.stop();
        // Stop and reset clear the previous source before setDataSource takes the new one; the
        // buffer and timeout values from getKSYMediaPlayer are applied again so each new source
        // gets the same settings.
        mKsyMediaPlayer.reset();
        mKsyMediaPlayer.setBufferTimeMax(2);
        mKsyMediaPlayer.setTimeout(5, 30);
        // An empty url only stops the player: no spinner, no prepare, and curUrl keeps the last
        // address.
        if (!TextUtils.isEmpty(url)) {
            curUrl = url;
            // The spinner stays until onPrepared or the info listener hides it.
            showLoading(true);
            mKsyMediaPlayer.setDataSource(url);
            // Preparation is asynchronous; mOnPreparedListener starts playback, so nothing is
            // playing yet when this method returns.
            mKsyMediaPlayer.prepareAsync();
            mKsyMediaPlayer.runInForeground();
        }
    }

    /**
     * Play/pause toggle for a tap on the video: pausing shows playImage (the play button), resuming
     * hides it.
     */
    public void pause(ImageView playImage) {
        if (mKsyMediaPlayer == null) {
            return;
        }
        // Pausing also stops the progress loop and resuming restarts it, so the bar freezes with
        // the picture.
        if (mKsyMediaPlayer.isPlaying()) {
            mKsyMediaPlayer.pause();
            stopUpdateTimer();
            if (playImage != null) {
                playImage.setVisibility(View.VISIBLE);
            }
        } else {
            mKsyMediaPlayer.start();
            startUpdateTimer();
            if (playImage != null) {
                playImage.setVisibility(View.GONE);
            }
        }
    }

    public void stop() {
        stopUpdateTimer();
        if (mKsyMediaPlayer != null) {
            mKsyMediaPlayer.stop();
            mKsyMediaPlayer.reset();
        }
    }

    public void stopUpdateTimer() {
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Removing first keeps a single chain of posts; calling this twice otherwise would run two
     * loops and update the bar twice as often.
     */
    private void startUpdateTimer() {
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mKsyMediaPlayer != null && curProgressBar != null) {
                long duration = mKsyMediaPlayer.getDuration();
                long position = mKsyMediaPlayer.getCurrentPosition();
                if (duration > 0) {
                    // Example: at 15000 ms of a 60000 ms video, 15000 * 1000 / 60000 = 250, a
                    // quarter of the bar; a duration of 0 or less leaves the bar where it is.
                    curProgressBar.setProgress((int) (position * 1000 / duration));
                }
            }
            // Reposts itself even when the player or bar is null; only stopUpdateTimer ends the
            // loop.
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private void showLoading(boolean show) {
        if (curLoadingProgressBar != null) {
            curLoadingProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private final IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            mKsyMediaPlayer.setVideoScalingMode(2);
            mKsyMediaPlayer.start();
            showLoading(false);
            if (curPlayerView != null) {
                // The item's player view becomes visible only once a source is prepared.
                curPlayerView.setVisibility(View.VISIBLE);
            }
            startUpdateTimer();
        }
    };

    private final IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case 701: // buffering started
                    showLoading(true);
                    break;
                case 702: // buffering ended
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: // first video frame
                    showLoading(false);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Short videos loop: at the end the same address is played again from the start.
     */
    private final IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (curProgressBar != null) {
                // The bar is filled before the restart; the new prepare then starts the loop
                // again, which sets it from the new position.
                curProgressBar.setProgress(curProgressBar.getMax());
            }
            try {
                // Replaying goes through refreshPlayUrl, so the video restarts via a fresh prepare
                // and the spinner shows meanwhile.
                refreshPlayUrl(curUrl);
            } catch (IOException e) {
                Logger.d("VideoDetailPlayerUtil", "replay failed: " + e.getMessage());
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            stopUpdateTimer();
            showLoading(false);
            // The event carries no details; subscribers learn only that playback failed.
            EventBus.getDefault().post(new VideoDetailPlayerErrorEvent());
            return false;
        }
    };
}
