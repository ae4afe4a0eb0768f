/*
 * Keeps one shared KSYTextureView video player for the app and moves it between the LIVE_ROOM
 * container and the NEW_HOT view. getKSYMediaPlayer creates the player lazily and attaches all
 * listeners, setContentView or setHotPlayView records where it sits in the static
 * playerCurLocation, and refreshPlayUrl or reload starts a stream that onPrepared then plays. The
 * size and info callbacks resize the container to the video's shape and post EventBus events,
 * while startReconnect keeps reloading until a size callback or cancelReconnect stops it. stop
 * keeps the player for reuse, while release discards it so the next getKSYMediaPlayer builds a new
 * one.
 */
package com.zaldavo.priveria.ui.player;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.event.MediaPlayerErrorEvent;
import com.zaldavo.priveria.event.MediaPlayerStartEvent;
import com.zaldavo.priveria.event.PopQuickTimesEvent;
import com.zaldavo.priveria.event.ShowPkReadyViewEvent;
import com.zaldavo.priveria.utils.Constant;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class KSYFloatingPlayer {
    /**
     * Created lazily by getInstance with double-checked locking; every caller shares this one
     * player state.
     */
    private static KSYFloatingPlayer _instance = null;

    private KSYTextureView mKsyMediaPlayer;
    private CountDownTimer countDownTimer;
    private LinearLayout mContentView;
    private LinearLayout hotPlayerView;
    private LinearLayout hotPlayerBg;
    /**
     * Overlay made visible on the first video frame; its background is changed when the container
     * is resized.
     */
    private View curPlayerLayout;
    /**
     * Despite the names, these hold the last video width and height seen in onVideoSizeChanged,
     * and are used to skip resizing when the size has not changed.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set true on the first video frame and not reset anywhere in this class.
     */
    public static boolean liveLoadSuccess;
    /**
     * When true, the next first-frame callback resizes the container even if the video size is
     * unchanged, then clears the flag.
     */
    public static boolean isFirstEnterLiveRoom = false;
    private Context mContext;
    private boolean isCaton;

    public final static int NEW_HOT = 0;
    public final static int LIVE_ROOM = 1;
    private String curlive_high_uri;
    /**
     * Set by setHotPlayView so that the next non-zero size callback runs the resize branch once,
     * even if the dimensions match.
     */
    private boolean hotIsRefresh;


    /**
     * Either NEW_HOT or LIVE_ROOM. Being static, it follows the single player to wherever it was
     * last attached, and it picks the branch in onVideoSizeChanged.
     */
    private static int playerCurLocation;

    private KSYFloatingPlayer(){

    }

    public static KSYFloatingPlayer getInstance() {
        if(null == _instance) {
            synchronized (KSYFloatingPlayer.class) {
                if(null == _instance) {
                    _instance = new KSYFloatingPlayer();
                }
            }
        }
        return _instance;
    }

    /**
     * Detaches the player from any previous parent before adding it, because a view can have only
     * one parent; removeAllViews clears every child of that old parent, not just the player.
     */
    public void setContentView(LinearLayout view, Context ctx){
        playerCurLocation = LIVE_ROOM;
        mContentView = view;
        KSYTextureView player = getKSYMediaPlayer(ctx);
        ViewGroup parent = (ViewGroup)player.getParent();
        if(parent != null){
            parent.removeAllViews();
        }
        if(mContentView != null && player != null){
            mContentView.addView(player);
        }
    }

    /**
     * Records the context on every call, because it is later used for analytics, dp conversion and
     * status-bar height. The player is built only once, and later calls return the same instance
     * with its listeners already attached.
     */
    public KSYTextureView getKSYMediaPlayer(Context context){
        mContext = context;
        if(mKsyMediaPlayer == null){
            mKsyMediaPlayer = new KSYTextureView(context);
            mKsyMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mKsyMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mKsyMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mKsyMediaPlayer.setOnInfoListener(mOnInfoListener);
            mKsyMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
            mKsyMediaPlayer.setOnErrorListener(mOnErrorListener);
            mKsyMediaPlayer.setOnSeekCompleteListener(mOnSeekCompletedListener);
            // These are the same buffer and timeout values that refreshPlayUrl applies after
            // reset, so a reloaded stream is configured like a fresh one.
            mKsyMediaPlayer.setBufferTimeMax(2);
            mKsyMediaPlayer.setTimeout(5, 30);
        }
        return mKsyMediaPlayer;

    }

    public void setCurPlayerView(View curView){
        curPlayerLayout = curView;
    }

    /**
     * Only records the target views and URL and makes sure the player exists; playback does not
     * start until refreshPlayUrl or reload is called.
     */
    public void setHotPlayView(Context context, LinearLayout curHotPlayerView, LinearLayout bg,String url){
        hotIsRefresh = true;
        playerCurLocation = NEW_HOT;
        hotPlayerView = curHotPlayerView;
        hotPlayerBg = bg;
        curlive_high_uri = url;
        getKSYMediaPlayer(context);
        setHotPlayerSize();
    }

    /**
     * Stops and resets the player before setting the new source. prepareAsync returns at once, and
     * playback starts later in mOnPreparedListener. With an empty URL the player is left reset and
     * idle and the stored URL is kept; with no player nothing happens. An IOException from
     * setDataSource propagates to the caller.
     */
    public void refreshPlayUrl(String url)throws IOException{
        Logger.d(Constant.LOGGER_TAG, "OnVideoSizeChangedListener 刷新直播url----->");
        if(mKsyMediaPlayer != null){
            mKsyMediaPlayer.stop();
            mKsyMediaPlayer.reset();
            mKsyMediaPlayer.setBufferTimeMax(2);
            mKsyMediaPlayer.setTimeout(5, 30);
            if(!TextUtils.isEmpty(url)){
                curlive_high_uri = url;
                mKsyMediaPlayer.setDataSource(url);
                mKsyMediaPlayer.prepareAsync();
                mKsyMediaPlayer.runInForeground();
            }
        }
    }

    /**
     * Replays the last URL stored by setHotPlayView or refreshPlayUrl; an IOException is only
     * printed.
     */
    public void reload(){
        try {
            refreshPlayUrl(curlive_high_uri);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public void reload(boolean isMuted){
        try {
            refreshPlayUrl(curlive_high_uri);
            // Volume is applied after the reload, so if refreshPlayUrl throws, the mute setting is
            // skipped.
            shouldMute(isMuted);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public void shouldMute(boolean isMuted){
        if(mKsyMediaPlayer != null){
            if(isMuted){
                mKsyMediaPlayer.setVolume(0, 0);
            }else{
                mKsyMediaPlayer.setVolume(1f, 1f);
            }
        }
    }

    /**
     * Runs once prepareAsync finishes; the start call here is what begins playback after
     * refreshPlayUrl.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            mKsyMediaPlayer.setVideoScalingMode(2);
            mKsyMediaPlayer.start();

        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener =  new IMediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {

        }

    };

    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
            Logger.d(Constant.LOGGER_TAG, "OnVideoSizeChangedListener width----->"+width+"------height----->"+height);
            // Zero sizes are ignored and return before cancelReconnect, so any reconnect timer
            // keeps running.
            if(width == 0 || height == 0) {
                return;
            }
            // Example: a stream that changes from 720x1280 to 1280x720 differs in both values, so
            // the container is resized; a repeated 1280x720 report is skipped unless hotIsRefresh
            // is set.
            if(hotIsRefresh || (screenWidth != width) || (screenHeight != height)) {
                screenWidth = width;
                screenHeight = height;
                switch (playerCurLocation){
                    case LIVE_ROOM:
                        Logger.d(Constant.LOGGER_TAG, "OnVideoSizeChangedListener LIVE_ROOM----->");
                        setPlayerSize(screenWidth,screenHeight);
                        // Posted after the container has been given its new size.
                        EventBus.getDefault().post(new ShowPkReadyViewEvent());
                        break;
                    case NEW_HOT:
                        Logger.d(Constant.LOGGER_TAG, "OnVideoSizeChangedListener NEW_HOT----->");
                        if(hotIsRefresh){
                            hotIsRefresh = false;
                        }
                        if(screenWidth>screenHeight){
                            setHotPlayerSize();
                        }else{
                            setHotPlayerSize();
                        }
                        break;
                }
            }
            // Any non-zero size report is treated as the stream working again, so pending
            // reconnect attempts stop.
            cancelReconnect();

        }
    };

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener = new IMediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {


        }
    };

    private IMediaPlayer.OnCompletionListener mOnCompletionListener  = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {

        }
    };
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
            // Records an analytics event and lets other screens react through EventBus; no retry
            // is started here.
            MobclickAgent.onEvent(mContext,"100122");
            EventBus.getDefault().post(new MediaPlayerErrorEvent());
            return false;
        }
    };

    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // The handled codes are identified by their log messages: 701 buffering start, 702
            // buffering end, 3 first video frame, 10002 audio start and 50001 player reloaded.
            switch (what) {
                case 701:
                    Logger.d(Constant.LOGGER_TAG, "开始缓冲数据, 卡顿开始");
                    isCaton = true;
                    break;
                case 702:
                    Logger.d(Constant.LOGGER_TAG, "数据缓冲完毕，卡顿结束");
                    break;
                case 3:
                    Logger.d(Constant.LOGGER_TAG, "视频数据, 开始");
                    isCaton = false;
                    MobclickAgent.onEvent(mContext, "100140");
                    liveLoadSuccess = true;
                    EventBus.getDefault().post(new PopQuickTimesEvent());
                    EventBus.getDefault().post(new MediaPlayerStartEvent());
                    if(curPlayerLayout != null) {
                        curPlayerLayout.setVisibility(View.VISIBLE);
                    }
                    // The video size is read from the player here, so the container is placed even
                    // if the size callback came earlier. The comparison uses the last size stored
                    // by onVideoSizeChanged, which this branch does not update.
                    int newWidth = mKsyMediaPlayer.getVideoWidth();
                    int newHeight = mKsyMediaPlayer.getVideoHeight();
                    if((newWidth == 0) || (newHeight == 0)) {
                        return false;
                    }
                    if((isFirstEnterLiveRoom) || (screenWidth != newWidth) || (screenHeight != newHeight)) {
                        isFirstEnterLiveRoom = false;
                        Logger.d(Constant.LOGGER_TAG, "OnVideoSizeChangedListener 根据返回的尺寸，设置播放器位置----->");
                        EventBus.getDefault().post(new ShowPkReadyViewEvent());
                        setPlayerSize(newWidth,newHeight);
                    }
                    break;
                case 10002:
                    Logger.d(Constant.LOGGER_TAG, "音频数据, 开始");
                    break;
                case 50001:
                    Logger.d(Constant.LOGGER_TAG, "成功重新加载播放器");
                    break;
                default:
                    break;
            }
            // False is returned for every code.
            return false;
        }
    };


    /**
     * The parameters are the video width and height, and they shadow the fields of the same name.
     * The cast requires mContentView to sit inside a RelativeLayout.
     */
    private void setPlayerSize(int screenWidth, int screenHeight){
        if(mContentView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
            if(curPlayerLayout != null){
                curPlayerLayout.setBackgroundResource(R.color.translate);
            }
            // Landscape video gets the full screen width, a height scaled to its aspect ratio, and
            // a top margin of 123dp. Example: a screen width of 1080 and a 1280x720 video give
            // 1080*720/1280 = 607 px; multiplying first keeps integer division from losing the
            // ratio.
            if(screenWidth>screenHeight) {
                int newWidth = StaticConstantClass.screenWidth;
                int newHeight = StaticConstantClass.screenWidth*screenHeight/screenWidth;
                int top  = DimensionUtil.dpToPx(mContext,123);
                layoutParams.width = newWidth;
                layoutParams.height = newHeight;
                layoutParams.topMargin = top;
            } else {
                int newWidth = StaticConstantClass.screenWidth;
                int newHeight = StaticConstantClass.screenHeight+12+StatusBarUtil.getStatusBarHeight(mContext);
                layoutParams.width = newWidth;
                layoutParams.height = newHeight;
                layoutParams.topMargin = 0;
            }
            mContentView.setLayoutParams(layoutParams);
        }
    }

    private void setHotPlayerSize(){
    }

    /**
     * Cancels any earlier timer so that only one runs. CountDownTimer fires onTick at start and
     * then every 2 s over 30 s, so reload is tried about fifteen times before onFinish drops the
     * timer.
     */
    public void startReconnect(){
        cancelReconnect();
        countDownTimer = new CountDownTimer(30000, 2000){
            @Override
            public void onTick(long millisUntilFinished) {
                reload();
            }

            @Override
            public void onFinish() {
                cancelReconnect();
            }
        }.start();
    }

    /**
     * The reference is cleared either way, but the timer itself is cancelled only when a context
     * has been recorded.
     */
    public void cancelReconnect(){
        if(countDownTimer!=null){
            if(mContext!=null){
                countDownTimer.cancel();
            }
            countDownTimer = null;
        }
    }

    /**
     * Keeps the player instance and its listeners so a later refreshPlayUrl can reuse them.
     */
    public void stop(){
        if(mKsyMediaPlayer != null){
            mKsyMediaPlayer.stop();
            mKsyMediaPlayer.reset();
        }

    }

    /**
     * After this, getKSYMediaPlayer builds a new player, and the reconnect timer is cancelled so
     * no further reloads run.
     */
    public void release(){
        if(mKsyMediaPlayer!=null){
            mKsyMediaPlayer.release();
        }
        mKsyMediaPlayer = null;
        cancelReconnect();
    }
}
