/*
 * Drives one broadcast through three stages held in fields: createLiveBean after the room request,
 * liveVideoInfoBean after the start request, and anchorLiveFragment while on air. One HTTP
 * listener routes every reply by its request code (0 room, 1 start, 2 cover) and finishes the
 * screen if the room cannot be made. joinChannel rebuilds the RTC engine each time it is called,
 * reapplying the current beauty levels and, once started, the push address; PK events from the
 * event bus call it with another channel. stopLive, shared by the end and ban paths, removes the
 * host fragment and tears the engine down before the closing view goes in.
 */
package com.zaldavo.priveria.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.faceunity.FURenderer;
import com.faceunity.param.BeautifulSetting;
import com.faceunity.utils.BeautifulSettingSharedPreferences;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.choose_photo.PhotoCropCallBack;
import com.zaldavo.priveria.choose_photo.SysPhotoCropper;
import com.zaldavo.priveria.data.CreateLiveBean;
import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.data.LiveVideoInfoBean;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.event.ChangePlearEvent;
import com.zaldavo.priveria.event.PkEndEvent;
import com.zaldavo.priveria.fragment.ShareFragment;
import com.zaldavo.priveria.fragment.livefragment.AnchorLiveFragment;
import com.zaldavo.priveria.fragment.livefragment.UpdateBeautifulFragment;
import com.zaldavo.priveria.listern.CreateLiveListern;
import com.zaldavo.priveria.listern.IOnBeautyParamsChangeListener;
import com.zaldavo.priveria.listern.LiveEndListern;
import com.zaldavo.priveria.listern.LiveMainMessageListern;
import com.zaldavo.priveria.listern.ShowViewsListern;
import com.zaldavo.priveria.model.BeautyParams;
import com.zaldavo.priveria.model.LiveEndBeen;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.renderer.FuTextureCamera;
import com.zaldavo.priveria.renderer.OnLiveStreamerListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.AgoraUtil;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The anchor's host screen, opened from the main screen's centre button once the anchor is
 * certified (no extras). It creates the room (lives/add) and shows CreateLiveUI over the camera
 * preview, which joins the room's RTC channel; starting (lives/start) publishes to the room's push
 * address and shows the room in host mode (AnchorLiveFragment, AnchorFragment) with the live
 * socket. Beauty changes go to the beauty renderer and the camera; leaving the screen pauses the
 * show and coming back resumes it; a PK moves the stream to the PK's channel and back; closing
 * ends the room (live/close) and shows LiveEndUI with the show's figures, a ban LiveBanUI.
 */
public class LiveActivity extends FragmentActivity implements CreateLiveListern, LiveMainMessageListern,
        OnLiveStreamerListener, IOnBeautyParamsChangeListener, ShowViewsListern, LiveEndListern {

    private LinearLayout previewLayout;
    private FrameLayout contentFrame;
    private CreateLiveUI createLiveUI;
    private AnchorLiveFragment anchorLiveFragment;
    private UserInfoBean userInfoBean;
    /**
     * Set by the room reply (code 0); onStartLive and uploadCover read its live id, so they can
     * only run after it.
     */
    private CreateLiveBean createLiveBean;
    /**
     * Null until the start reply arrives; joinChannel and onMessageEvent use that to tell the
     * preview stage from being on air.
     */
    private LiveVideoInfoBean liveVideoInfoBean;
    private SysPhotoCropper photoCropper;
    /**
     * Path of the compressed cover last sent, decoded again when the upload reply (code 2) comes
     * back.
     */
    private String coverFile;
    private FURenderer mFURenderer;
    /**
     * Working beauty levels: changed live by the beauty panel, reapplied by every joinChannel,
     * written to preferences only on the save type.
     */
    private BeautifulSetting beautifulSetting;
    /**
     * Set only when onStop paused a running show, so onRestart resumes just that case.
     */
    private boolean isPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_my_living);
        previewLayout = (LinearLayout) findViewById(R.id.live_preview_layout);
        contentFrame = (FrameLayout) findViewById(R.id.live_content_frame);
        userInfoBean = MyShareperference.getUserInfo(this);
        beautifulSetting = BeautifulSettingSharedPreferences.getBeautifulSetting(this);
        // Cropped gallery images go on to compressCover, which leads to uploadCover and finally to
        // the code 2 reply that shows the new cover.
        photoCropper = new SysPhotoCropper(this, new PhotoCropCallBack() {
            @Override
            public void onFailed(String message) {
                T.show(LiveActivity.this, message, 1);
            }

            @Override
            public void onPhotoCropped(Uri uri) {
                compressCover(uri);
            }
        }, true);
        // Registered here and unregistered in onDestroy; onMessageEvent receives PK changes for as
        // long as the screen lives.
        EventBus.getDefault().register(this);
        // The only request at start-up; its reply (code 0) builds the create UI and joins the
        // preview channel, or closes the screen on failure.
        CallServerUtil.createLive(this, userInfoBean, objectHttpListener);
    }

    /**
     * Joins the RTC channel with the camera preview (through the beauty renderer); once on air the
     * room's stream is published to its push address.
     */
    private void joinChannel(String channel, String token, int uid) {
        AgoraUtil agoraUtil = AgoraUtil.getInstance();
        // The running engine is shut down before a new one starts, as this method runs again
        // whenever a PK starts or ends.
        agoraUtil.onDestroy();
        mFURenderer = agoraUtil.getFURenderer(this);
        // The new renderer gets the current levels, so beauty changes carry over a channel switch.
        mFURenderer.onBlurLevelSelected(beautifulSetting.sBlurLevel);
        mFURenderer.onColorLevelSelected(beautifulSetting.sColorLevel);
        agoraUtil.initEngine(this, previewLayout, channel, token, uid);
        // Null before the start reply, so the preview stage only joins; after that each rejoin
        // restores the push address.
        if (liveVideoInfoBean != null) {
            agoraUtil.addPublishStreamUrl(liveVideoInfoBean.getPush_uri());
        }
    }

    private int userId() {
        // Narrowed to int for the uid parameter of joinChannel.
        return (int) userInfoBean.getUser_id();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof ChangePlearEvent) {
            ChangePlearEvent changePlearEvent = (ChangePlearEvent) event;
            joinChannel(changePlearEvent.pkid, changePlearEvent.pkToken, changePlearEvent.userid);
        } else if (event instanceof PkEndEvent && liveVideoInfoBean != null) {
            joinChannel(liveVideoInfoBean.getLive_id(), null, userId());
        }
    }

    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            // A reply counts only with code 0 and a data object; a missing code reads as -1. For
            // example {"code":0} without data is a failure and shows msg, which is empty if
            // absent.
            boolean success = jsonObject.optInt("code", -1) == 0 && jsonObject.has("data");
            if (!success) {
                T.show(LiveActivity.this, jsonObject.optString("msg"), 1);
                // Without a room (code 0) there is nothing to show, so the screen closes; other
                // failures only show the message.
                if (what == 0) {
                    finish();
                }
                return;
            }
            String data = jsonObject.optJSONObject("data").toString();
            switch (what) {
                case 0: // 创建直播间
                    createLiveBean = JSON.parseObject(data, CreateLiveBean.class);
                    // The create UI goes over the preview and reports its buttons back through
                    // CreateLiveListern.
                    createLiveUI = new CreateLiveUI(LiveActivity.this, LiveActivity.this, createLiveBean.getLive_cover(),
                            createLiveBean.getUsername(), createLiveBean.getLive_id(), createLiveBean.getHave_live_cover());
                    createLiveUI.setCreateLiveListern(LiveActivity.this);
                    contentFrame.addView(createLiveUI);
                    // The live id serves as the RTC channel name; no token is passed.
                    joinChannel(createLiveBean.getLive_id(), null, userId());
                    break;
                case 1: // 开始直播
                    liveVideoInfoBean = JSON.parseObject(data, LiveVideoInfoBean.class);
                    // The push address is added before showAnchor, on the engine the preview
                    // already joined.
                    AgoraUtil.getInstance().addPublishStreamUrl(liveVideoInfoBean.getPush_uri());
                    showAnchor();
                    break;
                case 2: // 封面上传
                    // coverFile was set in uploadCover before the request, so this decodes the
                    // compressed image that was sent.
                    createLiveUI.updateCover(BitmapFactory.decodeFile(coverFile));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Network failures of every request share this toast.
            T.show(LiveActivity.this, "您的网络有异常，请稍后重试", 1);
        }
    };

    /** The room in host mode, over the preview, logged in to the live socket. */
    private void showAnchor() {
        // The create UI leaves the frame but stays referenced: its cover is still read here, by
        // openShareView and by endLive.
        contentFrame.removeView(createLiveUI);
        LiveVideoInfoBean info = liveVideoInfoBean;
        anchorLiveFragment = AnchorLiveFragment.newInstance(createLiveUI.getCover(), String.valueOf(info.getAnchorId()),
                info.getLive_id(), info.getUsername(), info.getUser_id(), info.getHeadimg(), info.getPop_num(),
                true, true, true, true, info.getUser_num(), info.getGame_url(), info.getGame_height(), "",
                info.getRed_packet(), info.getRocket_live_id(), info.getRocket_time(), info.getRocket_title(),
                info.getShow_flag(), info.getPrivate_chat(), info.getSet_name(), 0);
        // commitAllowingStateLoss lets the transaction go through even if the reply arrives after
        // the activity state was saved.
        getSupportFragmentManager().beginTransaction().add(R.id.live_content_frame, anchorLiveFragment).commitAllowingStateLoss();
        // The live socket is opened only once the room is on air; onDestroy disconnects it.
        StaticConstantClass.initSocket(this);
    }

    private void compressCover(Uri uri) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        // Compression target of 750 by 750 pixels.
        options.width = 750;
        options.height = 750;
        Tiny.getInstance().source(uri).asFile().withOptions(options).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile) {
                if (isSuccess) {
                    uploadCover(outfile);
                } else {
                    T.show(LiveActivity.this, "图片压缩失败", 1);
                }
            }
        });
    }

    private void uploadCover(String file) {
        coverFile = file;
        Map<String, String> requestParams = new HashMap<>();
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(CallServerUtil.SandBox + CallServerUtil.Live_Cover_Upload, RequestMethod.POST);
        requestParams.put("user_token", userInfoBean.getUser_token());
        request.add("user_token", userInfoBean.getUser_token());
        requestParams.put("live_id", createLiveBean.getLive_id());
        request.add("live_id", createLiveBean.getLive_id());
        request.add("file", new FileBinary(new File(file)));
        // The map repeats the text fields for serverhead; the file part is in the request only.
        request = StaticConstantClass.serverhead(request, requestParams);
        // Request code 2 sends the reply to the cover branch of objectHttpListener.
        CallServer.getRequestInstance().add(this, 2, request, objectHttpListener, false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery and crop results go to the cropper, which calls back into the PhotoCropCallBack
        // set in onCreate.
        photoCropper.handlerOnActivtyResult(requestCode, resultCode, data);
    }

    // ---- CreateLiveListern ----

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onStartLive(String title) {
        // Its reply (code 1) moves the screen on air.
        CallServerUtil.startLive(this, userInfoBean, title, createLiveBean.getLive_id(), objectHttpListener);
    }

    @Override
    public void onFillCarema() {
        AgoraUtil.getInstance().switchCamera();
    }

    @Override
    public void onUpdateCover() {
        photoCropper.cropForGallery(false);
    }

    @Override
    public void updateBeautifulSetting() {
        // The create UI's controls are hidden while the beauty panel is up; showViews brings them
        // back.
        createLiveUI.hiddenViews();
        setBeautiful();
    }

    // ---- beauty ----

    @Override
    public void setBeautiful() {
        UpdateBeautifulFragment fragment = UpdateBeautifulFragment.newInstance();
        FuTextureCamera camera = AgoraUtil.getInstance().getFuTextureCamera();
        if (camera != null) {
            int min = camera.getMinExposureCompensation();
            // The panel gets the minimum, the maximum and the current value minus the minimum: for
            // a range of -12..12 at 0 the bar sits at 12, and onBeautyParamsChange adds the
            // minimum back (-12 + 12 = 0).
            fragment.setMaxValue(min, camera.getMaxExposureCompensation(), camera.getExposureCompensation() - min);
        }
        fragment.setBeautyParamsChangeListener(this);
        fragment.setShowViewsListern(this);
        fragment.show(getSupportFragmentManager(), "UpdateBeautifulFragment");
    }

    /** 0 exposure (on the bar, from the camera's lowest), 1 smoothing, 2 whitening, 5 filter; 3 keeps them. */
    @Override
    public void onBeautyParamsChange(BeautyParams params, int type) {
        switch (type) {
            case StaticConstantClass.BEAUTYPARAM_EXPOSURE:
                FuTextureCamera camera = AgoraUtil.getInstance().getFuTextureCamera();
                if (camera != null) {
                    camera.setExposureCompensation(camera.getMinExposureCompensation() + params.mExposure);
                }
                break;
            case StaticConstantClass.BEAUTYPARAM_BEAUTY:
                // Panel level divided by 100 for the renderer, e.g. 60 becomes 0.6; kept in
                // beautifulSetting so later joins reapply it.
                beautifulSetting.sBlurLevel = params.mBeautyLevel / 100f;
                mFURenderer.onBlurLevelSelected(beautifulSetting.sBlurLevel);
                break;
            case StaticConstantClass.BEAUTYPARAM_WHITE:
                beautifulSetting.sColorLevel = params.mWhiteLevel / 100f;
                mFURenderer.onColorLevelSelected(beautifulSetting.sColorLevel);
                break;
            case StaticConstantClass.BEAUTYPARAM_SAVE:
                // Only this type writes the levels to preferences; other changes last only while
                // the screen is open.
                BeautifulSettingSharedPreferences.saveBeautifulSetting(this, beautifulSetting);
                break;
            case StaticConstantClass.BEAUTYPARAM_FILTER:
                // The filter choice arrives in mFaceSlimLevel.
                mFURenderer.onFilterSelected(params.mFaceSlimLevel);
                break;
            default:
                break;
        }
    }

    @Override
    public void showViews() {
        // On air the host fragment's bottom bar comes back; before that, the create UI's controls.
        if (anchorLiveFragment != null) {
            anchorLiveFragment.showBottomView();
        } else if (createLiveUI != null) {
            createLiveUI.showViews();
        }
    }

    // ---- LiveMainMessageListern ----

    @Override
    public void packupFullScreen() {
    }

    @Override
    public void openShareView() {
        // Reads liveVideoInfoBean, so it needs the start reply to have arrived.
        ShareFragment.newInstance(liveVideoInfoBean.getUsername(), liveVideoInfoBean.getLive_id(), createLiveUI.getCover(), true, "", 0L)
                .show(getSupportFragmentManager(), "ShareFragment");
    }

    @Override
    public void messageClose() {
        CallServerUtil.closeLive(this, userInfoBean, liveVideoInfoBean.getLive_id(), objectHttpListener);
    }

    /** The room is over: the stream stops and the show's figures from live_end are shown. */
    @Override
    public void endLive(SocketMessageBean sock, boolean from) {
        // Own room: follow is preset to true and the anchor flag is set, with an empty signature.
        LiveEndBeen liveEndBeen = new LiveEndBeen();
        liveEndBeen.anchorId = String.valueOf(liveVideoInfoBean.getAnchorId());
        liveEndBeen.cover = createLiveUI.getCover();
        liveEndBeen.headimg = liveVideoInfoBean.getHeadimg();
        liveEndBeen.isFollow = true;
        liveEndBeen.isLiver = true;
        liveEndBeen.showFlag = liveVideoInfoBean.getShow_flag();
        liveEndBeen.title = liveVideoInfoBean.getTitle();
        liveEndBeen.name = liveVideoInfoBean.getUsername();
        liveEndBeen.userSign = "";
        liveEndBeen.socketMessageBean = sock;
        LiveEndUI liveEndUI = new LiveEndUI(this, liveEndBeen);
        liveEndUI.setLiveEndListern(this);
        // stopLive runs before the end view goes in, so the host fragment and engine are gone when
        // it shows.
        stopLive();
        contentFrame.addView(liveEndUI);
    }

    @Override
    public void isLiveBan(SocketMessageBean liveMessageBean, boolean banState) {
        LiveBanUI liveBanUI = new LiveBanUI(this, this, liveVideoInfoBean.getUsername(), String.valueOf(liveVideoInfoBean.getAnchorId()),
                liveVideoInfoBean.getHeadimg(), liveMessageBean, true);
        liveBanUI.setLiveEndListern(this);
        liveBanUI.disableFollow();
        stopLive();
        // As in endLive, the stream stops before the ban view is added.
        contentFrame.addView(liveBanUI);
    }

    private void stopLive() {
        if (anchorLiveFragment != null) {
            // The fragment's own teardown runs before it is removed; the field is cleared so
            // onStop, onRestart and showViews stop addressing it.
            anchorLiveFragment.destroy();
            getSupportFragmentManager().beginTransaction().remove(anchorLiveFragment).commitAllowingStateLoss();
            anchorLiveFragment = null;
        }
        // Runs even when no fragment existed, so it ends the preview channel too.
        AgoraUtil.getInstance().onDestroy();
    }

    @Override
    public void updataFollow(boolean userFollow) {
    }

    @Override
    public void isNeedToRefresh(boolean need) {
    }

    @Override
    public void isShowPause(boolean b) {
    }

    @Override
    public void reconnect() {
    }

    @Override
    public void callBackValue(String userid, int position) {
    }

    @Override
    public void changeCamera() {
        AgoraUtil.getInstance().switchCamera();
    }

    // ---- LiveEndListern ----

    @Override
    public void follow() {
    }

    @Override
    public void removeFollow() {
    }

    @Override
    public void close(int close) {
        // Any close choice from the end or ban screen leaves the activity.
        finish();
    }

    @Override
    public void sendData(List<LiveListBean> list, int page, int position) {
    }

    // ---- leaving and coming back ----

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing excludes the stop that comes from closing, so only a move to the background
        // pauses the show.
        if (anchorLiveFragment != null && !isFinishing()) {
            anchorLiveFragment.pauseCommand();
            isPaused = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isPaused && anchorLiveFragment != null) {
            anchorLiveFragment.resumeCommand();
        }
        // Cleared on every restart, whether the show was paused or not.
        isPaused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first means no later PK event can start a channel join while the engine
        // and socket are shut down.
        EventBus.getDefault().unregister(this);
        AgoraUtil.getInstance().onDestroy();
        StaticConstantClass.disconnectSocket();
    }
}
