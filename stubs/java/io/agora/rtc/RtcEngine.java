// Stand-in for the Agora RTC SDK (io.agora.rtc), which no registry serves and whose streaming
// service can't be had here: one engine per process. Joining a channel succeeds at once: the
// engine starts the video source and the local renderer and reports onJoinChannelSuccess on its
// own worker thread, as the SDK does. Frames from the source go to the local renderer only; no
// remote user ever joins and publishing to a CDN does nothing beyond keeping the settings.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Channel profile, client role, encoder configuration and remote canvases are only stored here and
 * shape nothing, whereas the SDK encodes, sends and draws by them. This engine also never calls
 * onError, onWarning, onRtcStats, onLastmileQuality, onUserJoined or onFirstRemoteVideoDecoded on
 * the handler.
 */
public class RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_REFUSED = -5;

    private static RtcEngine sInstance;

    private final IRtcEngineEventHandler mHandler;
    private final HandlerThread mWorkerThread;
    private final Handler mWorker;

    private int mChannelProfile;
    private int mClientRole = IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER;
    private boolean mVideoEnabled;
    private String mLogFile;
    private VideoEncoderConfiguration mEncoderConfiguration;
    // The source, the renderer and their states are changed on the worker thread only.
    private IVideoSource mVideoSource;
    private boolean mSourceInitialized;
    private volatile IVideoSink mLocalRenderer;
    private boolean mRendererInitialized;
    private final Map<Integer, VideoCanvas> mRemoteCanvases = new HashMap<>();
    private LiveTranscoding mLiveTranscoding;
    private final Set<String> mPublishUrls = new LinkedHashSet<>();

    private String mChannel;
    private int mUid;
    private volatile long mJoinTime;
    private volatile boolean mFirstFrameReported;

    private final IVideoFrameConsumer mConsumer = new IVideoFrameConsumer() {
        @Override
        public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
            IVideoSink renderer = mLocalRenderer;
            if (renderer != null) {
                renderer.consumeByteArrayFrame(data, format, width, height, rotation, timestamp);
            }
            if (!mFirstFrameReported) {
                mFirstFrameReported = true;
                final boolean sideways = rotation % 180 != 0;
                final int w = sideways ? height : width;
                final int h = sideways ? width : height;
                mWorker.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.onFirstLocalVideoFrame(w, h, elapsed());
                    }
                });
            }
        }
    };

    private RtcEngine(Context context, IRtcEngineEventHandler handler) {
        mHandler = handler;
        mWorkerThread = new HandlerThread("RtcEngine");
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    /** Returns the engine, creating it on the first call; later calls keep the first handler. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId) || handler == null) {
            throw new IllegalArgumentException("context, appId and handler are required");
        }
        if (sInstance == null) {
            sInstance = new RtcEngine(context, handler);
        }
        return sInstance;
    }

    /** Leaves any channel, releases the source and renderer and ends the worker thread. */
    public static synchronized void destroy() {
        final RtcEngine engine = sInstance;
        if (engine == null) {
            return;
        }
        sInstance = null;
        // The release runs later on the worker thread, so destroy returns before the source and
        // renderer are stopped and disposed, unlike the SDK, whose destroy returns only once the
        // engine is released.
        engine.mWorker.post(new Runnable() {
            @Override
            public void run() {
                engine.stopMedia();
                if (engine.mVideoSource != null && engine.mSourceInitialized) {
                    engine.mVideoSource.onDispose();
                }
                if (engine.mLocalRenderer != null && engine.mRendererInitialized) {
                    engine.mLocalRenderer.onDispose();
                }
                engine.mSourceInitialized = false;
                engine.mRendererInitialized = false;
            }
        });
        engine.mWorkerThread.quitSafely();
    }

    public static String getSdkVersion() {
        // A fixed string here, unlike the SDK, which reports its own version.
        return "stand-in";
    }

    public static SurfaceView CreateRendererView(Context context) {
        // A plain SurfaceView that nothing draws into, unlike the SDK's renderer view, which the
        // engine draws video into once the view is bound to a canvas.
        return new SurfaceView(context);
    }

    public synchronized int setChannelProfile(int profile) {
        mChannelProfile = profile;
        return 0;
    }

    public synchronized int setClientRole(int role) {
        mClientRole = role;
        return 0;
    }

    public synchronized int enableVideo() {
        mVideoEnabled = true;
        return 0;
    }

    /** Kept only: the stand-in writes no log. */
    public synchronized int setLogFile(String filePath) {
        mLogFile = filePath;
        return 0;
    }

    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        if (config == null) {
            return ERR_INVALID_ARGUMENT;
        }
        mEncoderConfiguration = config;
        return 0;
    }

    /** Replaces the video source; a source set before is disposed. */
    public synchronized boolean setVideoSource(final IVideoSource source) {
        final boolean inChannel = mChannel != null;
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                if (mVideoSource == source) {
                    return;
                }
                if (mVideoSource != null && mSourceInitialized) {
                    mVideoSource.onStop();
                    mVideoSource.onDispose();
                }
                mVideoSource = source;
                mSourceInitialized = false;
                if (inChannel) {
                    startSource();
                }
            }
        });
        return true;
    }

    /** Replaces the local renderer; a renderer set before is disposed. */
    public synchronized int setLocalVideoRenderer(final IVideoSink renderer) {
        final boolean inChannel = mChannel != null;
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                if (mLocalRenderer == renderer) {
                    return;
                }
                if (mLocalRenderer != null && mRendererInitialized) {
                    mLocalRenderer.onStop();
                    mLocalRenderer.onDispose();
                }
                mLocalRenderer = renderer;
                mRendererInitialized = false;
                if (inChannel) {
                    startRenderer();
                }
            }
        });
        return 0;
    }

    public synchronized int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null) {
            return ERR_INVALID_ARGUMENT;
        }
        mRemoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    /**
     * Joins at once. A uid of 0 gets one made by the engine. onJoinChannelSuccess follows on the
     * worker thread.
     */
    public synchronized int joinChannel(String token, final String channelName, String optionalInfo, int uid) {
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (mChannel != null) {
            return ERR_REFUSED;
        }
        mChannel = channelName;
        // With uid 0 this engine picks a uid itself, from 1 to Integer.MAX_VALUE - 1 (nextInt
        // gives 0 to MAX_VALUE - 2, plus one), whereas the SDK has its server assign one.
        mUid = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        mJoinTime = SystemClock.elapsedRealtime();
        mFirstFrameReported = false;
        final int joinedUid = mUid;
        final boolean withVideo = mVideoEnabled;
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                if (withVideo) {
                    startRenderer();
                    startSource();
                }
                mHandler.onJoinChannelSuccess(channelName, joinedUid, elapsed());
            }
        });
        return 0;
    }

    /** Stops the source and reports onLeaveChannel on the worker thread. */
    public synchronized int leaveChannel() {
        if (mChannel == null) {
            return 0;
        }
        mChannel = null;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - mJoinTime) / 1000);
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                if (mVideoSource != null && mSourceInitialized) {
                    mVideoSource.onStop();
                }
                mHandler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    /** Stops drawing the local preview. */
    public synchronized int stopPreview() {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                if (mLocalRenderer != null && mRendererInitialized) {
                    mLocalRenderer.onStop();
                }
            }
        });
        return 0;
    }

    /** Kept for the CDN stream; nothing is published. */
    public synchronized int setLiveTranscoding(LiveTranscoding transcoding) {
        if (transcoding == null) {
            return ERR_INVALID_ARGUMENT;
        }
        mLiveTranscoding = transcoding;
        return 0;
    }

    /** Kept only; nothing is pushed to the URL. */
    public synchronized int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (TextUtils.isEmpty(url)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (mChannel == null) {
            return ERR_NOT_READY;
        }
        mPublishUrls.add(url);
        return 0;
    }

    public synchronized int removePublishStreamUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return ERR_INVALID_ARGUMENT;
        }
        mPublishUrls.remove(url);
        return 0;
    }

    // Worker thread only.
    private void startSource() {
        if (mVideoSource == null) {
            return;
        }
        if (!mSourceInitialized) {
            mSourceInitialized = mVideoSource.onInitialize(mConsumer);
        }
        if (mSourceInitialized) {
            mVideoSource.onStart();
        }
    }

    // Worker thread only.
    private void startRenderer() {
        if (mLocalRenderer == null) {
            return;
        }
        if (!mRendererInitialized) {
            mRendererInitialized = mLocalRenderer.onInitialize();
        }
        if (mRendererInitialized) {
            mLocalRenderer.onStart();
        }
    }

    // Worker thread only.
    private void stopMedia() {
        if (mVideoSource != null && mSourceInitialized) {
            mVideoSource.onStop();
        }
        if (mLocalRenderer != null && mRendererInitialized) {
            mLocalRenderer.onStop();
        }
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - mJoinTime);
    }
}
