/*
 * Runs the launch screen. It checks a stored privacy consent and starts the third-party SDKs the
 * first time consent is given. It then asks for phone-state and storage permissions, fetches app
 * options and decides where to go next. Control runs onCreate → initData → checkPermission →
 * getData, which sends the options request and may instead open a live room from a "priveria"
 * link. The shared objectListener stores the options reply in StaticConstantClass and then calls
 * willJump. willJump reads the launchImg and duetime that getData loaded earlier and picks the
 * advert, main or login screen. The splash-ad callbacks in loadSplashAd also end in willJump.
 */
package com.zaldavo.priveria.welcome;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.GuideInfoBean;
import com.zaldavo.priveria.data.LaunchAdvertBeen;
import com.zaldavo.priveria.data.OptionsBeen;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.dialog.PrivacyDialog;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.services.DownLoadGiftService;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.AdvertActivity;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.Constant;
import com.zaldavo.priveria.utils.ScreenHeightUtil;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.TTAdManagerHolder;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yolanda.nohttp.rest.Response;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class WelcomeActivity extends Activity implements EasyPermissions.PermissionCallbacks{

    /**
     * Timeout in milliseconds passed to loadSplashAd; if no ad arrives within it, onTimeout moves
     * the user on through willJump.
     */
    private static final int AD_TIME_OUT = 3000;
    private String mCodeId = "YOUR_SPLASH_CODE_ID";
    private static final String TAG = "WelcomeActivity";
    private FrameLayout mSplashContainer;
    private TTAdNative mTTAdNative;
    private Activity activity;
    private Context context;
    /**
     * Advert expiry as epoch milliseconds, compared with System.currentTimeMillis in willJump. It
     * stays 0 when no advert is stored, so the advert branch can never be taken then.
     */
    private long duetime;
    /**
     * Image URL of the stored launch advert; null or empty skips the advert screen.
     */
    private String launchImg;

    private Map<String,String> dataList;


    /**
     * Stored user, used to re-login when the session is reported invalid and handed to
     * clearLoginToLogin on login errors.
     */
    private UserInfoBean userInfoBean;
    /**
     * One listener serves both the options request (what 192) and the login replies (what 1111),
     * so each branch must switch on what.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what){
                case 192:
                    try {
                        // && binds tighter than ||, so the reply counts as success when status is
                        // "success" or when code is 0, whichever is present.
                        if (jsonObject.has("status")&&jsonObject.getString("status").equals("success")||
                                jsonObject.has("code")&&jsonObject.getInt("code")==0){
                            if (jsonObject.has("data")){
                                StaticConstantClass.optionsBeen = JSON.parseObject(jsonObject.getJSONObject("data").toString(), OptionsBeen.class);
                                if (StaticConstantClass.optionsBeen.roomMsg!=null&&StaticConstantClass.optionsBeen.roomMsg.length>0){
                                    // Joins roomMsg with newlines, e.g. ["a","b","c"] becomes
                                    // "a\nb\nc". An empty leading element is replaced by the next
                                    // one, so ["","b"] gives "b".
                                    String  systemChat = "";
                                    for (int i=0;i<StaticConstantClass.optionsBeen.roomMsg.length;i++){
                                        if (TextUtils.isEmpty(systemChat)){
                                            systemChat = StaticConstantClass.optionsBeen.roomMsg[i];
                                        }else {
                                            systemChat = systemChat+"\n"+StaticConstantClass.optionsBeen.roomMsg[i];
                                        }

                                    }
                                    MyShareperference.saveSystemChat(context,systemChat);
                                }
                                if (StaticConstantClass.optionsBeen.iip!=null&&StaticConstantClass.optionsBeen.iip.length>0){
                                    if (CallServerUtil.Chat_SocketIO.contains("http://")){
                                        CallServerUtil.Chat_SocketIO = "http://"+StaticConstantClass.optionsBeen.iip[0];
                                    }else {
                                        CallServerUtil.Chat_SocketIO = "https://"+StaticConstantClass.optionsBeen.iip[0];
                                    }

                                }
                                StaticConstantClass.LOGIN_FLAG = StaticConstantClass.optionsBeen.liveLoginFlag;

                                Log.e("TEST"," CallServerUtil.SandBox_Share = "+CallServerUtil.SandBox_Share);
                                StaticConstantClass.HOME_SELECT_INDEX = StaticConstantClass.optionsBeen.tabIndex;
                                // Resets the per-launch live-browsing counters so the new options
                                // apply from a clean state.
                                StaticConstantClass.BROWSE_LIVE_NUM = 0;
                                StaticConstantClass.isShowLiveLogin = false;
                                StaticConstantClass.GET_SYSYTEM_CHAT = true;
                            }

                        }else if (jsonObject.has("code")&&jsonObject.getInt("code")==BaseDT.Code_Login_Status_Invalid){
                            // On an expired session, the user is logged in again with the stored
                            // profile, and the reply comes back to this same listener.
                            userInfoBean = MyShareperference.getUserInfo(WelcomeActivity.this);
                            MyShareperference.loginAgain(WelcomeActivity.this,userInfoBean,objectListener);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Runs after success, failure and parse exceptions alike, so the screen always
                    // moves on once the reply arrives. The isFinishing check stops a second
                    // navigation after a deep link has already finished this activity.
                    if (!isFinishing()) {
                        willJump();
                    }
                    break;
                case 1111:
                    try {
                        // Saves the new user_token and chat_key and reloads the profile so later
                        // calls see the refreshed token.
                        if (jsonObject.getString("status").equals("success")&&jsonObject.getInt("code")==0){
                            MyShareperference.updateUserToken(WelcomeActivity.this,jsonObject.getString("user_token"),jsonObject.getString("chat_key"));
                            userInfoBean = MyShareperference.getUserInfo(WelcomeActivity.this);
                        }else if (jsonObject.getInt("code")==1){
                            T.show(activity,jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        }else if (jsonObject.has("code")&&(jsonObject.getInt("code")==BaseDT.Code_TEL_Not_Available||jsonObject.getInt("code")==BaseDT.Code_Password_Invalid)){
                            StaticConstantClass.clearLoginToLogin(activity,userInfoBean,jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                break;
            }
        }
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A failed options request still moves on, so a network error never leaves the user
            // stuck on this screen.
            if (what == 192 && !isFinishing()) {
                willJump();
            }
        }
    };

    //必要权限，读取手机信息、读写存储
    private final static String[] INIT_PERMISSION = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    // 请求获取读取手机状态权限
    private static final int PERMISSION_READ_PHONE_STATE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mSplashContainer = (FrameLayout) findViewById(R.id.splash_container);
        activity = WelcomeActivity.this;
        context = DBApplication.getInstance();
        // Until the user accepts the privacy dialog, no SDK is started. initSDK is called only
        // from the confirm path; declining closes the app screen.
        if (!MyShareperference.isPrivacy(WelcomeActivity.this)){
            new PrivacyDialog(WelcomeActivity.this, new PrivacyDialog.OnViewClickListener() {
                @Override
                public void onClick(Dialog dialog, Boolean confirm) {
                    if (confirm){
                        MyShareperference.setPrivacy(WelcomeActivity.this,true);
                        initSDK();
                        initData();
                    }else {
                        finish();
                    }
                }
            }).show();
        }else {
            initData();
        }
    }


    /**
     * Starts analytics, maps, push and the ad manager, all bound to the application context rather
     * than this activity.
     */
    private void initSDK(){
        //UM
        UMConfigure.init(DBApplication.getInstance(),getResources().getString(R.string.umeng_appkey), Constant.CHANNEL_STRING, UMConfigure.DEVICE_TYPE_PHONE, getResources().getString(R.string.message_secret));
        //BM
        SDKInitializer.initialize(DBApplication.getInstance());
        //小米推送只在主进程注册
        if (shouldInit()) {
            // Push registration runs only when shouldInit confirms this is the main process.
            MiPushClient.registerPush(DBApplication.getInstance(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }

        TTAdManagerHolder.init(DBApplication.getInstance());
    }

    /**
     * Finds this process's entry in the running-process list and returns true only if its name
     * equals the package name, which marks the main process. A null list gives false, which skips
     * push registration.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Marks the app start for the push agent and records whether the device has a full-screen
     * display before permissions are checked.
     */
    private void initData(){
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.onAppStart();
        DBApplication.isFullScreen = ScreenHeightUtil.isAllScreenDevice(WelcomeActivity.this);
        GuideInfoBean guideInfoBean = MyShareperference.getGuideInfo(context);
        // The open count is saved only while it is at most 3, so the stored value stops at 3. For
        // example, a stored 3 becomes 4 in memory but is not saved, and the next launch reads 3
        // again.
        guideInfoBean.setOpenAppNum(guideInfoBean.getOpenAppNum()+1);
        if (guideInfoBean.getOpenAppNum()<=3){
            MyShareperference.saveGuideInfo(context,guideInfoBean);
        }
        //检查权限，没有则申请
        checkPermission();
    }
    private void getData(){
        // Sends the options request first; its reply calls willJump later, which relies on
        // launchImg and duetime being set just below.
        getSystemChat();
        LaunchAdvertBeen launchAdvertBeen = MyShareperference.getAdvertData(context);
        if (launchAdvertBeen!=null){
            launchImg = launchAdvertBeen.advert_img_url;
            duetime = launchAdvertBeen.duetime;
        }
        // The gift download service is started on every launch that reaches this point, including
        // deep-link launches.
        startService(new Intent(this, DownLoadGiftService.class));
        // 用以接收系统分享
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String scheme = intent.getScheme();
        // Only a "priveria" link with host "live" and a non-empty liveid opens a room and finishes
        // this screen. Every other start routes through willJump once the app/options reply is in.
        if (scheme!=null){
            if(scheme.equals("priveria")){
                String host = uri.getHost();
                if (host!=null&&host.equals("live")){
                    String liveId = uri.getQueryParameter("liveid");
                    String coverUrl = uri.getQueryParameter("imgurl");
                    if (liveId!=null&&liveId.length()>0){
                        // Closes any live room already open so the shared link opens a fresh one
                        // instead of stacking a second room.
                        if (ScreenManager.getScreenManager()!=null){
                            ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
                        }
                        Intent startIntent = new Intent(WelcomeActivity.this, StreamLookActivity.class);
                        startIntent.putExtra("numtype",8);
                        startIntent.putExtra("type",1);//系统分享
                        startIntent.putExtra("live_id",liveId);
                        startIntent.putExtra("cover",coverUrl);
                        // NEW_TASK lets the room start even when this screen was opened from
                        // outside the app by the link.
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startIntent);
                        // Finishing here makes the later options reply skip willJump, because that
                        // branch checks isFinishing.
                        finish();
                    }
                }
            }
        }
    }
    /***
     * 请求读取手机状态权限
     */
    @AfterPermissionGranted(PERMISSION_READ_PHONE_STATE)
    public void checkPermission() {
        // With all permissions granted, the server headers are built before any request is sent.
        // EasyPermissions calls this method again after a grant because of the annotation, and
        // then this branch runs.
        if (EasyPermissions.hasPermissions(WelcomeActivity.this, INIT_PERMISSION)) {
            StaticConstantClass.initServerHead(context);
            getData();
        } else {//没有权限,弹框询问
            EasyPermissions.requestPermissions(this, null, PERMISSION_READ_PHONE_STATE, INIT_PERMISSION);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {}

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // On denial, data still loads but initServerHead is skipped, so requests go out without
        // the headers built from phone state.
        getData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsDenied or re-run
        // checkPermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,WelcomeActivity.this);
    }


    private void getSystemChat(){
        CallServerUtil.getQuickChat(WelcomeActivity.this, objectListener);
    }

    private void willJump(){
        StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(WelcomeActivity.this);
        long currentTime = System.currentTimeMillis();
        // The advert screen is chosen only while a stored image exists and has not expired.
        // Otherwise a stored user, or options with forceLogin 0, leads to main, and everything
        // else leads to login.
        if (!TextUtils.isEmpty(launchImg)&&currentTime<duetime){
            startWelcome();
        }else if (StaticConstantClass.userInfoBean != null || StaticConstantClass.optionsBeen.forceLogin == 0){
            MobclickAgent.onEvent(context,"100144");
            startMain();
        }else {
            startLogin();
        }
    }

    private void startWelcome(){
        Intent intentMain = new Intent(WelcomeActivity.this, AdvertActivity.class);
        startActivity(intentMain);
        finish();
    }

    private void startMain(){
        Intent intentMain = new Intent(WelcomeActivity.this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity on the stack and removes the
        // screens above it, instead of creating a second instance.
        intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentMain.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intentMain);
        finish();
    }

    //跳转登录
    private void startLogin(){
        // Login is shown as a forced dialog through StaticConstantClass, and this screen closes
        // right after.
        StaticConstantClass.needShowLoginDialog(activity,StaticConstantClass.FORCE_LOGIN,true);
        finish();
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(WelcomeActivity.this,"100136");
        // The same event is sent both to the analytics SDK and to the app's own stats call.
        StaticConstantClass.sendDevstat("100136");
        // Paired with MobclickAgent.onPause below so the analytics session covers the time this
        // screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back only logs the event and cannot close the launch screen.
        MobclickAgent.onEvent(WelcomeActivity.this,"100134");
        StaticConstantClass.sendDevstat("100134");

    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        // Requests a splash ad sized to the stored screen width and height, with deep links
        // allowed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(StaticConstantClass.screenWidth,StaticConstantClass.screenHeight)
                .build();

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                // An ad error shows its message and moves on, so a failed ad never blocks startup.
                showToast(s);
                willJump();
            }

            @Override
            public void onTimeout() {
                willJump();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The ad view is shown only if the container exists and the activity is still
                // alive; otherwise navigation continues at once.
                if (view!=null&&mSplashContainer!=null&&!WelcomeActivity.this.isFinishing()){
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                }else {
                    willJump();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                    }

                    @Override
                    public void onAdSkip() {
                        // Skipping the ad and letting it run out both lead to the same navigation.
                        willJump();
                    }

                    @Override
                    public void onAdTimeOver() {
                        willJump();
                    }
                });
                // Download-type ads get a listener whose hasShow flag is set once, on the first
                // download progress.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    private void showToast(String msg) {
        ToastUtil.showShort(msg);
    }



}
