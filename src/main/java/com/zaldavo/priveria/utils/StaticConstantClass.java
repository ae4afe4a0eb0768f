/*
 * A static hub that holds the app's shared mutable state and the helpers used across screens. That
 * state includes listener slots, the cached logged-in user, both socket clients, location and push
 * state, photo lists and bitmap caches. Outgoing HTTP requests get headers through serverhead,
 * which sorts the parameters, HMAC-SHA1 signs them, hex-encodes the digest and Base64-encodes that
 * text. Chat sends go through allSendMessage: the socket acknowledgement updates a local database
 * row and then fires the message and gift listeners. Chosen images are scaled and compressed, and
 * priced ones also get a blurred copy, before upload listeners are called. A location fix triggers
 * a server call chosen by startLocation, and push clicks are routed through dealPush. Every member
 * is static with no locking, so state written in SDK callbacks is read from other threads, and
 * startLocation must store its fields before the listener fires.
 */
package com.zaldavo.priveria.utils;

import android.app.Activity;
import android.app.Notification;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.OptionsBeen;
import com.zaldavo.priveria.data.UMInfoBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.event.SaveVideoSuccessEvent;
import com.zaldavo.priveria.fragment.DialogBindPhone;
import com.zaldavo.priveria.fragment.LoginBottomFragment;
import com.zaldavo.priveria.fragment.LoginDialogFragment;
import com.zaldavo.priveria.listern.AddPublishFileListener;
import com.zaldavo.priveria.listern.ChatUpdateListener;
import com.zaldavo.priveria.listern.ClearGiftSelectedStatusListener;
import com.zaldavo.priveria.listern.InputStatusListener;
import com.zaldavo.priveria.listern.KeyboardOpenStatusListener;
import com.zaldavo.priveria.listern.LiveingUpdateVipInfoListener;
import com.zaldavo.priveria.listern.LivingRoomOpenTaskDialogListener;
import com.zaldavo.priveria.listern.LoadHeadUserListListener;
import com.zaldavo.priveria.listern.SaveUserInfoListener;
import com.zaldavo.priveria.listern.SelectCloseListener;
import com.zaldavo.priveria.listern.SelectGiftListener;
import com.zaldavo.priveria.listern.SendGiftSuccessListener;
import com.zaldavo.priveria.listern.SendMessageSuccessListener;
import com.zaldavo.priveria.listern.SocketConnectionListener;
import com.zaldavo.priveria.listern.StartScreenShotListener;
import com.zaldavo.priveria.listern.UpdateBagGiftNumberListener;
import com.zaldavo.priveria.listern.UpdateChatListener;
import com.zaldavo.priveria.listern.UpdateChatViewListener;
import com.zaldavo.priveria.listern.UpdateLookPicListener;
import com.zaldavo.priveria.listern.UpdateMsgReadStatusListener;
import com.zaldavo.priveria.listern.UpdatePillowDataListener;
import com.zaldavo.priveria.listern.UpdateSysListener;
import com.zaldavo.priveria.listern.UpdateVipInfoListener;
import com.zaldavo.priveria.login.LoginActivity;
import com.zaldavo.priveria.model.ChatSendModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.ui.DynamicDetailsSingleActivity;
import com.zaldavo.priveria.ui.MainActivity;
import com.zaldavo.priveria.ui.StreamLookActivity;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.widget.FlashView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.tools.NetUtil;
import com.calrilia.emotionkeyboard.cameralibrary.util.FileUtil;
import com.calrilia.emotionkeyboard.model.ImagesPhotoModel;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import io.socket.client.Ack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticConstantClass {

    /**
     * Log tag, used when checkIsLocal logs the matching user.
     */
    private static final String TAG = StaticConstantClass.class.getSimpleName();

    public static String CRASH_PATH;

    /**
     * 全局监听
     */
    public static AddPublishFileListener addPublishFileListener;
    public static ChatUpdateListener chatUpdateListener;
    public static ClearGiftSelectedStatusListener clearGiftSelectedStatusListener;
    public static InputStatusListener inputStatusListener;
    public static KeyboardOpenStatusListener keyboardOpenStatusListener;
    public static LiveingUpdateVipInfoListener liveingUpdateVipInfoListener;
    public static LivingRoomOpenTaskDialogListener livingRoomOpenTaskDialogListener;
    public static LoadHeadUserListListener loadHeadUserListListener;
    public static SaveUserInfoListener saveUserInfoListener;
    public static SelectCloseListener selectCloseListener;
    public static SelectGiftListener selectGiftListener;
    /**
     * Called from the chat acknowledgement in allSendMessage after sendMessageSuccessListener,
     * with the message id. It is left uncalled when the slot is null.
     */
    public static SendGiftSuccessListener sendGiftSuccessListener;
    /**
     * Called from the chat acknowledgement for every send whose id is non-empty, with the id and
     * the two refusal strings; either string may be null.
     */
    public static SendMessageSuccessListener sendMessageSuccessListener;
    public static SocketConnectionListener socketConnectionListener;
    public static StartScreenShotListener startScreenShotListener;
    public static UpdateBagGiftNumberListener updateBagGiftNumberListener;
    public static UpdateChatListener updateChatListener;
    public static UpdateChatViewListener updateChatViewListene;
    public static UpdateLookPicListener updateLookPicListener;
    public static UpdateMsgReadStatusListener updateMsgReadStatusListener;
    public static UpdatePillowDataListener updatePillowDataListener;
    public static UpdateSysListener updateSysListener;
    public static UpdateVipInfoListener updateVipInfoListener;

    public static List<Integer> listRecord;
    public static List<Integer> week_gifts;
    private static Random random;

    /**
     * Filled by initDensity, which swaps the sides so that widthPixels is never larger than
     * heightPixels, whatever the current orientation.
     */
    public static DisplayMetrics dm = new DisplayMetrics();
    //是否正在弹框
    public static boolean isShowDialog = false;

    /**
     * 游离用户信息
     */
    public static String GUEST_KEY = "guest_chat_key";
    /**
     * 记录用户信息
     */
    public static UserInfoBean userInfoBean = null;
    /**
     * 判断进入直播间是否已经展示了登录框
     */
    public static boolean isShowLiveLogin = false;

    /**
     * Screen and dialog codes; every value from 11 up to 601 in this block is distinct. Only
     * LOGIN_VIEW_OPEN and Gift_VIEW_OPEN are final, so the others can be reassigned at run time.
     */
    public static final int LOGIN_VIEW_OPEN = 11;
    public static int SHARE_VIEW_OPEN = 22;
    public static final int Gift_VIEW_OPEN = 33;
    public static int WEEKSTAR_OPEN = 34;
    public static int PK_FRIENDS_OPEN = 35;
    public static int REFUSED_PK_OPEN = 36;
    public static int MODIFY_NAME_OPEN = 44;
    public static int MODIFY_SIGN_OPEN = 55;
    public static int BUND_PHONE_OPEN = 66;
    public static int MODIFY_INFO_OPEN = 77;
    public static int LIVE_MGR_OPEN = 88;
    public static int MY_COIN_RECHARGE = 99;
    public static int LIVE_FOLLOW = 100;
    public static int PHONE_LOGIN = 101;
    public static int SOFT_VIEW = 103;
    public static int TASK_VIEW = 112;

    public static int PERSONAL_VIEW_OPEN = 104;
    public static int SET_NAME_VIEW_OPEN = 333;
    /** 打开  关闭  情感编辑面板*/
    public static int OPEN_EMOJJ_VIEW = 110;
    public static int CLOSE_EMOJJ_VIEW = 111;

    /**打开  关闭  礼物连击数量区域*/
    public static int OPEN_GIFT_NUMBER = 200;
    public static int CLOSE_GIFT_NUMBER = 201;

    /**打开相册*/
    public static int OPEN_IMAGE_VIEW = 500;
    /**浏览页控制接收流地址变化*/
    public static String UPDATE_STREAM_PUSH = "update_stream_push";

    /**登录相关，兴趣爱好 职业*/
    public static int ADD_HOBBIES_VIEW = 600;
    public static int ADD_PROFESSION_VIEW = 601;

    /**
     * Lazily created by the chat acknowledgement and by the push notification handler, whichever
     * runs first. Each user opens the database before its work and closes it right after.
     */
    private static GiftDBManger mGiftDBManger;
    /**
     * Empty until PushAgent registration succeeds in umengKeepConnect. The location listener sends
     * whatever value it holds when locationType is 1, so a fix that comes before registration
     * sends the empty string.
     */
    public static String device_token = "";
    /**
     * Created once by initWeiXin and unregistered and nulled by destroyWeiXin, so a later
     * initWeiXin builds a fresh instance.
     */
    public static IWXAPI api = null;
    public static Tencent mTencent = null;
    public static final String WXAPP_ID = "YOUR_WX_APP_ID";
    public static final String QQAPP_ID = "YOUR_QQ_APP_ID";

    /**
     * socketClient
     */
    public static SocketClient socketClient = null;

    public static boolean openTask = false;

    /**
     * 领取任务收到的数量
     */
    public static int TaskReceive_Count = 0;

    /**
     * 退出状态 标识
     */
    public static int LOGIN_FLAG = 0;

    /**
     * 浏览直播间数
     */
    public static int BROWSE_LIVE_NUM = 0;


    public static boolean LOOK_TASK_LIST = false;

    public static boolean GET_SYSYTEM_CHAT = false;

    /**
     * Both start at 0. videoJumpChoose divides by screenWidth and halves screenHeight, so its
     * answer depends on these having been filled in.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;


    public static String WIFI_APP_ID = "YOUR_WIFI_APP_ID";
    public static String WIFI_MD5_KEY = "YOUR_WIFI_MD5_KEY";

    public static String WIFI_AES_KEY = "YOUR_WIFI_AES_KEY";

    public static String WIFI_AES_IV = "YOUR_WIFI_AES_IV";


    public static final String PLAYER_ID = "YOUR_PLAYER_ID";
    public static final String PLAY_SECRET = "YOUR_PLAY_SECRET";

    /**
     * Set to false by clearLoginToLogin when the session is dropped.
     */
    public static boolean SOCKET_CONNECT = true;
    public static boolean SOCKET_FIRST = true;

    public static boolean isFinish = false;
    public static boolean isWifi = true;
    //记录主页的选项
    public static int HOME_SELECT_INDEX = 0;

    //充值时直播间更新接口的值
    public static String curLiveId;

    //是否直播
    public static boolean isLive = false;

    //多窗口多屏超出数量
    public static int bullertOverCount = 0;
    //总共数量
    public static int bullertAllCount = 0;

    //消费H5的链接地址
    public static String comesumeH5Url;
    //当前选择的登录方式
    public static int curSelectLoginStyle;
    public static boolean isShowGuide = false;


    /**
     * Four head drawables. getRandomDefaultHeaderImage does not read this array.
     */
    public static int[] default_image_array = new int[]{
            R.drawable.blue_head,
            R.drawable.green_head,
            R.drawable.purple_head,
            R.drawable.red_head,
    };

    public static List<ImagesPhotoModel> listPhoto;
    public static List<ImagesPhotoModel> listPhotoBak;
    public static List<ImagesPhotoModel> listSelectPhoto;

    public static boolean unReadIsShow = false;
    public static String strChatId = "0";
    public static boolean chatIsShow = false;

    //设置点击登录的配置
    /**
     * 强制登录
     */
    public static final int FORCE_LOGIN = 1;
    /**
     * 弹出登录
     */
    public static final int POP_LOGIN = 2;
    /**
     * 主动点击登录
     */
    public static final int CLICK_LOGIN = 3;

    /**
     * 登录方式等配置
     */
    public static OptionsBeen optionsBeen = new OptionsBeen();

    /**
     * 美颜参数
     */
    public static final int BEAUTYPARAM_EXPOSURE = 0;
    public static final int BEAUTYPARAM_BEAUTY = 1;
    public static final int BEAUTYPARAM_WHITE = 2;
    public static final int BEAUTYPARAM_SAVE = 3;
    public static final int BEAUTYPARAM_FILTER = 5;

    /**
     * 更新档版本地址
     */
    public static String downloadUrl;

    /**
     * 聊天服务业务是否支持语音
     */
    public static boolean supportVoice = false;

    public static boolean isConnectChatSocket = true;

    /**
     * 聊天socket
     */
    public static ChatSocketClient mChatSocketClient = null;

    /**
     * 直播间是否需要展示充值活动广告
     */
    public static int liveRechargeStatus = 0;

    //直播间免费领取发财的广告
    public static String liveRechargeIcon = null;
    public static String liveRechargeImg1 = null;
    public static String liveRechargeImg2 = null;


    /**
     * 定位客户端
     */
    public static LocationClient mLocationClient = null;

    /**
     * Built by initLocation from getDefaultOption, then nulled together with mLocationClient as
     * soon as the listener receives a result.
     */
    public static LocationClientOption mLocationOption = null;

    /**
     * 定位监听器
     */
    public static BDAbstractLocationListener mLocationListener = new BDAbstractLocationListener() {
        // Handles one location result. It stores the coordinates and city, tears the client down,
        // then sends the server request chosen by the last startLocation call, using the activity
        // and live fields that call stored.
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result leaves the previous latitude, longitude and city in place. The server
            // call below still runs with those old values.
            if (location != null) {
                locationLatitude = String.valueOf(location.getLatitude());
                locationLongitude = String.valueOf(location.getLongitude());
                locationCity = location.getCity();

            }
            // Stopping and nulling here makes each startLocation a one-shot request, even though
            // the option asks for a scan every 1000 ms.
            if (mLocationClient != null) {
                mLocationClient.stop();
                mLocationOption = null;
                mLocationClient = null;
            }
            // Reads the persisted user rather than the static userInfoBean. With no saved user, or
            // no activity stored by startLocation, no request is sent.
            UserInfoBean userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
            if (locationActivity != null && userInfoBean != null) {
                // Type 1 reports device_token to the server; type 2 starts a live session with the
                // stored title and id. Any other type, including the initial 0, sends nothing.
                if (locationType == 1) {
                    CallServerUtil.setDeviceToken(locationActivity, userInfoBean, StaticConstantClass.device_token, 1, objectListener);
                } else if (locationType == 2) {
                    CallServerUtil.startLive(locationActivity, userInfoBean, StrLiveName, strLiveId, objectListener);
                }
            }
        }
    };

    /**
     * 地理位置
     */
    public static String locationLatitude = "";
    /**
     * Like locationLatitude, this holds the value as text from String.valueOf(double); it stays
     * empty until the first fix arrives.
     */
    public static String locationLongitude = "";
    public static String locationCity = "";
    /**
     * Written only by startLocation and read by the listener; it selects which server call follows
     * a fix.
     */
    private static int locationType = 0;
    /**
     * Keeps the Activity passed to the last startLocation alive in a static field until the next
     * call replaces it.
     */
    private static Activity locationActivity;
    private static String StrLiveName = "";
    private static String strLiveId = "";

    public static List<String> listDelFile = new ArrayList<>();
    /**
     * 小米推送   申请的   appid
     */
    public static final String XM_APP_ID = "YOUR_XM_APP_ID";
    public static final String XM_APP_KEY = "YOUR_XM_APP_KEY";
    public static final String XM_TAG   =   "com.zaldavo.priveria";
    public static boolean isLayoutExist = false;

    /**
     * Counts PushAgent registration failures and is never reset. Once it passes 5, the failure
     * callback nulls mPushAgent, so the next umengKeepConnect registers again.
     */
    public static int  iUmengConnectErr = 0;

    /**
     * Six label colours, cycled by getLablesColor through position modulo 6.
     */
    public static String[] lablesColor = {"#FF55A9", "#37E1A3", "#b06AFF", "#FFA955","#55B5FF","#9BA4FF"};

    /**判断是否需要去关注*/
    public static boolean gotoGC = false;
    //小米登录状态
    public static String MiToken = "";
    //从首页跳哪个item
    public static int JumpCurrentItem = 0;

    public static HashMap<String, HashMap<String, Bitmap>> bitmapCache = new HashMap<>();
    public static List<String> flashNameList = new ArrayList<>();
    public static HashMap<String, Bitmap> giftCache = new HashMap<>();
    public static HashMap<String, FlashView> flashViews = new HashMap<>();


    /**
     * Holds the last animation started by mainHomeTurn; each call replaces it.
     */
    private static Animation scaleAnimation;
    public static MediaPlayer mMediaPlayer;
    /**
     * Fills dm from the default display and then swaps the sides so width is the short one. For
     * example, a landscape reading of 1920x1080 becomes widthPixels 1080 and heightPixels 1920.
     */
    public static void initDensity(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Swapping only when width exceeds height makes the result the same in portrait and
        // landscape.
        if (dm.widthPixels > dm.heightPixels) {
            int width = dm.heightPixels;
            dm.heightPixels = dm.widthPixels;
            dm.widthPixels = width;
        }
    }

    /**
     * Creates the WeChat API and the Tencent instance only when each is null, so repeated calls
     * are cheap and keep the first instances. The Tencent instance is built with the application
     * context, not the argument.
     */
    public static void initWeiXin(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, WXAPP_ID, true);
            api.registerApp(WXAPP_ID);
        }
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQAPP_ID, DBApplication.getInstance());
        }
    }

    /**
     * Creates and connects the main socket client only when none exists. Calling it again while a
     * client exists does nothing, even if that client is disconnected; checkSocket handles that
     * case.
     */
    public static void initSocket(Activity activity) {
        if (socketClient == null) {
            Logger.d("DBDBDB", "initSocket-------->new SocketClient" + socketClient);
            socketClient = new SocketClient(activity);
            socketClient.connectSocket();
        }
    }



    /**
     * Disconnects and drops the client so that the next initSocket builds a new one.
     */
    public static void disconnectSocket() {
        if (socketClient != null) {
            socketClient.disConnect();
            socketClient = null;
        }
    }
    /**
     * Reconnects an existing client whose isConnected flag is false. With no client it only logs;
     * it never creates one.
     */
    public static void checkSocket(Activity activity) {
        Logger.d("DBDBDB", "重连 checkSocket-------->" + socketClient);

        if (socketClient != null && !socketClient.isConnected) {
            Logger.d("DBDBDB", "checkSocket-------->new SocketClient");
            socketClient.reConnect();
        }
    }

    /**
     * With no chat client, one is constructed. With an existing client, that client is
     * disconnected and kept in the field rather than replaced.
     */
    public static void initChatSocket(Activity activity) {
        if (mChatSocketClient == null) {
            mChatSocketClient = new ChatSocketClient(activity);
        } else {
            mChatSocketClient.disConnect();
        }
    }

    /**
     * Disconnects and nulls the chat client; the next checkChatSocket(Activity) or initChatSocket
     * creates a new one.
     */
    public static void disconnectChatSocket() {
        if (mChatSocketClient != null) {
            Log.e("Socket-Status:", "Static-DisConnect.....");
            mChatSocketClient.disConnect();
            mChatSocketClient = null;
        }
    }

    /**
     * Does nothing for a guest, because userInfoBean is null. Otherwise it creates the chat client
     * if missing, or calls connect on its socket when the socket exists and reports not connected.
     */
    public static void checkChatSocket(Activity activity) {
        if(userInfoBean==null){
            return;
        }
        if (mChatSocketClient == null) {
            Log.e("Socket-Status:", "Init");
            mChatSocketClient = new ChatSocketClient(activity);
        } else {
            if(mChatSocketClient.getmSocket() != null
                    && !mChatSocketClient.getmSocket().connected()){
                Log.e("Socket-Status:", "Static-Connect.....");
                mChatSocketClient.getmSocket().connect();
            }
        }
    }

    /**
     * Reconnect-only form: it never creates a client and needs no logged-in user, so it does
     * nothing until a client exists.
     */
    public static void checkChatSocket() {
        if(mChatSocketClient != null
                && mChatSocketClient.getmSocket() != null
                && !mChatSocketClient.getmSocket().connected()) {
            Log.e("Socket-Status:", "Static-New-Connect.....");
            mChatSocketClient.getmSocket().connect();
        }
    }

    /**
     * Plain accessor for the shared chat client; it may return null.
     */
    public static ChatSocketClient getmChatSocketClient(){
        return mChatSocketClient;
    }

    /**
     * 获取当前位置 [省, 市]
     *
     * @param context
     * @return
     */
    public static String[] getLocation(Context context) {
        // A null context yields null. Otherwise the result is the [province, city] pair produced
        // by updateWithNewLocation.
        if (context == null) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        Location location;
        try {
            // Prefers the last GPS fix and falls back to the last network fix when GPS has none.
            // Both can be null, and the null case is handled by updateWithNewLocation.
            Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            location = lastKnownLocation == null ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : lastKnownLocation;
        } catch (Exception e) {
            // Any exception here, such as the SecurityException thrown when location permission is
            // missing, is reported through T.show and gives null.
            T.show(context, "请前往设置，打开权限", 1);
            return null;
        }
        // updateWithNewLocation always returns a two-element array, so this check passes whenever
        // that call returns normally.
        String[] address = updateWithNewLocation(context, location);
        if (address != null && address.length != 0) {
            return address;
        }
        return null;
    }

    /**
     * Reverse-geocodes one location into {province, city}. A null location is looked up as
     * latitude 0.0, longitude 0.0. A geocoder IOException or an empty result gives {"", ""}.
     */
    private static String[] updateWithNewLocation(Context context, Location location) {
        Geocoder geocoder = new Geocoder(context);
        double latitude = 0.0;
        double longitude;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } else {
            Log.e("location:", "无法获取地理信息");
            longitude = 0.0;
        }
        List<Address> addressList;
        try {
            // Asks for at most one address, so the loop below runs zero or one time.
            addressList = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
            addressList = null;
        }
        String city = "";
        String province = "";
        if (addressList != null && addressList.size() > 0) {
            for (int i = 0; i < addressList.size(); i++) {
                Address address = addressList.get(i);
                city = city + address.getLocality();
                province = province + address.getAdminArea();
            }
        }
        // The last character of a non-empty city is cut off. A locality such as "深圳市" comes back
        // as "深圳", while the province is returned whole.
        return new String[]{province, city.length() != 0 ? city.substring(0, city.length() - 1) : city};
    }

    /**
     * Unregisters the WeChat API, logs out and drops the Tencent instance, and nulls both fields
     * so initWeiXin can rebuild them later.
     */
    public static void destroyWeiXin(Context context) {
        if (api != null) {
            api.unregisterApp();
            api = null;
        }
        if (mTencent != null) {
            mTencent.logout(context);
            mTencent = null;
        }
    }

    /**
     * Fills the Constant fields that serverhead later sends as headers: app version, device id,
     * model, OS release, network type and screen size. It must run before requests are signed, or
     * those headers carry stale or default values.
     */
    public static void initServerHead(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            Constant.APP_VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        Constant.DEVICE_IMIE = getImei(context);
        Logger.d("DEVICE_IMIE", "DEVICE_IMIE initServerHead-------->" + Constant.DEVICE_IMIE);
        Constant.DEVICE_TYPE = getDeviceType();
        Constant.SYSTEM_VERSION = Build.VERSION.RELEASE;
        // Wi-Fi is recorded as "2" and mobile data as "1". With neither available, NETWORK_TYPE
        // keeps whatever it held before.
        if (NetUtil.isNetworkAvailable(NetUtil.NetType.Wifi)) {
            Constant.NETWORK_TYPE = "2";
        } else if (NetUtil.isNetworkAvailable(NetUtil.NetType.Mobile)) {
            Constant.NETWORK_TYPE = "1";
        }
        // Produces text such as "1080*1920" from the display's current width and height, so the
        // order follows the orientation at call time.
        Constant.RATE_SIZE = String.valueOf(windowManager.getDefaultDisplay().getWidth()) + "*"
                + String.valueOf(windowManager.getDefaultDisplay().getHeight());
    }

    /**
     * Delegates entirely to getUniqueID, so the value may not be an IMEI.
     */
    public static String getImei(Context context) {
        return getUniqueID(context);
    }

    /**
     * Uses the telephony device id when it is non-empty, else the id from
     * DeviceConfig.getDeviceIdForGeneral. Any exception, including a missing phone permission,
     * gives an empty string.
     */
    public static String getUniqueID(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String uniqueId;
        try {
            uniqueId = !TextUtils.isEmpty(telephonyManager.getDeviceId()) ? telephonyManager.getDeviceId()
                    : DeviceConfig.getDeviceIdForGeneral(context);
        } catch (Exception e) {
            Logger.d("DEVICE_IMIE", "DEVICE_IMIE getUniqueID----->" + e.getMessage());
            uniqueId = "";
        }
        return uniqueId;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * Signs encryptText with HMAC-SHA1 under encryptKey, converts the 20-byte digest to 40
     * lowercase hex characters, and Base64-encodes those characters into 56 characters. On any
     * exception it returns the empty string instead of throwing.
     */
    public static String getHmacSHA1(String encryptKey, String encryptText) {
        String encryptedTextBase64 = "";
        try {

            byte[] byteKey = encryptKey.getBytes();

            final SecretKeySpec signingKey = new SecretKeySpec(byteKey, "HmacSHA1");

            Mac mac = Mac.getInstance("HmacSHA1");

            mac.init(signingKey);

            // Both key and text use the platform default charset, so non-ASCII input is signed as
            // that charset's bytes.
            byte[] rawHmac = mac.doFinal(encryptText.getBytes());

            String tmp = byte2hex(rawHmac);

            byte[] encryptedBytes = tmp.getBytes();

            // Base64.DEFAULT wraps lines and appends a newline; removing every "\n" leaves the
            // signature on one header-safe line.
            encryptedTextBase64 = Base64.encodeToString(encryptedBytes, android.util.Base64.DEFAULT)
                    .replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedTextBase64;
    }

    /**
     * Follows exactly the same key, digest, hex and Base64 steps as getHmacSHA1, so equal inputs
     * give equal output.
     */
    public static String getPhoneHmacSHA1(String encryptKey, String encryptText) {
        String encryptedTextBase64 = "";
        try {

            byte[] byteKey = encryptKey.getBytes();

            final SecretKeySpec signingKey = new SecretKeySpec(byteKey, "HmacSHA1");

            Mac mac = Mac.getInstance("HmacSHA1");

            mac.init(signingKey);

            byte[] rawHmac = mac.doFinal(encryptText.getBytes());

            String tmp = byte2hex(rawHmac);

            byte[] encryptedBytes = tmp.getBytes();

            encryptedTextBase64 = Base64.encodeToString(encryptedBytes, android.util.Base64.DEFAULT)
                    .replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedTextBase64;
    }

    /**
     * Builds the request signature from the parameter map. A null map gives the empty string,
     * which differs from serverhead's null branch, where the empty text is signed.
     */
    public static String getSignature(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        // Key order is what makes client and server agree, whatever the map's own iteration order
        // is.
        List<Map.Entry<String, String>> list = orderSignature(map);

        StringBuffer stringBuffer = new StringBuffer();
        // Pairs are joined with no separator between them: {b=2, a=1} becomes "a=1b=2" before it
        // is signed.
        for (Map.Entry<String, String> entry : list) {
            stringBuffer.append(entry.getKey());
            stringBuffer.append("=");
            stringBuffer.append(entry.getValue());
        }
        return getHmacSHA1("YOUR_ACCESS_SECRET", stringBuffer.toString());
    }

    /**
     * Returns the map's entries in a new list sorted ascending by key using String.compareTo,
     * which orders by UTF-16 code unit, so "B" sorts before "a".
     */
    private static List<Map.Entry<String, String>> orderSignature(Map<String, String> map) {
        List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {

            public int compare(Map.Entry<String, String> arg0, Map.Entry<String, String> arg1) {
                // The comparator never returns 0; map keys are unique, so no two entries are ever
                // equal here.
                return arg0.getKey().compareTo(arg1.getKey()) > 0 ? 1 : -1;
            }
        });

        return list;
    }

    /**
     * Turns each byte into two lowercase hex digits, so the output length is twice the input
     * length. An empty array gives "".
     */
    public static String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF turns a negative byte into 0..255 before formatting, so -1 becomes
            // "ff" rather than a sign-extended value.
            stmp = (Integer.toHexString(b[n] & 0XFF));
            // A single digit is padded, so 0x0A becomes "0a" and every byte keeps a fixed width of
            // two characters.
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs;
    }

    /**
     * Adds the signing, device and client headers to a NoHttp request and returns the same request
     * for chaining. The headers read the Constant fields that initServerHead fills in.
     */
    public static <T extends Request> T serverhead(T t, Map<String, String> map) {
        String sign = "";
        // With no parameters, the signature is the HMAC of the empty string, not an empty header
        // value.
        if (map == null) {
            sign = getHmacSHA1("YOUR_ACCESS_SECRET", "");
        } else {
            sign = getSignature(map);
        }
        t.addHeader("access_key", "YOUR_ACCESS_KEY");
        t.addHeader("signature", sign);
        t.addHeader("devId", (Constant.DEVICE_IMIE));
        // Removing the header first keeps exactly one User-Agent value, the custom one built
        // below.
        t.removeHeader("User-Agent");
        // Form: "PRIVERIA/<version>(Android;Android <release>;<model>)".
        String userAgent = new StringBuilder(64).append("PRIVERIA/").append(Constant.APP_VERSION)
                .append("(Android;").append("Android ").append(android.os.Build.VERSION.RELEASE)
                .append(";").append(android.os.Build.MODEL).append(")").toString();

        t.addHeader("User-Agent", userAgent);
        t.addHeader("channel", Constant.CHANNEL_STRING);
        t.addHeader("version", Constant.APP_VERSION);
        t.addHeader("devType", "Android");
        t.addHeader("rate", Constant.RATE_SIZE);
        t.addHeader("versionCode", android.os.Build.VERSION.RELEASE);
        t.addHeader("networkType", Constant.NETWORK_TYPE);
        t.addHeader("pflag", Constant.p_flag);


        // In release builds the request bypasses any system proxy; while developing, the system
        // proxy is still used.
        if (!DBApplication.ISDEVELOPING) { // 当为发布版本，才不走代理
            t.setProxy(Proxy.NO_PROXY);
        }

        // The custom socket factory is applied only when SSLContextUtil returns a context;
        // otherwise the request keeps its default TLS setup.
        SSLContext sslContext = SSLContextUtil.getSSLContext();
        if (sslContext != null) {
            t.setSSLSocketFactory(sslContext.getSocketFactory());

        }

        return t;
    }

    /**
     * From API 19, combines immersive, fullscreen and hide-navigation flags. Older versions only
     * hide the navigation bar.
     */
    public static void hideSystemUI(View v) {
        int version = android.os.Build.VERSION.SDK_INT;
        if (version >= 19) {
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Tints the status bar with the given colour resource through SystemBarTintManager.
     */
    public static void setStatusBar(Activity activity, int color) {
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(color);
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS and leaves the other window flags as they were.
     */
    public static void setTranslucentStatusBar(Activity activity, boolean on) {

        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Formats the time elapsed since a past timestamp as HH:mm. Using UTC turns the difference
     * into a plain duration: 90 minutes ago gives "01:30". A gap of 25 hours shows "01:00" because
     * the hour field wraps at 24.
     */
    public static String getTime(long time) {
        time = System.currentTimeMillis() - time;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date((time)));
    }
    /**
     * Formats an absolute timestamp as HH:mm in the device's time zone; the push notification uses
     * it for its time line.
     */
    public static String getTime1(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date((time)));
    }


    /**
     * 把秒数转换成 分:秒 或 时:分:秒 格式
     *
     * @param seconds
     * @return
     */
    public static String secToTime(int seconds) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        if (seconds <= 0)
            return "00:00";
        else {
            // Example: 3725 seconds gives 62 minutes, so the long form applies: hour 1, minute 2,
            // seconds 3725 - 3600 - 120 = 5, shown as "01:02:05". For 125 seconds the result is
            // "02:05".
            minute = seconds / 60;
            if (minute < 60) {
                seconds = seconds % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(seconds);
            } else {
                hour = minute / 60;
                // The hour reaches 100 at 360000 seconds, and from there on the result is capped
                // at "99:59:59".
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                // Seconds are recomputed from the full total because the earlier modulo only
                // happens in the under-an-hour branch.
                seconds = seconds - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(seconds);
            }
        }
        return timeStr;
    }

    /**
     * 对你的时分秒进行格式化处理  如果输入的只有 2 就返回 02 如果输入是 19 就返回 19 这样
     *
     * @param i
     * @return
     */
    public static String unitFormat(int i) {
        // Only 0 to 9 are padded; 7 gives "07", while negative values are left as they are, so -5
        // gives "-5".
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * 返回当前时间的字符串  格式   时时分分秒秒
     *
     * @return
     */
    public static String getCurTime() {
        // Uses the device's time zone, unlike getTime, which formats in UTC.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
        return sDateFormat.format(new Date());
    }

    /**
     * 清除Glide的磁盘缓存
     *
     * @param context
     */
    public static void clearImageDiskCache(final Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) { //主线程中需另开线程清除
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除Glide内存缓存
     *
     * @param context
     */
    public static void clearImageMemoryCache(Context context) {
        try {
            // Calls made from any other thread return without clearing anything.
            if (Looper.myLooper() == Looper.getMainLooper()) { //只能在主线程执行
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips everything for a null context. The disk clear may still be running on its own thread
     * when this returns.
     */
    public static void clearImageAllCache(Context context) {
        if (null != context) {
            clearImageDiskCache(context);
            clearImageMemoryCache(context);
            System.gc();
        }
    }

    /**
     * 是否为当前用户
     *
     * @param context
     * @param user_id
     * @return true：当前用户，false：非当前用户
     */
    public static boolean checkIsLocal(Context context, long user_id) {
        //获取当前登录用户id
        boolean b = false;
        // Compares against the persisted user, not the static userInfoBean; with no saved user the
        // answer is false.
        UserInfoBean bean = MyShareperference.getUserInfo(context);
        if (null != bean && user_id == bean.getUser_id()) {
            Log.w(TAG, bean.toString());
            b = true;
        }
        return b;
    }

    /**
     * 数字转文字单位 （主播列表热度单位：w）
     *
     * @param dNum
     * @return
     */
    public static String getUnitString(float dNum) {
        // Values above 10000 are divided by 10000, formatted with one decimal and suffixed with
        // "万". For example, 123456 becomes "12.3万", using DecimalFormat's default half-even
        // rounding.
        DecimalFormat df = new DecimalFormat("0.0");
        String fNum = String.valueOf(dNum), unitName = "";

        // This first branch takes every value above 10000, so the later branches never run.
        if (dNum > 10000) {
            fNum = df.format(dNum / 10000);
            unitName = "万";
        } else if (dNum > 100000) {
            fNum = df.format(dNum / 100000);
            unitName = "十万";
        } else if (dNum > 1000000) {
            fNum = df.format(dNum / 1000000);
            unitName = "百万";
        } else if (dNum > 10000000) {
            fNum = df.format(dNum / 10000000);
            unitName = "千万";
        } else if (dNum > 100000000) {
            fNum = df.format(dNum / 100000000);
            unitName = "亿";
        } else if (dNum > 1000000000) {
            fNum = df.format(dNum / 1000000000);
            unitName = "十亿";
        } else if (dNum > 10000000000f) {
            fNum = df.format(dNum / 100000 / 100000);
            unitName = "百亿";
        } else if (dNum > 100000000000f) {
            fNum = df.format(dNum / 100000 / 1000000);
            unitName = "千亿";
        }
        // With no unit, the last two characters of the float text are dropped. For example, 523f
        // prints as "523.0" and returns "523", and exactly 10000 stays in this path.
        if (unitName.equalsIgnoreCase("")) {
            return fNum.substring(0, fNum.length() - 2);
        } else {
            return fNum + unitName;
        }
    }

    /**
     * Looks the drawable up by name at run time. Indexes 0 to 7 map to the eight names, and any
     * other value falls back to "new_blue". getIdentifier returns 0 when a name is not in the
     * package.
     */
    public static int getNewItemBgResourceId(Context context, int num) {
        int returnValue;
        switch (num) {
            case 0:
                returnValue = context.getResources().getIdentifier("new_blue", "drawable", context.getPackageName());
                break;
            case 1:
                returnValue = context.getResources().getIdentifier("new_dark_blue", "drawable", context.getPackageName());
                break;
            case 2:
                returnValue = context.getResources().getIdentifier("new_light_purple", "drawable", context.getPackageName());
                break;
            case 3:
                returnValue = context.getResources().getIdentifier("new_lilac", "drawable", context.getPackageName());
                break;
            case 4:
                returnValue = context.getResources().getIdentifier("new_orange", "drawable", context.getPackageName());
                break;
            case 5:
                returnValue = context.getResources().getIdentifier("new_red", "drawable", context.getPackageName());
                break;
            case 6:
                returnValue = context.getResources().getIdentifier("new_violet", "drawable", context.getPackageName());
                break;
            case 7:
                returnValue = context.getResources().getIdentifier("new_violet_blue", "drawable", context.getPackageName());
                break;
            default:
                returnValue = context.getResources().getIdentifier("new_blue", "drawable", context.getPackageName());
                break;
        }
        return returnValue;
    }

    /**
     * 设置
     *
     * @param type
     * @param viewVipRank data 用户vip等级 1，2，3可用, 排除非vip用户
     */
    public static void setUserVipRank(int type, ImageView viewVipRank) {
        // Values below 1 hide the badge. Levels 1 to 3 show bronze, silver and gold.
        if (type < 1) {
            viewVipRank.setVisibility(View.GONE);
        } else {
            viewVipRank.setVisibility(View.VISIBLE);
            switch (type) {
                case 1:
                    viewVipRank.setImageResource(R.drawable.bronze_icon);
                    break;
                case 2:
                    viewVipRank.setImageResource(R.drawable.silver_icon);
                    break;
                case 3:
                    viewVipRank.setImageResource(R.drawable.gold_icon);
                    break;
                // Levels above 3 make the view visible but leave whatever image it already had,
                // which in a recycled row may be the previous row's badge.
                default:
                    break;
            }
        }
    }

    /**
     * Shows the server's "msg" text, logs the user out, drops the session socket, asks for login
     * and closes the activity. If the JSON has no "msg", getString throws first and none of the
     * later steps run.
     */
    public static void clearLoginToLogin(Activity activity, UserInfoBean bean, JSONObject jsonObject) {
        try {
            T.show(activity, jsonObject.getString("msg"), 1);
            MyShareperference.loginOut(activity, bean);
            // Clearing the cached user before needShowLoginDialog is required; otherwise that
            // method returns false at once and no login screen appears.
            userInfoBean = null;
            SOCKET_CONNECT = false;
            disconnectSocket();
            needShowLoginDialog(activity);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context
     * @param currentTab
     * @param str
     */
    public static void initTabView(Context context, TabLayout.Tab currentTab, boolean isSelect, String str) {
        // Sets a tab's look for the selected or unselected state. It reuses the first child of an
        // existing custom view, or inflates a new item and sets its text, then resizes and
        // animates that text view.
        View view = null;
        TextView textView = null;
        // A new item is inflated when the tab, its custom view or that view's children are
        // missing. On the reuse path, the text is not changed.
        if (currentTab == null || currentTab.getCustomView() == null || ((ViewGroup) currentTab.getCustomView()).getChildCount() <= 0) {
            view = View.inflate(context, R.layout.main_tab_top_item, null);
            textView = (TextView) view.findViewById(R.id.tv_tab_top_item);
            textView.setText(str);
        } else {
            textView = (TextView) ((ViewGroup) currentTab.getCustomView()).getChildAt(0);
        }

        // Width is 24 dp per character when selected and 16 dp when not. For example, a
        // two-character title gets 48 dp or 32 dp.
        if (isSelect) {
            mainHomeTurn(context, textView, currentTab, 24 * str.length(), R.anim.small_to_big);
        } else {
            mainHomeTurn(context, textView, currentTab, 16 * str.length(), R.anim.big_to_small);
        }
        // The inflated view is attached only when the tab had no custom view, so an existing one
        // is never replaced here.
        if (currentTab != null && currentTab.getCustomView() == null && view != null) {
            currentTab.setCustomView(view);
        }
    }

    /**
     * Always inflates a fresh rank item and replaces the tab's custom view; currentTab must not be
     * null.
     */
    public static void initRankTabView(Context context, TabLayout.Tab currentTab, String str) {
        View view = View.inflate(context, R.layout.rank_tab_top_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_rank_tab_item);
        textView.setText(str);
        currentTab.setCustomView(view);
    }


    /**
     * Sets the width to distance dp and the height to 34 dp. The target is the first child of the
     * tab's custom view when one exists, otherwise the given text view, whose layout params must
     * be LinearLayout params.
     */
    private static void mainHomeTurn(Context context, TextView textView, TabLayout.Tab currentTab, int distance, int animID) {
        if (currentTab != null && currentTab.getCustomView() != null && ((ViewGroup) currentTab.getCustomView()).getChildCount() > 0) {
            LinearLayout.LayoutParams paramsText = (LinearLayout.LayoutParams) ((ViewGroup) currentTab.getCustomView()).getChildAt(0).getLayoutParams();
            paramsText.width = DimensionUtil.dpToPx(context, distance);
            paramsText.height = DimensionUtil.dpToPx(context, 34);
            ((ViewGroup) currentTab.getCustomView()).getChildAt(0).setLayoutParams(paramsText);
        } else {
            LinearLayout.LayoutParams paramsText = (LinearLayout.LayoutParams) textView.getLayoutParams();
            paramsText.width = DimensionUtil.dpToPx(context, distance);
            paramsText.height = DimensionUtil.dpToPx(context, 34);
            textView.setLayoutParams(paramsText);
        }

        // The animation always runs on textView, which on the reuse path is that same first child.
        scaleAnimation = AnimationUtils.loadAnimation(context, animID);
        textView.startAnimation(scaleAnimation);
    }

    /**
     * 获得空视图
     *
     * @param context
     * @param src     drawable 中的图片资源
     * @param title   展示的标题
     * @param content 展示的主题
     * @return
     */
    public static View loadEmptyView(Context context, int src, String title, String content) {
        // Inflates the empty-state layout and fills it from the arguments. Any exception is
        // swallowed, so the result can be null if inflation fails.
        View view = null;
        try {
            // Without a context, the application instance is used to inflate.
            if (context == null) {
                view = View.inflate(DBApplication.getInstance(), R.layout.main_empty_view, null);
            } else {
                view = View.inflate(context, R.layout.main_empty_view, null);
            }

            final ImageView mEmptyImage = (ImageView) view.findViewById(R.id.iv_main_empty);
            final TextView mEmptyTitle = (TextView) view.findViewById(R.id.tv_main_empty_title);
            final TextView mEmptyContent = (TextView) view.findViewById(R.id.tv_main_empty_content);
            // A src of 0 or an empty title keeps the layout's own image or title. Empty content
            // hides the content line entirely.
            if (null != mEmptyImage && src != 0) {
                mEmptyImage.setImageResource(src);
            }
            if (null != mEmptyTitle && null != title && title.length() > 0) {
                mEmptyTitle.setText(title);
            }
            if (null != mEmptyContent) {
                if (null != content && content.length() > 0) {
                    mEmptyContent.setVisibility(View.VISIBLE);
                    mEmptyContent.setText(content);
                } else {
                    mEmptyContent.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }

        return view;
    }


    /**
     * 时间戳转时间格式
     *
     * @param time
     * @return
     */
    public static String timeConvertString(long time) {
        // Returns "" for 0. Otherwise, comparing the message time with now in local time, the
        // result is: a different year shows the full date, a different month "MM-dd HH:mm", the
        // day before "昨天 HH:mm", the same day "今天 HH:mm", and any other day of this month "MM-dd
        // HH:mm".
        String str = "";
        if (time == 0) return str;
        Date nowTime = new Date(System.currentTimeMillis());
        Date messageTime = new Date(time);
        int year = nowTime.getYear();
        int year1 = messageTime.getYear();
        if (year != year1) {
            str = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
        } else {
            int month1 = nowTime.getMonth();
            int month2 = messageTime.getMonth();

            if (month1 != month2) {
                str = new SimpleDateFormat("MM-dd HH:mm").format(time);
            } else {
                int day1 = nowTime.getDate();
                int day2 = messageTime.getDate();

                if (day1 != day2) {
                    // Example: now is the 15th and the message is on the 14th at 09:30, so temp is
                    // 1 and the text is "昨天 09:30". A future day in the same month gives a
                    // negative temp and falls to the date form.
                    int temp = day1 - day2;
                    if (temp == 1) {
                        str = "昨天 " + new SimpleDateFormat("HH:mm").format(time);
                    } else {
                        str = new SimpleDateFormat("MM-dd HH:mm").format(time);
                    }
                } else {
                    str = "今天 " + new SimpleDateFormat("HH:mm").format(time);
                }

            }
        }

        return str;
    }


    //消息发送回调
    public static void allSendMessage(ChatSendModel chatSendModel, Activity activity) {
        /**
         * 发送消息
         */
        checkChatSocket(activity);
        // Tries to (re)connect first. When there is still no client or no underlying socket, for
        // example for a guest, the message is dropped silently.
        if (mChatSocketClient == null || mChatSocketClient.getmSocket() == null) {
            return;
        }
        try {
            // The payload mirrors the ChatSendModel fields one for one; a JSONException while
            // building it is caught and nothing is sent.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mid", chatSendModel.mid);
            jsonObject.put("tid", chatSendModel.tid);
            jsonObject.put("tflag", chatSendModel.tflag);
            jsonObject.put("content", chatSendModel.content);
            jsonObject.put("cover", chatSendModel.cover);
            jsonObject.put("dur", chatSendModel.dur);
            jsonObject.put("type", chatSendModel.type);
            jsonObject.put("price", chatSendModel.price);
            jsonObject.put("burn", chatSendModel.burn);
            jsonObject.put("size", chatSendModel.size);


            // Sends on the "cp" event. Everything below runs in the acknowledgement callback, on
            // the socket library's thread, not the UI thread.
            mChatSocketClient.getmSocket().emit("cp",jsonObject,  new Ack() {
                @Override
                public void call(final Object... args) {

                    if (args!=null&&args.length>0){
                        // The first argument's text minus its first four characters is treated as
                        // the message id; an id that ends up empty skips all updates.
                        String tempStr=args[0].toString().substring(4,args[0].toString().length());
                        if (tempStr.length()>0){
                            String tempStr1=null;
                            String tempStr2=null;
                            if (mGiftDBManger==null){
                                GiftDBManger.initializeInstance(DBApplication.getInstance());
                                mGiftDBManger = GiftDBManger.getInstance();
                            }
                            mGiftDBManger.openDatabase();
                            // A second argument is read only when exactly two come back, and a
                            // third only when exactly three do, so with three arguments the second
                            // is ignored.
                            if (args.length==2&&args[1]!=null){
                                tempStr1=args[1].toString().substring(4,args[1].toString().length());
                            }

                            if (args.length==3&&args[2]!=null){
                                tempStr2=args[2].toString().substring(5,args[2].toString().length());
                            }
                            // A non-empty second or third value counts as refused: the row's
                            // status is set to 0 instead of 1, and the gift listener below is
                            // skipped.
                            boolean refused = (tempStr1!=null&&!tempStr1.equalsIgnoreCase(""))||(tempStr2!=null&&!tempStr2.equalsIgnoreCase(""));
                            if (refused){
                                mGiftDBManger.updateCPListStatus(tempStr,0);
                            }else{
                                mGiftDBManger.updateCPListStatus(tempStr,1);
                            }

                            // Closed right after the single update; both listeners run after the
                            // database is released.
                            mGiftDBManger.closeDatabase();
                            if (sendMessageSuccessListener!=null){
                                sendMessageSuccessListener.messageSendSuccess(tempStr,tempStr1,tempStr2);
                            }
                            // Only a gift that went through lowers the balance shown.
                            if (sendGiftSuccessListener!=null&&!refused){
                                sendGiftSuccessListener.messageGiftSuccess(tempStr);
                            }
                        }

                    }

                }
            });
        } catch (JSONException e) {
        }
    }

    /**
     * Lists local images, newest modification first, as ImagesPhotoModel items. It returns null
     * rather than an empty list when the query fails or matches nothing, so callers must check for
     * null.
     */
    public static List<ImagesPhotoModel> getNearestPhotoByPath(boolean isFixLen, int numGifVidpic) {
        List<ImagesPhotoModel> list = new ArrayList<>();
        ContentResolver mContentResolver = DBApplication.getInstance().getContentResolver();

        String[] queryImageType = null;
        String querySelection = null;
        // A value of 0 limits the query to JPEG and PNG; any other value also admits GIF. The
        // selection string needs one "?" per MIME type passed.
        if (numGifVidpic == 0) {
            queryImageType = new String[]{"image/jpeg", "image/png"};
            querySelection = MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?";
        } else {
            queryImageType = new String[]{"image/jpeg", "image/png", "image/gif"};
            querySelection = MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?";
        }
        //指定我们想要返回的字段，这些是MediaStore给我们定义好的
        final String[] projection = {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT
        };

        //根据图片类型过滤
        final Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, querySelection, queryImageType, MediaStore.Images.Media.DATE_MODIFIED + " DESC");  //根据修改时间降序排列

        //判断是否查询成功
        if (mCursor == null) {
            return null;
        }
        //从游标中读取数据
        if (mCursor.getCount() < 1) {   //没有
            mCursor.close();
            return null;
        }

        //循环读取每条数据，并保存到model
        while (mCursor.moveToNext()) {
            //获取图片的路径
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            //判断文件是否存在？  作兼容

            if (path != null && path.trim().length() > 0) {
                // Rows whose file path is blank or whose file no longer exists on disk are
                // skipped, so the list can be shorter than the cursor's count, and even empty.
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
            } else {
                continue;
            }

            ImagesPhotoModel media = new ImagesPhotoModel();
            media.select = false;
            media.path = path;
            media.imgID = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID));

            // JPEG becomes type 2, while PNG and GIF both become type 3; videos from
            // getNearestVideoByPath use type 1.
            String type = mCursor.getString(mCursor.getColumnIndex("mime_type")); //获取资源的类型
            if (type.equals("image/jpeg")) {
                media.type = 2;
            } else {
                media.type = 3;
            }

            // Size is in KB. When MediaStore reports 0, the file length is used instead. A
            // 900000-byte file gives 878.
            long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;
            if (size <= 0) {

                size = new File(path).length() / 1024;
            }
            media.size = size; // 设置文件大小
            long modifyDate = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
            media.modified = modifyDate;
            media.isVideoSelect = false;
            // Dimensions are kept as text in the "{width,height}" form that videoJumpChoose
            // parses.
            media.fileSize = "{" + mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH)) + "," + mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)) + "}";
            list.add(media);
            // With isFixLen, the loop stops once the 20th item is added.
            if (isFixLen && list.size() > 19) {          //指定返回的模型数量
                break;
            }
        }

        mCursor.close();

        return list;
    }


    /**
     * Same scan as getNearestPhotoByPath, but for MP4 videos only and with no count limit. It also
     * returns null when the query fails or finds nothing.
     */
    public static List<ImagesPhotoModel> getNearestVideoByPath() {
        List<ImagesPhotoModel> list = new ArrayList<>();
        ContentResolver mContentResolver = DBApplication.getInstance().getContentResolver();

        String[] queryImageType = new String[]{"video/mp4"};
        String querySelection = null;

        querySelection = "mime_type=?";

        final String[] projection = {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT
        };

        final Cursor mCursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, querySelection, queryImageType, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        if (mCursor == null) {
            return null;
        }

        if (mCursor.getCount() < 1) {   //没有
            mCursor.close();
            return null;
        }

        while (mCursor.moveToNext()) {
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if (path != null && path.trim().length() > 0) {
                //判断文件是否存在？
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
            } else {
                continue;
            }

            ImagesPhotoModel media = new ImagesPhotoModel();
            media.select = false;
            media.path = path;
            media.imgID = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media._ID));

            media.type = 1;

            // MediaStore reports duration in milliseconds and the value is stored unchanged.
            long duration = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION)); //获取时长
            media.duration = duration;

            long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;
            if (size <= 0) {

                size = new File(path).length() / 1024;
            }
            media.size = size;
            long modifyDate = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
            media.modified = modifyDate;
            // isVideoSelect is true and type is 1 for every item from this method.
            media.isVideoSelect = true;
            media.fileSize = "{" + mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.WIDTH)) + "," + mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)) + "}";

            list.add(media);
        }
        mCursor.close();
        return list;
    }
    /**
     * 根据传入的图片路径进行缩小
     *
     * @param path
     */
    public static void pictureCompress(final String path, final String mid, final boolean easyImage, final int price, final boolean isCarmera,final int type,final String videoPath, long size) {
        // Prepares an image for upload: it decodes the file, limits the width to 750 px, and
        // either uploads it directly or compresses it first. A price above 0 also produces a
        // blurred copy. If decoding fails, nothing is uploaded or written.
        Bitmap mbitmap = BitmapFactory.decodeFile(path);
        if (mbitmap != null) {
            Matrix newM = new Matrix();
            // The scale keeps the aspect ratio. For example, 1500x2000 gets a factor of 0.5 and
            // becomes 750x1000; narrower images are kept as they are.
            if (mbitmap.getWidth() > 750) {
                float km = 750f / mbitmap.getWidth();
                newM.setScale(km, km);
                mbitmap = Bitmap.createBitmap(mbitmap, 0, 0, mbitmap.getWidth(), mbitmap.getHeight(), newM, true);
            }
        }
        String strPath = path;
        // Files already inside the app's shooting folder keep their path. Anything else is written
        // to shooting/picture_<mid>.jpg in that folder.
        if (!path.contains(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + DBApplication.getInstance().getPackageName() + "/shooting")) {
            strPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + DBApplication.getInstance().getPackageName() + "/shooting/picture_" + mid + ".jpg";
        }
        // The dimensions sent to the upload listener are those of the scaled bitmap, not the
        // original file.
        if (mbitmap!=null){
            if (price > 0) {
                // GIFs and files with a known size under 500 KB are uploaded from the original
                // path without recompression. A size of 0 is treated as unknown and goes through
                // compression.
                if (path.contains(".gif")||(size!=0&&size<500)){
                    if(ChatSocketCommon.picUploadRequestListener!=null){
                        ChatSocketCommon.picUploadRequestListener.picUpload(path, mid, price, easyImage, true,mid,"{"+mbitmap.getWidth()+","+mbitmap.getHeight()+"}",type,videoPath);
                    }

                    // The blurred copy gets a fresh random id, so repeated sends never overwrite
                    // an earlier blur file.
                    String nid = UUID.randomUUID().toString();
                    String strBlurPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + DBApplication.getInstance().getPackageName() + "/shooting/blur_" + nid + ".jpg";
                    StaticConstantClass.tinyCompressBlur(mid, price, easyImage, true, strBlurPath, mbitmap, nid,isCarmera,type);
                }else{
                    tinyCompress(mbitmap, strPath, true, price, easyImage, mid,isCarmera,type,videoPath);
                }
            } else {
                // The unpriced branch uses the same small-or-GIF rule but produces no blurred
                // copy.
                if (path.contains(".gif")||(size!=0&&size<500)){
                    if(ChatSocketCommon.picUploadRequestListener!=null){
                        ChatSocketCommon.picUploadRequestListener.picUpload(path, mid, price, easyImage, false,mid,"{"+mbitmap.getWidth()+","+mbitmap.getHeight()+"}",type,videoPath);
                    }
                }else{
                    tinyCompress(mbitmap, strPath, false, price, easyImage, mid,isCarmera,type,videoPath);
                }
            }
        }
    }

    /**
     * Compresses to a file of at most 500 KB at quality 80, keeping the bitmap's dimensions. On
     * success it uploads the result; on failure it saves the uncompressed bitmap through FileUtil.
     * In both cases a priced image (isBlur) also gets its blurred copy.
     */
    private static void tinyCompress(final Bitmap mbitmap, final String strPath, final boolean isBlur, final int price, final boolean easyImage, final String mid,final boolean isCarmera,final int type,final String videoPath) {
        Tiny.FileCompressOptions fileCompressOptions=new Tiny.FileCompressOptions();
        fileCompressOptions.width=mbitmap.getWidth();
        fileCompressOptions.height=mbitmap.getHeight();
        fileCompressOptions.size=500;
        fileCompressOptions.quality=80;
        fileCompressOptions.outfile=strPath;
        Tiny.getInstance().source(mbitmap).asFile().withOptions(fileCompressOptions).compress(new FileWithBitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap,String outPath) {
                if (isSuccess){
                    if(ChatSocketCommon.picUploadRequestListener!=null){
                        ChatSocketCommon.picUploadRequestListener.picUpload(outPath, mid, price, easyImage, isBlur,mid,"{"+bitmap.getWidth()+","+bitmap.getHeight()+"}",type,videoPath);
                    }

                    // The blur is made only for still images: videoPath must be non-null, and only
                    // an empty one triggers the blur.
                    if (isBlur&&videoPath.length()<1){
                        String nid1 = UUID.randomUUID().toString();
                        String strBlurPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + DBApplication.getInstance().getPackageName() + "/shooting/blur_" + nid1 + ".jpg";
                        StaticConstantClass.tinyCompressBlur(mid, price, easyImage, isBlur, strBlurPath, bitmap, nid1,isCarmera,type);
                    }
                }else{
                    // The fallback writes the scaled bitmap at quality 100 to the same target
                    // path, so a file exists there even when compression fails.
                    FileUtil.saveBitmap(mid, price, easyImage, isBlur, strPath, mbitmap, 100, true,mid,isCarmera,type);
                    if (isBlur&&videoPath.length()<1){
                        String nid1 = UUID.randomUUID().toString();
                        String strBlurPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + DBApplication.getInstance().getPackageName() + "/shooting/blur_" + nid1 + ".jpg";
                        StaticConstantClass.tinyCompressBlur(mid, price, easyImage, isBlur, strBlurPath, mbitmap, nid1,isCarmera,type);
                    }
                }
            }
        });
    }

    /**
     * Shrinks to 1/12 size, blurs with radius 10 and scales back up by 12. For example, 750x1000
     * becomes 62x83 and then 744x996, because the divisions truncate. Working on the small copy
     * keeps the blur cheap and makes it strong.
     */
    private static Bitmap blur(Bitmap bitmap) {//获取模糊背影图片

        // The image must be at least 12 px on each side, or the width or height here becomes 0.
        Bitmap overlay = Bitmap.createBitmap((int) (bitmap.getWidth() / 12f), (int) (bitmap.getHeight() / 12f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(0, 0);
        canvas.scale(1 / 12f, 1 / 12f);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        overlay = FastBlur.doBlur(overlay, (int) 10.0f, true);

        Matrix matrix1 = new Matrix();
        matrix1.setScale(12, 12);
        overlay = Bitmap.createBitmap(overlay, 0, 0, overlay.getWidth(), overlay.getHeight(), matrix1, true);
        return overlay;
    }

    /**
     * Writes a heavily compressed copy (at most 50 KB, quality 16) and then saves a blurred
     * version of it under the nid id. If compression fails, the blur is made from the input bitmap
     * instead.
     */
    private static void tinyCompressBlur(final String mid, final int price, final boolean easyImage, final boolean isBlur, final String strBlurPath, Bitmap mbitmap, final String nid,final boolean isCarmera,final int type) {
        Tiny.FileCompressOptions fileCompressOptions=new Tiny.FileCompressOptions();
        fileCompressOptions.width=mbitmap.getWidth();
        fileCompressOptions.height=mbitmap.getHeight();
        fileCompressOptions.size=50;
        fileCompressOptions.quality=16;
        fileCompressOptions.outfile=strBlurPath;
        Tiny.getInstance().source(mbitmap).asFile().withOptions(fileCompressOptions).compress(new FileWithBitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap,String outPath) {
                if (isSuccess){
                    // The blurred image is saved at quality 80 to the same strBlurPath that the
                    // compressor wrote, replacing it.
                    FileUtil.saveBitmap(mid, price, easyImage, isBlur, strBlurPath, StaticConstantClass.blur(bitmap), 80, true, nid,isCarmera,type);
                }else{
                    FileUtil.saveBitmap(mid, price, easyImage, isBlur, strBlurPath, StaticConstantClass.blur(mbitmap), 80, true, nid,isCarmera,type);
                }
            }
        });

    }

    /**
     * Compresses a video frame to at most 500 KB at quality 60 and writes it with saveVideoBitmap.
     * On failure the uncompressed frame is written instead, so strPath is filled in either case.
     */
    public static void tinyVideoPicCompress(final Bitmap mbitmap,final String strPath) {
        Tiny.FileCompressOptions fileCompressOptions=new Tiny.FileCompressOptions();
        fileCompressOptions.width=mbitmap.getWidth();
        fileCompressOptions.height=mbitmap.getHeight();
        fileCompressOptions.size=500;
        fileCompressOptions.quality=60;
        fileCompressOptions.outfile=strPath;
        Tiny.getInstance().source(mbitmap).asFile().withOptions(fileCompressOptions).compress(new FileWithBitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap,String outPath) {
                if (isSuccess){
                    saveVideoBitmap(strPath, bitmap);
                }else{
                    saveVideoBitmap(strPath, mbitmap);
                }
            }
        });
    }

    /**
     * 初始化定位信息
     */
    private static void initLocation() {
        //初始化定位
        if (mLocationClient != null) {
            // Any previous client is stopped and dropped first, so only one location client ever
            // reports to the shared listener.
            mLocationClient.stop();
            mLocationOption = null;
            mLocationClient = null;
        }

        // Built on the application context so the client does not hold the calling activity.
        mLocationClient = new LocationClient(DBApplication.getInstance());
        //初始化定位参数
        mLocationOption = getDefaultOption();
        //返回可是的地理位置
        mLocationOption.setIsNeedAddress(true);
        //设置定位参数
        mLocationClient.setLocOption(mLocationOption);
        //设置定位监听
        mLocationClient.registerLocationListener(mLocationListener);
    }

    /**
     * Requests GPS, coordinates in the bd09ll system and a 1000 ms scan interval. The listener
     * stops the client after its first result.
     */
    private static LocationClientOption getDefaultOption() {
        LocationClientOption mOption;
        mOption = new LocationClientOption();

        mOption.setOpenGps(true); // 打开gps
        mOption.setCoorType("bd09ll"); // 设置坐标类型
        mOption.setScanSpan(1000);
        return mOption;
    }

    /**
     * Stores the request type, activity and live details that the listener reads, then starts a
     * fresh client. These fields must be set before start, since the first result may arrive at
     * any time afterwards.
     */
    public static void startLocation(int type, Activity activity, String liveTitle,String strLiveId) {
        //1表示记录device token 2表示开播
        locationType = type;
        locationActivity = activity;
        StaticConstantClass.strLiveId=strLiveId;
        StaticConstantClass.StrLiveName = liveTitle;
        StaticConstantClass.initLocation();
        StaticConstantClass.mLocationClient.setLocOption(StaticConstantClass.mLocationOption);
        StaticConstantClass.mLocationClient.start();
    }

    /**
     * Receives the responses to the location-triggered server calls and does nothing with success
     * or failure.
     */
    private static HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
        }
    };

    /**
     * Non-null while push registration is active. umengKeepConnect returns early while it is set,
     * and the failure callback may null it.
     */
    public static PushAgent mPushAgent;

    /**
     * Registers for push once, stores the device token, and installs handlers that build
     * notifications and route clicks into dealPush. The handlers are attached only if registration
     * has not already been abandoned.
     */
    public static void umengKeepConnect(Context context) {
        if (mPushAgent != null){
            return;
        }
        mPushAgent = PushAgent.getInstance(context);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.d("umengKeepConnect", "deviceToken----->" + deviceToken);
                // This is the only place device_token is written; the location listener reads it
                // when locationType is 1.
                device_token = deviceToken;
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Logger.d("umengKeepConnect", "deviceToken onFailure----->" + errCode + "--------1");
                // The sixth failure and any later ones null mPushAgent, so a later
                // umengKeepConnect call re-registers instead of returning early.
                iUmengConnectErr++;
                if (iUmengConnectErr > 5){
                    if (mPushAgent != null){
                        mPushAgent = null;
                    }
                }
            }
        });

        // Sets the display notification number to 0 on the agent.
        mPushAgent.setDisplayNotificationNumber(0);
        UmengMessageHandler messageHandlerStatic  =  new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // new Handler() binds to the looper of the thread running this callback, so that
                // thread must have one.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        UTrack.getInstance(context).trackMsgClick(msg);
                        T.show(context, msg.custom+",messageHandler+dealWithCustomMessage", 1);
                    }
                });
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                //已展示过的推送不再前台通知
                if (mGiftDBManger==null){
                    GiftDBManger.initializeInstance(DBApplication.getInstance());
                    mGiftDBManger = GiftDBManger.getInstance();
                }
                // The push id is parsed from msg.custom. An id already recorded switches
                // foreground display off; a new id is recorded and switches it on, and messages
                // without an id also switch it on.
                mGiftDBManger.openDatabase();
                UMInfoBean umInfoBean= JSON.parseObject(msg.custom,UMInfoBean.class);
                if (umInfoBean!=null&&umInfoBean.getId()!=null&&mGiftDBManger!=null&&mGiftDBManger.getPushRecord(umInfoBean.getId())){
                    mPushAgent.setNotificationOnForeground(false);
                }else if(umInfoBean!=null&&umInfoBean.getId()!=null&&mGiftDBManger!=null){
                    mGiftDBManger.savePushRecord(umInfoBean.getId().toString());
                    mPushAgent.setNotificationOnForeground(true);
                }else{
                    mPushAgent.setNotificationOnForeground(true);
                }
                if (mGiftDBManger!=null){
                    mGiftDBManger.closeDatabase();
                }

                // The notification uses a custom layout with the title, the text and the local
                // HH:mm time from getTime1, and it is cancelled on tap.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.um_notification_view);
                myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                myNotificationView.setTextViewText(R.id.time, getTime1(System.currentTimeMillis()));

                builder.setContent(myNotificationView)
                        .setSmallIcon(getSmallIconId(context, msg))
                        .setTicker(msg.ticker)
                        .setAutoCancel(true);

                if(builder.build()!=null){
                    return builder.build();
                }else{
                    return super.getNotification(context, msg);
                }
            }
        };
        //使用自定义的NotificationHandler，来结合友盟统计处理消息通知
        if (mPushAgent != null){
            // Guarded because a string of registration failures may already have nulled the agent.
            mPushAgent.setMessageHandler(messageHandlerStatic);
        }


        UmengNotificationClickHandler notificationClickHandlerStatic = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // The custom JSON is passed straight to dealPush, which reads its type; a body
                // that parses to null would fail there.
                UMInfoBean umInfoBean= JSON.parseObject(msg.custom,UMInfoBean.class);
                dealPush(context,umInfoBean);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);

                // When MainActivity has no live instance, the live-viewing screen is started with
                // every extra of the push copied as a string; entries with null keys are skipped.
                if (MainActivity.getInstance()==null){
                    Intent intent = new Intent(context, StreamLookActivity.class);

                    for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (key != null) {
                            intent.putExtra(key, value);
                        }
                    }
                    // NEW_TASK is needed because the context here may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                // Same routing as openActivity, applied after the default app launch.
                if (MainActivity.getInstance()==null){
                    Intent intent = new Intent(context, StreamLookActivity.class);

                    for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (key != null) {
                            intent.putExtra(key, value);
                        }
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        };
        //使用自定义的通知点击处理
        if (mPushAgent != null){
            mPushAgent.setNotificationClickHandler(notificationClickHandlerStatic);
        }
    }

    /**
     * Cycles through the six colours, so position 7 gives index 1, "#37E1A3". Position must be
     * non-negative, since a negative remainder is not a valid index.
     */
    public static String getLablesColor(int position) {
        int temp = position % 6;
        return lablesColor[temp];
    }

    /**
     * Parses "{width,height}" and scales the height to screenWidth. It returns true when the
     * result is taller than half of screenHeight. For example, "{720,1280}" on a 1080x1920 screen
     * gives 1280 * 1.5 = 1920 > 960, so true.
     */
    public static boolean videoJumpChoose(String extroInfo) {
        int imageHeight = 0;
        int imageWidth = 0;
        //格式 {宽,高}
        if (extroInfo != null && extroInfo.length() > 0) {
            String[] extroInfos = extroInfo.split(",");
            if (extroInfos != null && extroInfos.length == 2) {
                String width = extroInfos[0].toString();
                if (width != null && width.length() > 0) {
                    // The leading "{" is dropped from the width and the trailing "}" from the
                    // height; text that is not numeric throws NumberFormatException.
                    imageWidth = Integer.parseInt(width.substring(1).trim());
                }
                String height = extroInfos[1].toString();
                if (height != null && height.length() > 0) {
                    imageHeight = Integer.parseInt(height.substring(0, height.length() - 1).trim());
                }
            }
        }
        // Missing or malformed info leaves imageWidth at 0. The float division then gives infinity
        // or NaN, the cast yields 0, and the method returns false.
        float tempHeight = imageHeight * ((float) screenWidth / imageWidth);
        int newHeight = (int) tempHeight;
        int tempScreenHeight = screenHeight / 2;
        if (newHeight > tempScreenHeight) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Always replaces the tab's custom view with a new bottom item that shows str.
     */
    public static void initShootTabView(Context context, TabLayout.Tab currentTab, String str) {
        View view = View.inflate(context, R.layout.shoot_tab_bottom_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_shoot_bottom_item);
        textView.setText(str);
        currentTab.setCustomView(view);
    }

    /**
     * Writes the bitmap as a full-quality JPEG, creating the parent folder and replacing any
     * existing file. It posts SaveVideoSuccessEvent when done. It returns the path, or "" after an
     * IOException; a blank path is returned as given without writing.
     */
    private static String saveVideoBitmap(String strPath, Bitmap mbitmap) {
        String path = strPath;
        if (strPath != null && strPath.trim().length() > 0) {
            try {
                // The path must contain a "/", or the substring call fails with a negative end
                // index.
                File dirFile = new File(strPath.substring(0, strPath.lastIndexOf("/")));
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                File myCaptureFile = new File(path);
                if (myCaptureFile.exists()) {
                    myCaptureFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(path);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                try {
                    mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                // The event is posted only after the stream is flushed and closed, so listeners
                // see the complete file.
                EventBus.getDefault().post(new SaveVideoSuccessEvent());
            } catch (IOException e) {
                e.printStackTrace();
                path = "";
            }
        }
        return path;
    }

    /**
     * Ignored entirely while isLive is true. Type 2 opens the web page, 1 the live room, 3 and 5
     * MainActivity on its tab 3 or 1, and 4 the dynamic's details. Any other type does nothing.
     */
    public static void dealPush(final Context context, final UMInfoBean umInfoBean) {
        if (isLive){//直播状态下 不允许跳转
            return;
        }
        // umInfoBean must not be null, as its type is read with no check.
        if (umInfoBean.getType()==2){
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("weburl", umInfoBean.getUrl());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if (umInfoBean.getType()==1){

            // Live-room pushes first remove any open live screen, then open a new one after 1000
            // ms with numtype 6, the live id and the cover. The delay gives that screen time to
            // close.
            if (ScreenManager.getScreenManager()!=null){
                ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
            }
            // The Handler binds to the calling thread's looper. The runnable clears its own
            // handler's queue once it has started the activity.
            final Handler handlerPlay = new Handler();
            handlerPlay.postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(context, StreamLookActivity.class);
                    intent.putExtra("numtype", 6);
                    intent.putExtra("type", umInfoBean.getType());
                    intent.putExtra("live_id", umInfoBean.getLive_id());
                    intent.putExtra("cover", umInfoBean.getCover());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    handlerPlay.removeCallbacksAndMessages(null);
                }
            }, 1000);
        }else if (umInfoBean.getType()==3){
            if (ScreenManager.getScreenManager()!=null){
                ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
            }
            final Handler handlerPlay = new Handler();
            handlerPlay.postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(context, MainActivity.class);
                    // Type 3 reopens MainActivity with to_target_fragment 300, and type 5 below
                    // uses 100. Both first remove the existing MainActivity and wait 1000 ms.
                    intent.putExtra("to_target_fragment", 300);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    handlerPlay.removeCallbacksAndMessages(null);
                }
            }, 1000);
        }else if (umInfoBean.getType()==4){
            Intent intent = new Intent(context, DynamicDetailsSingleActivity.class);
            intent.putExtra("tid", umInfoBean.getTid());
            intent.putExtra("user_id", umInfoBean.getUser_id());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else if (umInfoBean.getType()==5){
            if (ScreenManager.getScreenManager()!=null){
                ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
            }
            final Handler handlerPlay = new Handler();
            handlerPlay.postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("to_target_fragment", 100);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    handlerPlay.removeCallbacksAndMessages(null);
                }
            }, 1000);

        }
    }

    /**
     * 登录...
     * @param activity
     * @return
     */
    public static boolean needShowLoginDialog(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Shortcut for a user-initiated login, the CLICK_LOGIN mark.
        return needShowLoginDialog(activity, CLICK_LOGIN);
    }

    /**
     * 登录...
     * @param activity
     * @param mark 1-强制登陆，2-弹出登陆，3-主动点击登陆
     * @return
     */
    public static boolean needShowLoginDialog(Activity activity, int mark) {
        // Returns false only for a null activity or a logged-in user. Every other case returns
        // true, even when nothing is shown because the forced login is off or the configured style
        // is not 1 to 3.
        if (activity == null) {
            return false;
        }
        if (userInfoBean != null) {
            return false;
        } else {
            switch (mark){
                case FORCE_LOGIN:
                    // Forced login opens the full-screen login only when optionsBeen.forceLogin is
                    // 1, and curSelectLoginStyle changes only in that case.
                    if(optionsBeen.forceLogin==1){
                        curSelectLoginStyle=FORCE_LOGIN;
                        showFullLogin(activity, false);
                    }
                    return true;
                case POP_LOGIN:
                    curSelectLoginStyle=POP_LOGIN;
                    // Style 1 opens the full-screen login, 2 the bottom sheet and 3 the dialog;
                    // any other value shows nothing.
                    switch (optionsBeen.popLoginStyle){
                        case 1:
                            showFullLogin(activity, false);
                            break;
                        case 2:
                            showBottomLogin(activity);
                            break;
                        case 3:
                            showDialogLogin(activity);
                            break;
                    }
                    return true;
                case CLICK_LOGIN:
                    curSelectLoginStyle=CLICK_LOGIN;
                    switch (optionsBeen.clickLoginStyle){
                        case 1:
                            showFullLogin(activity, false);
                            break;
                        case 2:
                            showBottomLogin(activity);
                            break;
                        case 3:
                            showDialogLogin(activity);
                            break;
                    }
                    return true;
            }
            // Reached for an unknown mark, which is still reported as true without showing
            // anything.
            return true;
        }
    }

    /**
     * 登录...
     * @param activity
     * @param mark 1-强制登陆，2-弹出登陆，3-主动点击登陆
     * @param isFromWelcome 是否是闪屏页跳转过去的
     * @return
     */
    public static boolean needShowLoginDialog(Activity activity, int mark,boolean isFromWelcome) {
        // Same decision as the two-argument form, except that the isFromWelcome flag reaches the
        // full-screen login; the bottom and dialog styles ignore it.
        if (activity == null) {
            return false;
        }
        if (userInfoBean != null) {
            return false;
        } else {
            switch (mark){
                case FORCE_LOGIN:
                    if(optionsBeen.forceLogin==1){
                        curSelectLoginStyle=FORCE_LOGIN;
                        showFullLogin(activity, isFromWelcome);
                    }
                    return true;
                case POP_LOGIN:
                    curSelectLoginStyle=POP_LOGIN;
                    switch (optionsBeen.popLoginStyle){
                        case 1:
                            showFullLogin(activity, isFromWelcome);
                            break;
                        case 2:
                            showBottomLogin(activity);
                            break;
                        case 3:
                            showDialogLogin(activity);
                            break;
                    }
                    return true;
                case CLICK_LOGIN:
                    curSelectLoginStyle=CLICK_LOGIN;
                    switch (optionsBeen.clickLoginStyle){
                        case 1:
                            showFullLogin(activity, isFromWelcome);
                            break;
                        case 2:
                            showBottomLogin(activity);
                            break;
                        case 3:
                            showDialogLogin(activity);
                            break;
                    }
                    return true;
            }
            return true;
        }
    }

    /**
     * Starts LoginActivity with the isFromWelcome flag. The zero transitions make it appear
     * without an animation.
     */
    public static void showFullLogin(Activity activity,boolean isFromWelcome){
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("isFromWelcome",isFromWelcome);
        activity.startActivity(intent);
        activity.overridePendingTransition(0,0);
    }

    /**
     * The login check happens before the post, so a login that completes before the runnable runs
     * still shows the dialog. Posting through runOnUiThread lets callers use this from any thread.
     */
    public static void showDialogLogin(final Activity activity){
        if (userInfoBean == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginDialogFragment loginDialogFragment = new LoginDialogFragment(activity);
                    loginDialogFragment.show();
                }
            });
        }
    }

    /**
     * Unlike showDialogLogin, the login state is checked inside the UI-thread runnable, that is,
     * when it actually runs.
     */
    public static void showBottomLogin(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userInfoBean == null) {
                    LoginBottomFragment loginBottomFragment = new LoginBottomFragment(activity);
                    loginBottomFragment.show();
                }
            }
        });
    }

    /**
     * Unlike the other overloads, this one always opens the full-screen login with isFromWelcome
     * set to true and does not check for a null activity.
     */
    public static boolean needShowLoginDialog(Activity activity, boolean isShowCloseBtn) {
        if (userInfoBean != null) {
            return false;
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("isShowCloseBtn", isShowCloseBtn);
            intent.putExtra("isFromWelcome", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
            return true;
        }
    }


    /**
     * Shows the phone-binding dialog, which can be dismissed by touching outside it.
     */
    public static void showBindPhoneDialog(Activity activity) {
        DialogBindPhone dialog = new DialogBindPhone(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 根据动物type获取位置，未知type返回1
     *
     * @param animal_type
     * @return
     */
    public static int getAnimalPosition(int animal_type) {

        // Maps the known types to positions 1 to 12, and types 2 and 22 share position 2. Any
        // unknown type gives 1, the same as type 1.
        switch (animal_type) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 11:
                return 10;
            case 13:
                return 4;
            case 14:
                return 7;
            case 15:
                return 3;
            case 16:
                return 6;
            case 17:
                return 12;
            case 18:
                return 5;
            case 19:
                return 11;
            case 20:
                return 9;
            case 21:
                return 8;
            case 22:
                return 2;
        }

        return 1;
    }

    /**
     * Indexes 0 to 3 select the four backgrounds; any other value keeps the first.
     */
    public static int getHotItemBgResourceId(int num) {
        int resource = R.drawable.main_item_info_one_bg;
        switch (num) {
            case 0:
                resource = R.drawable.main_item_info_one_bg;
                break;
            case 1:
                resource = R.drawable.main_item_info_two_bg;
                break;
            case 2:
                resource = R.drawable.main_item_info_three_bg;
                break;
            case 3:
                resource = R.drawable.main_item_info_four_bg;
                break;
        }
        return resource;
    }


    /**
     * Returns the blue head on every call, so the result is the same each time.
     */
    public static int getRandomDefaultHeaderImage() {
        return R.drawable.blue_head;
    }

    /**
     * Indexes 0 to 4 select the five title backgrounds; any other value keeps the first.
     */
    public static int getTaskTitleBgResourceId(int num) {
        int resource = R.drawable.new_task_title_one;
        switch (num) {
            case 0:
                resource = R.drawable.new_task_title_one;
                break;
            case 1:
                resource = R.drawable.new_task_title_two;
                break;
            case 2:
                resource = R.drawable.new_task_title_three;
                break;
            case 3:
                resource = R.drawable.new_task_title_four;
                break;
            case 4:
                resource = R.drawable.new_task_title_five;
                break;
        }

        return resource;
    }

    /**
     * Forwards the string to CallServerUtil.sendDevstat with a null context.
     */
    public static void sendDevstat(String s){
        CallServerUtil.sendDevstat(null, s);
    }
}
