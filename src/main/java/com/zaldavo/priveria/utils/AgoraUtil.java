/*
 * Runs one live video session on the Agora RTC engine through a process-wide singleton. Frames
 * from a FuTextureCamera pass through FURenderer.onDrawFrame before the engine sends them, and a
 * local AgoraSurfaceView draws them. initEngine joins the channel as broadcaster and wires the
 * handler callbacks. Those callbacks hop to the UI thread to keep mUserInfo, the on-screen views
 * and the CDN transcoding layout in step as users join and leave. getFURenderer must build the
 * renderer before capture starts, initEngine must run before addPublishStreamUrl or switchCamera
 * have any effect, and onDestroy tears everything down in order.
 */
package com.zaldavo.priveria.utils;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewManager;
import android.widget.LinearLayout;

import com.faceunity.FURenderer;
import com.calrilia.emotionkeyboard.utils.DisplayUtils;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfo;
import com.zaldavo.priveria.event.StartPublishStreamEvent;
import com.zaldavo.priveria.renderer.FuTextureCamera;
import com.zaldavo.priveria.renderer.OnLiveStreamerListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.mediaio.AgoraTextureView;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class AgoraUtil {

    private static final String TAG = AgoraUtil.class.getSimpleName();
    /**
     * Canvas size in pixels that initEngine hands to initTranscoding; cdnLayout divides this
     * canvas among the users.
     */
    public static int mStreamerWidth = 640;
    public static int mStreamerHeight = 480;
    private static AgoraUtil _instance;
    private RtcEngine mRtcEngine;
    private IRtcEngineEventHandler mRtcEventHandler;
    private FuTextureCamera mFuTextureCamera;
    private FURenderer mFURenderer;
    private String mPkToken;
    private String mChannelId;
    private String mRtmpUrl;
    private int mUserId;
    /**
     * Uid of the local broadcaster, set on join success. setTranscoding passes it to cdnLayout so
     * this user always takes the top-left tile; it stays 0 until then.
     */
    private int mBigUserId = 0;
    private int mCameraOrientation;
    private AgoraTextureView mRemoteView;
    private AgoraSurfaceView agoraSurfaceView;
    private LinearLayout mContentView;
    private Activity mActivity;
    private LiveTranscoding mLiveTranscoding;

    /**
     * Every user shown, keyed by uid, including the local user added on join success. The
     * callbacks change it only inside UI-thread runnables, and onDestroy clears it.
     */
    private Map<Integer, UserInfo> mUserInfo = new HashMap<>();
    private OnLiveStreamerListener onLiveStreamerListener;

    /**
     * Lazily creates the shared instance, with a second null check inside the lock so two threads
     * racing past the first check still build only one.
     */
    public static AgoraUtil getInstance() {
        if (_instance == null) {
            synchronized (AgoraUtil.class) {
                if (_instance == null) {
                    _instance = new AgoraUtil();
                }
            }
        }
        return _instance;
    }

    public FURenderer getFURenderer(Activity activity) {
        return getFURenderer(activity, true);
    }

    /**
     * With createIfNone true, records the activity and builds a renderer only when none exists.
     * With false, it returns the current one, which is null before the first build or after
     * onDestroy.
     */
    public FURenderer getFURenderer(Activity activity, boolean createIfNone) {
        if (createIfNone) {
            this.mActivity = activity;
            // The renderer is kept across calls, so these builder options apply only to the first
            // build after start or after onDestroy.
            if (mFURenderer == null) {
                mFURenderer = new FURenderer.Builder(activity)
                        .maxFaces(4)
                        .createEGLContext(true)
                        .inputTextureType(1)
                        .build();
            }
            return mFURenderer;
        } else {
            return mFURenderer;
        }
    }

    /**
     * The activity must implement OnLiveStreamerListener or the cast below throws. surfaceView
     * must be non-null because its children are replaced further down.
     */
    public void initEngine(Activity activity, LinearLayout surfaceView, String channelId, String pkToken, int userId) {
        mChannelId = channelId;
        mUserId = userId;
        mPkToken = pkToken;
        mActivity = activity;
        mContentView = surfaceView;
        onLiveStreamerListener = (OnLiveStreamerListener) activity;
        mRtcEventHandler = new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                // The engine calls back off the UI thread, so map and view work is posted to the
                // activity.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the work if onDestroy ran before this runnable got its turn.
                        if (mRtcEngine == null) {
                            return;
                        }
                        mBigUserId = uid;
                        UserInfo userItem = new UserInfo();
                        // The local user reuses the preview view built in initEngine rather than a
                        // new renderer view, and that view is dropped below other windows now that
                        // it is in the layout.
                        userItem.view = agoraSurfaceView;
                        userItem.uid = mBigUserId;
                        userItem.view.setZOrderOnTop(false);
                        mUserInfo.put(mBigUserId, userItem);
                        if (mFURenderer != null) {
                            mFURenderer.setTrackOrientation(270, true);
                        }
                    }
                });
            }

            @Override
            public void onUserOffline(final int uid, int reason) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // remove returns null for an unknown uid, which removeUserView tolerates;
                        // the layout is then rebuilt without that user.
                        removeUserView(mUserInfo.remove(uid));
                        setTranscoding();
                    }
                });
            }


            @Override
            public void onError(int err) {
                super.onError(err);
            }

            @Override
            public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            }

            @Override
            public void onUserJoined(final int uid, int elapsed) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRtcEngine == null) {
                            return;
                        }
                        // If the same uid joins again, its old view is detached first so it is not
                        // left on screen beside the new one.
                        removeUserView(mUserInfo.get(uid));
                        UserInfo userItem = new UserInfo();
                        userItem.view = RtcEngine.CreateRendererView(mActivity);
                        userItem.uid = uid;
                        mUserInfo.put(uid, userItem);

                        if (mRtcEngine != null) {
                            mRtcEngine.setupRemoteVideo(new VideoCanvas(userItem.view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                        }
                        setTranscoding();
                        if (mContentView != null) {
                            final SurfaceView view = userItem.view;
                            if (view.getParent() != null) {
                                ((ViewManager) view.getParent()).removeView(view);
                            }
                            view.setZOrderMediaOverlay(false);
                            view.setZOrderOnTop(false);
                            // Each tile is half the screen width wide and three quarters of the
                            // width tall, below a 98 dp top margin. For example, a 1080 px screen
                            // gives 540 by 810 px.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StaticConstantClass.screenWidth / 2, (StaticConstantClass.screenWidth * 3) / 4);
                            params.topMargin = DisplayUtils.dp2px(mActivity, 98);
                            view.setLayoutParams(params);
                            mContentView.addView(view);
                        }
                        EventBus.getDefault().post(new StartPublishStreamEvent());
                    }
                });

            }

            @Override
            public void onFirstLocalVideoFrame(final int width, final int height, int elapsed) {
            }

            @Override
            public void onUserMuteVideo(final int uid, final boolean muted) {
            }

            @Override
            public void onLastmileQuality(final int quality) {
            }

            @Override
            public void onWarning(int warn) {
            }

            @Override
            public void onRtcStats(final RtcStats stats) {
            }

            @Override
            public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            }

            @Override
            public void onLeaveChannel(RtcStats stats) {
            }
        };
        // The engine is created once and reused by later calls until onDestroy; the handler built
        // above is given to the engine only in this creation branch.
        if (null == mRtcEngine) {
            String appId = mActivity.getString(R.string.agora_app_id);
            if (TextUtils.isEmpty(appId)) {
                throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
            }

            // Initiallize rtc
            try {
                mRtcEngine = RtcEngine.create(mActivity, appId, mRtcEventHandler);
            } catch (Exception e) {
                // Wraps any creation failure, keeping the original stack trace in the message.
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }

            // Live broadcasting channel profile
            mRtcEngine.setChannelProfile(1);
            mRtcEngine.enableVideo();
            // The log goes under external storage in a folder named after the package, as
            // <storage>/<package>/log/agora-rtc.log.
            mRtcEngine.setLogFile(Environment.getExternalStorageDirectory()
                    + File.separator + mActivity.getPackageName() + "/log/agora-rtc.log");
        }

        Logger.d("getSdkVersion", "getSdkVersion------>" + RtcEngine.getSdkVersion());
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x480,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        // Captures at 640 by 480, matching the encoder size set above.
        mFuTextureCamera = new FuTextureCamera(activity, 640, 480);
        mFuTextureCamera.setOnCaptureListener(new FuTextureCamera.OnCaptureListener() {
            @Override
            public int onTextureBufferAvailable(int textureID, byte[] textureBuffer, int width, int height) {
                // Each captured texture goes through the renderer, and the renderer's result is
                // handed back to the camera. mFURenderer must already be built by getFURenderer,
                // or these callbacks throw.
                return mFURenderer.onDrawFrame(textureBuffer, textureID, width, height);
            }

            @Override
            public void onCapturerStarted() {
                mFURenderer.onSurfaceCreated();
            }

            @Override
            public void onCapturerStopped() {
                mFURenderer.onSurfaceDestroyed();
            }

            @Override
            public void onCameraSwitched(int oldCameraOrientation, int newCameraOrientation) {
                mFURenderer.onCameraChange(oldCameraOrientation, newCameraOrientation);
            }
        });
        mRtcEngine.setVideoSource(mFuTextureCamera);
        agoraSurfaceView = new AgoraSurfaceView(activity);
        // Shares the camera's EGL context so the view can draw the camera's 2D textures directly.
        agoraSurfaceView.init(mFuTextureCamera.getEglContext());
        agoraSurfaceView.setBufferType(MediaIO.BufferType.TEXTURE);
        agoraSurfaceView.setPixelFormat(MediaIO.PixelFormat.TEXTURE_2D);
        // Starts above other windows; onJoinChannelSuccess lowers it once the local user is in the
        // layout.
        agoraSurfaceView.setZOrderOnTop(true);
        agoraSurfaceView.setZOrderMediaOverlay(true);
        mRtcEngine.setLocalVideoRenderer(agoraSurfaceView);

        // Clears views left from an earlier session before the local preview is added as the first
        // tile.
        if (mContentView.getChildCount() > 0) {
            mContentView.removeAllViews();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StaticConstantClass.screenWidth / 2, (StaticConstantClass.screenWidth * 3) / 4);
        params.topMargin = DisplayUtils.dp2px(mActivity, 98);
        agoraSurfaceView.setLayoutParams(params);
        mContentView.addView(agoraSurfaceView);
        mRtcEngine.joinChannel(mPkToken, channelId, "", userId);
        // Must follow creation of the engine and precede setTranscoding, which reads
        // mLiveTranscoding; at this point mUserInfo may still be empty, so the first layout can
        // hold only the mBigUserId tile.
        initTranscoding(mStreamerWidth, mStreamerHeight, 1000);
        setTranscoding();
    }

    private void leaveChannel() {
        if (mRtcEngine != null) {
            // Removes the CDN stream added by addPublishStreamUrl before leaving the channel.
            mRtcEngine.removePublishStreamUrl(mRtmpUrl);
            mRtcEngine.leaveChannel();
            mRtcEngine.stopPreview();
        }
    }

    /**
     * Tolerates a null entry, a null view, and a view that is not attached.
     */
    private void removeUserView(UserInfo userItem) {
        if (userItem != null && userItem.view != null && userItem.view.getParent() != null) {
            ((ViewManager) userItem.view.getParent()).removeView(userItem.view);
        }
    }

    /** The camera the stream is taken from; null before initEngine and after onDestroy. */
    public FuTextureCamera getFuTextureCamera() {
        return mFuTextureCamera;
    }

    /**
     * Does nothing before initEngine or after onDestroy. The orientation change reaches the
     * renderer through onCameraSwitched.
     */
    public void switchCamera() {
        if (mFuTextureCamera != null) {
            mFuTextureCamera.switchCameraFacing();

        }
    }


    /**
     * Rebuilds the transcoding user list from every entry in mUserInfo and sends it to the engine.
     * mLiveTranscoding must be set, which initEngine ensures before its first call.
     */
    private void setTranscoding() {
        Logger.d("mRtcEngineEventHandler", "-->setTranscoding<--");
        if (mRtcEngine != null) {
            ArrayList<UserInfo> allVideoUser = getAllVideoUser(mUserInfo);
            ArrayList<LiveTranscoding.TranscodingUser> list = cdnLayout(mBigUserId, allVideoUser, mLiveTranscoding.width, mLiveTranscoding.height);
            mLiveTranscoding.setUsers(list);
            mRtcEngine.setLiveTranscoding(mLiveTranscoding);
        }
    }

    /**
     * Copies the values in HashMap iteration order, which is unspecified, so each remote user's
     * grid position follows that order rather than join order.
     */
    public static ArrayList<UserInfo> getAllVideoUser(Map<Integer, UserInfo> userInfo) {
        ArrayList<UserInfo> users = new ArrayList<>();
        Set<Map.Entry<Integer, UserInfo>> entries = userInfo.entrySet();
        for (Map.Entry<Integer, UserInfo> entry : entries) {
            users.add(entry.getValue());
        }
        return users;
    }

    /**
     * tId is placed first at (0,0) with zOrder 0, and the other users fill a two-column grid in
     * list order. For 3 users on 640 by 480, width halves to 320 and height becomes 480 /
     * ((3-1)/2+1) = 240. tId then sits at (0,0), the next user at (320,0) with zOrder 2, and the
     * third at (0,240) with zOrder 3. One user gets the full canvas, and two users split it side
     * by side at full height.
     */
    public static ArrayList<LiveTranscoding.TranscodingUser> cdnLayout(int tId, ArrayList<UserInfo> onlines, int canvasWidth, int canvasHeight) {
        ArrayList<LiveTranscoding.TranscodingUser> cons = new ArrayList<>(onlines.size());
        // 二个人
        if (onlines.size() > 1) {
            canvasWidth = canvasWidth / 2;
        }
        // 人数大于2
        if (onlines.size() > 2) {
            // Rows needed for n users in two columns is (n-1)/2+1; for example, 5 users need 3
            // rows, so each tile gets a third of the height.
            canvasHeight = canvasHeight / (((onlines.size() - 1) / 2) + 1);
        }

        Logger.d("mRtcEngineEventHandler", "-->setTranscoding<--" + "viewWidth----->" + canvasWidth + "viewHEdge----->" + canvasHeight);
        int viewWidth = canvasWidth, viewHEdge = canvasHeight;

        int sumViews = 1;
        LiveTranscoding.TranscodingUser conbt = new LiveTranscoding.TranscodingUser();
        conbt.uid = tId;
        conbt.alpha = 1.0f;
        conbt.zOrder = 0;
        conbt.audioChannel = 0;
        conbt.x = 0;
        conbt.y = 0;
        conbt.width = viewWidth;
        conbt.height = viewHEdge;
        cons.add(conbt);

        for (UserInfo item : onlines) {
            // tId was already placed above; if tId is not in the list, all listed users still
            // follow it.
            if (item.uid == tId) {
                continue;
            }
            // sumViews starts at 1, so the first other user lands in column 1, row 0, beside tId.
            float xIndex = sumViews % 2;
            float yIndex = sumViews / 2;
            LiveTranscoding.TranscodingUser con = new LiveTranscoding.TranscodingUser();
            con.uid = item.uid;
            con.x = (int) (xIndex * viewWidth);
            con.y = (int) (yIndex * viewHEdge);
            con.width = viewWidth;
            con.height = viewHEdge;
            sumViews++;
            con.zOrder = sumViews;
            con.audioChannel = 0;
            con.alpha = 1.0f;
            cons.add(con);
        }
        return cons;
    }

    private void initTranscoding(int width, int height, int vbitrate) {
        Logger.d("mRtcEngineEventHandler", "-->initTranscoding<--");
        // Only the first call sets these values. onDestroy does not reset mLiveTranscoding, so
        // later sessions keep the first width, height and bitrate.
        if (mLiveTranscoding == null) {
            mLiveTranscoding = new LiveTranscoding();
            mLiveTranscoding.width = width;
            mLiveTranscoding.height = height;
            mLiveTranscoding.videoBitrate = vbitrate;
            mLiveTranscoding.videoFramerate = 15;
            mLiveTranscoding.lowLatency = true;
        }

    }

    /**
     * Ignored before initEngine. The URL is kept so leaveChannel can remove it, and the layout is
     * refreshed before the stream is added with transcoding on.
     */
    public void addPublishStreamUrl(String rtmpUrl) {
        Logger.d("mRtcEngineEventHandler", "-->addPublishStreamUrl<--" + rtmpUrl);
        if (mRtcEngine != null) {
            mRtmpUrl = rtmpUrl;
            setTranscoding();
            mRtcEngine.addPublishStreamUrl(rtmpUrl, true);
        }
    }

    /**
     * Leaves the channel before destroying the engine, then stops the camera. The fields below are
     * cleared even if the engine was never created, so the singleton can be set up again through
     * getFURenderer and initEngine.
     */
    public void onDestroy() {
        Logger.d("mRtcEngineEventHandler", "-->onDestroy<--");
        if (mRtcEngine != null) {
            leaveChannel();
            RtcEngine.destroy();
            if (mFuTextureCamera != null) {
                mFuTextureCamera.onPause();
                mFuTextureCamera.release();
            }
            if (mFURenderer != null) {
                mFURenderer.onSurfaceDestroyed();
            }
            mFURenderer = null;
            mChannelId = "";
            mUserInfo.clear();
            mRtcEngine = null;
        }
        mFuTextureCamera = null;
        agoraSurfaceView = null;
        mRemoteView = null;
        mContentView = null;
        mActivity = null;
        onLiveStreamerListener = null;
        mRtcEventHandler = null;

    }

}
