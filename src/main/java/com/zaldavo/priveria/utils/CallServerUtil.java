/*
 * Builds and queues the app's HTTP calls to its API server. Each static method makes a NoHttp
 * JSON-object request for a base address (SandBox, or SandBoxHttps in two methods) joined to one
 * of the relative path constants. It then attaches query or form values and passes the request to
 * the shared CallServer queue with the caller's HttpListener and an integer code. Almost every
 * method writes each value twice, into the request and into a HashMap. Both go through
 * StaticConstantClass.serverhead, and the request it returns is the one queued. Most methods take
 * the user token from a UserInfoBean argument or from StaticConstantClass.userInfoBean, and leave
 * it out when there is none. Every method returns void once the request is handed to CallServer,
 * or earlier when a guard stops it.
 */
package com.zaldavo.priveria.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every field and method here is static and no instance is ever needed. The base fields are read
 * once, when the class loads. Each request method joins a base and a path by plain string
 * concatenation with no separator, so a base must end in a slash for the two to meet properly. For
 * example, if priveria.api were set to a host with no trailing slash, CreateLiveVideo would
 * produce that host immediately followed by lives/add.
 */
public class CallServerUtil {

    private static final String TAG = CallServerUtil.class.getSimpleName();
    /**
     * Reads the JVM system property priveria.api when the class loads and falls back to the
     * built-in base when the property is absent. Nearly every request method prefixes its path
     * with this value, so changing the property after class load has no effect on requests built
     * here.
     */
    public static final String SandBox = System.getProperty("priveria.api", "https://api.liveapp.example/");
    /**
     * Reads the same property key with the same fallback as SandBox, so the two bases hold the
     * same string. Only updateVersion and getNewPayWay build their URLs on this one.
     */
    public static final String SandBoxHttps = System.getProperty("priveria.api", "https://api.liveapp.example/");
    public static final boolean NEED_RESET_SOCKET = true;
    /**
     * Unlike the HTTP bases, this field and Chat_SocketIO are not final, so other code can replace
     * them after load. Each takes its starting value from its own system property, priveria.live
     * here and priveria.chat for Chat_SocketIO.
     */
    public static String SandBox_SocketIO = System.getProperty("priveria.live", "http://msg.liveapp.example");
    public static String Chat_SocketIO = System.getProperty("priveria.chat", "https://203.0.113.10:443");
    public static String SandBox_Share = "";
    // 当前包的七牛so
    public static final String QiniSo = "http://dl.cdn-host.example/libpldroidplayer.so";
    // 系统公告
    public static final String System_Notice = "http://m.liveapp.example/system/notice";

    /**
     * 创建新的直播间
     */
    public static final String CreateLiveVideo = "lives/add";
    // 开始视频直播
    public static final String GetLiveVideo = "lives/live/";
    // 视频直播列表
    public static final String VideoListLive = "lives/livelist";
    // 微博登录
    public static final String LoginExternal = "login/weibo";
    // 支付宝获取
    public static final String PayAli = "recharge/alipay";
    // 意见反馈
    public static final String QUESTION = "account/feedback";
    //礼物pop
    public static final String GIFTPOPS = "gift/pops";
    //礼物devotes
    public static final String GIFTDEVOTES = "gift/devotes";
    //直播间红包列表
    public static final String LivingRoomRedPacketList = "gift/redpacket/list";
    //红包明细
    public static final String RedPacketDetails = "gift/redpacket/record";
    //背包礼物
    public static final String GiftBag = "gift/bag";
    //获取中奖详情
    public static final String luckRecord = "gift/luckyrecord";
    //发红包
    public static final String SendRedUrl = "gift/redpacket/send";
    //飘屏点数
    public static final String Bullet_Num = "gift/bulletnum";
    //热门提示
    public static final String HOTTIP = "gift/hotTip";
    //热门榜单
    public static final String HOTLIST = "gift/hotList";
    /**
     * Relative paths for the guard calls further down: getGuardInfo, getGuardBuyInfo,
     * getGuardAnchorlist, getGuardUserlist, getGuardThirdpay and getGuardnotifyrenew each join one
     * of these six to SandBox. All but getGuardnotifyrenew also send a user_id.
     */
    public static final String GUARD_INFO = "guard/info";
    public static final String GUARD_BUYINFO = "guard/buyinfo";
    public static final String GUARD_ANCHORLIST = "guard/anchorlist";
    public static final String GUARD_USERLIST = "guard/userlist";
    public static final String GUARD_THIRDPAY = "guard/thirdpay";
    public static final String GUARD_NOTIFYRENEW = "guard/notifyrenew";
    //Banner列表
    public static final String BannerList = "banner/list";
    //用户状态
    public static final String AccountUserStatus = "account/userstatus";
    //关注列表视频
    public static final String GetFollowListVideo = "trend/info/listfollowvideo";
    //主播个人动态
    public static final String GetUserListVideo = "trend/info/listuservideo";
    // 手机验证码
    public static final String GetSMSVerifyCode = "account/mobile/send";
    // 绑定手机号
    public static final String BindingTEL = "account/mobile/bind";
    // 手机号注册登录
    public static final String LoginByTEL = "login/mobile";
    // qq登录
    public static final String LoginByQQ = "login/qq";
    // 微信登录
    public static final String WXLogin = "login/wx";
    // wifi确认按钮返回结果
    public static final String LOGIN_WIFI = "login/wifi";
    // 通过短信登录
    public static final String LoginMobile = "login/mobile_code";
    //发布图片到动态
    public static final String TrendImagePublish = "trend/info/addimg";
    //发布视频到动态
    public static final String TrendVideoPublish = "trend/info/addvideo";
    //获取个人信息
    public static final String GetUserInfo = "account/";
    //上传头像
    public static final String UploadFace = "account/headset";
    //上传认证图片
    public static final String UploadAuthImage = "account/cert/img";
    //保存认证信息
    public static final String SaveAuthInfo = "account/cert/save";
    //开始直播
    public static final String StartLiving = "lives/start";
    //停止直播
    public static final String StopLiving = "live/close";
    //开启直播封面上传
    public static final String Live_Cover_Upload = "lives/cover/upload";
    //直播间用户列表
    public static final String LivingUsersList = "live/users";
    //获取礼物列表
    public static final String GiftList = "gift/list";
    //获取礼物信息By id
    public static final String GetGiftInfo = "gift/info";
    //获取个人信息--new接口
    public static final String NewGetUserInfo = "account/center";
    //获取备注信息
    public static final String GetChatSettingInfo = "account/setting";
    //设置备注信息
    public static final String SetChatInfo = "account/chatmember/set";
    /* 直播间 */
    //获取直播间信息
    public static final String LIVE_INFO = "live/info";
    // 获取直播间playinfo
    public static final String LIVE_PLAYINFO = "live/playinfo";
    // 实时改变码率
    public static final String Change_Bitrate = "lives/lowspeed";
    //获取直播间活动
    public static final String LIVE_ACTIVITY = "live/activity";
    //获取直播间用户列表
    public static final String LIVE_USERS_TOP = "live/users/top";
    // 卡顿行为上传
    public static final String LIVE_LOWSTAT = "live/lowstat";
    // 获取心愿
    public static final String ShowInfo = "lives/pendent/procline";
    /**
     * 直播间房管
     */
    //踢出直播间用户
    public static final String LiveKickOut = "live/kickout";
    //关注用户
    public static final String Follow = "account/follow";
    //取关关注用户
    public static final String RemoveFollow = "account/disfollow";
    //设置用户退出登录
    public static final String LOGINOUT = "account/logout";
    //举报用户
    public static final String Report = "account/report";
    //禁言用户
    public static final String LiveForbid = "lives/forbid";
    //礼物升级
    public static final String GiftUpgrade = "gift/upgrade";
    //绑定微信信息
    public static final String BindWx = "account/bind/wx";
    //微信提现
    public static final String WxGetCash = "account/extract/app";
    //搜索用户
    public static final String SearchUser = "account/search/user";
    //获取关注用户列表
    public static final String FollowList = "account/follow/list";
    //获取用户粉丝列表
    public static final String FansList = "account/fan/list";
    //充值方式
    public static final String NewPayWay = "v2/recharge/way";
    /**
     * Paths read by getMemberList and buyMember. buyMember sends the chosen id under the key mid
     * on the MemberBuy path.
     */
    public static final String GetMemberList = "member/list";
    public static final String MemberBuy = "member/buy";
    //获取我的VIP等级
    public static final String MyGrade = "account/rank";
    //设置Token
    public static final String DeviceSYN = "account/device";
    //获取PAY
    public static final String PayWay = "recharge/android_way";
    //微信支付
    public static final String PayWeiXin = "recharge/wxpay";
    //wifi支付
    public static final String PayWifi = "recharge/sdpay";
    //获取个人信息--new接口
    public static final String UserProfile = "account/profile";
    //更新个人信息
    public static final String ModifyUserInfo = "account/set";
    // 广场列表
    public static final String GetPlazaList = "chat/plaza";
    // 黑名单
    public static final String BlackList = "account/chat_black/list";
    //加入黑名单
    public static final String AddBlackList = "account/chat_black/add";
    //移出黑名单
    public static final String DeleteBlackList = "account/chat_black/del";
    // 我的直播管理
    public static final String MyLiveMgr = "account/liveMgr/list";
    //添加直播管理员
    public static final String AddMyLiveMgr = "account/liveMgr/add";
    //删除直播管理员
    public static final String DeleteMyLiveMgr = "account/liveMgr/del";
    //我的收入
    public static final String MyInCome = "account/income";
    //我的资产
    public static final String PayFund = "account/fund";
    //用户礼物数量
    public static final String UserGetGift = "gift/count";
    //点赞
    public static final String UpVote = "lives/upvote";
    //获取直播推荐列表
    public static final String LivesRecommend = "lives/recommend";
    //获取广告列表
    public static final String Advert = "advert";
    // 设备统计
    public static final String DEVSTAT = "devstat";
    // 获取聊天配置信息(include: 快速消息选项)
    public static final String Quick_Chat = "app/options";
    // 获取推荐关注列表
    public static final String Recommendation = "v101/user/follow/list/recommendation";
    // 获取聊天快速消息列表
    public static final String Quick_Msg = "chat/quickMsg/v2";
    // 连接添加验证码
    public static final String ANCHOR_AUTHCODE = "anchor/authcode";
    // 四个红人推荐
    public static final String ANCHOR_RECOMMEND = "anchor/recommend";
    /*任务*/
    public static final String Task_list = "task/list";
    // 任务列表v2
    public static final String Task_v2_list = "task/v2/list";
    /* 领取任务 */
    public static final String Task_Rewards = "task/reward";
    /* 任务数 */
    public static final String Task_Num = "account/award";
    /* 直播间快捷面板 */
    public static final String LIVEQUICKPANEL = "live/quickpanel";
    // 分享信息
    public static final String DB_Share = "lives/share/info";
    // 优惠券列表
    public static final String COUPON_LIST = "coupon/list4account";
    // 日志打点
    public static final String TRACK_APPLOG = "/track/applog";

    // 周星接口
    public static final String WeekStarAnchor = "activity/weekstar/anchor";
    /**
     * Path read by getLiveroomWeekstar. WeekStarAnchor just above is read by getAnchorWeekstar,
     * and both methods send their single id argument under user_id.
     */
    public static final String WeekStarLiveRoom = "activity/weekstar/liveroom";

    /**
     * Current-list and previous-list paths, read by weekstarThislist and weekstarLastlist
     * respectively. Both calls carry only the token.
     */
    public static final String WEEKSTAR_THISLIST = "activity/weekstar/thislist";
    public static final String WEEKSTAR_LASTLIST = "activity/weekstar/lastlist";

    //新手礼包
    public static final String NOVICEPACK = "activity/novicepack";

    // 现金礼包
    public static final String CASHGIFT = "activity/cashgift/thirdpay";
    /**
     * CASHGIFT above is read by getCashgift and this refuse path by setCashgiftRefuse. The two
     * calls share no parameters apart from the token.
     */
    public static final String CASHGIFT_REFUSE = "activity/cashgift/refuse";

    //包月礼包
    public static final String GET_PACKSALE_INFO = "activity/packsale/info";

    /**
     * Read by packsaleThirdpay, while GET_PACKSALE_INFO above serves getPacksaleInfo. The purchase
     * call adds live_id, psid and type to the token.
     */
    public static final String GET_PACKSALE_THIRDPAY = "activity/packsale/thirdpay";
    /**
     * Path read by GetProfessionList. addProfessionTag writes through the separate AddProfession
     * path declared further down.
     */
    public static final String GetProfessionList = "account/profession/ctxadd";

    /**
     * Path read by GetSmallSecretaryList, which sends a numeric id with the token.
     */
    public static final String GetSmallSecretary = "chat/eventTip";
    /**
     * Path read by GetGameList, which always attaches api=2 alongside the token.
     */
    public static final String GameList = "play/info/list";

    // 视频与单条动态
    public static final String GET_VIDEO = "trend/info/getvideo";
    /**
     * GET_VIDEO backs getVideo, which sends its long under id. GET_SINGLE_DYNAMIC backs
     * getSingleDynamicInfo, which sends a string under tid.
     */
    public static final String GET_SINGLE_DYNAMIC = "trend/info/listsingle";

    // pk
    public static final String PK_FRIENDS = "pk/anchors";
    /**
     * getPkFriends reads PK_FRIENDS and setPkRandom reads PK_SETRANDOM. getPkInvite, pkCancel,
     * pkStop, pkRefuse and pkAccept use the remaining five paths in that order, each with its own
     * code from 144 to 148.
     */
    public static final String PK_SETRANDOM = "pk/setrandom";
    public static final String PK_INVITE = "pk/invite";
    public static final String PK_CANCEL = "pk/cancel";
    public static final String PK_STOP = "pk/stop";
    public static final String PK_REFUSE = "pk/refuse";
    public static final String PK_ACCEPT = "pk/accept";

    /* 上传崩溃信息 */
    public static final String UploadCrash = "app/crash";

    /**
     * Posts the crash log named fileName (a file in StaticConstantClass.CRASH_PATH) under 141; the
     * reply's data.filename names the log the server took.
     */
    public static void upLoadCrashLog(final Activity activity,final String fileName, final HttpListener<JSONObject> httpListener){
        // The whole log is loaded into memory as one string before anything is queued, so the size
        // of the file decides the size of the request.
        String content;
        try {
            // Resolves fileName against StaticConstantClass.CRASH_PATH and decodes the raw bytes
            // as UTF-8. java.nio.file.Files is present on Android only from API level 26, so this
            // line limits where the method can run.
            content = new String(java.nio.file.Files.readAllBytes(new java.io.File(StaticConstantClass.CRASH_PATH, fileName).toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            // A missing or unreadable file ends the call silently. Nothing is queued and
            // httpListener is never invoked, so a caller waiting on the listener to continue or
            // clean up will wait forever.
            return;
        }
        // Uses POST, as do modifyUserInfos, getSilverCount and accountOff. Every other method in
        // this class sends GET.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + UploadCrash, RequestMethod.POST);
        Map<String, String> requestParams = new HashMap<String, String>();
        // Each key is written to both the map and the request. serverhead receives the map, so a
        // key added to the request alone would be absent from what serverhead sees.
        requestParams.put("filename", fileName);
        request.add("filename", fileName);
        requestParams.put("content", content);
        request.add("content", content);
        // serverhead returns a request and only that returned object is queued. Dropping the
        // reassignment would queue the object as it was before serverhead ran.
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 141 is also the code getGiftList hands to CallServer. Anything that tells requests
        // apart by this code will treat a crash-log reply and a gift-list reply alike.
        CallServer.getRequestInstance().add(activity, 141, request, httpListener, true, false);
    }


    // 检测版本更新
    public static final String CheckUpdate = "checkUpdate";

    // 检测版本更新
    public static void updateVersion(final Activity activity, final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBoxHttps + CheckUpdate, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        // The device identifiers come fresh from Utils on every call. The same mac and aid pair is
        // also sent by loginFromWifi, loginFromWX and loginByQQ.
        final String mac = Utils.getMac(activity);
        final String aid = Utils.getAndroidId(activity);
        requestParams.put("mac", mac);
        request.add("mac", mac);
        requestParams.put("aid", aid);
        request.add("aid", aid);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 1 is reused by startLive, GetTrendList, createTrendInfo, GetTrendByUser, both
        // GetTrendByFlag overloads, showMyBea, showMyRichList and showMyBadgeList. No user token
        // is attached here, only mac and aid.
        CallServer.getRequestInstance().add(activity, 1, request, httpListener, true, false);
    }

    // follow用户
    public static void followUser(final Activity activity, final UserInfoBean userInfoBean,String livingRoomId, final String user_id,
                                  final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + Follow, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        // The token is added only when a bean is given. A null bean does not stop the request; it
        // simply goes out without user_token.
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
                // user_id is added even when null. Only live_id is guarded, and its test is for
                // null alone, so an empty livingRoomId still goes out as an empty live_id.
                requestParams.put("user_id", user_id);
                request.add("user_id", user_id);
                if (livingRoomId != null) {
                    requestParams.put("live_id", livingRoomId);
                    request.add("live_id", livingRoomId);
                }
                request = StaticConstantClass.serverhead(request, requestParams);
                // Code 111 here and 112 in removefollowUser let code-based dispatch tell a follow
                // reply from an unfollow reply.
                CallServer.getRequestInstance().add(activity, 111, request, httpListener, true, false);
            }

    // 取消关注用户
    public static void removefollowUser(final Activity activity, final UserInfoBean userInfoBean,String livingRoomId, final String user_id,
                                        final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + RemoveFollow, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("user_id", user_id);
        request.add("user_id", user_id);
        // Same parameter rules as followUser: user_id always, and live_id whenever it is non-null,
        // even if empty.
        if (livingRoomId != null) {
            requestParams.put("live_id", livingRoomId);
            request.add("live_id", livingRoomId);
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 112 is used only by this method.
        CallServer.getRequestInstance().add(activity, 112, request, httpListener, true, false);
    }

    // 举报用户
    public static void reportUser(final Activity activity, final UserInfoBean userInfoBean,String livingRoomId, final String user_id,String content,
                                  final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + Report, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // Unlike followUser, live_id is dropped when blank after trimming. A livingRoomId of three
        // spaces is left out, while followUser would have sent it.
        if (livingRoomId != null && !livingRoomId.trim().equalsIgnoreCase("")) {
            requestParams.put("live_id", livingRoomId);
            request.add("live_id", livingRoomId);
        }
        // user_id gets the same trimmed-blank test, so a report with no usable target goes out
        // with only the token, type and maybe content.
        if ((user_id != null) && !user_id.trim().equalsIgnoreCase("")) {
            requestParams.put("user_id", user_id);
            request.add("user_id", user_id);
        }
        // type is always the string 0, so callers cannot choose another report type through this
        // method.
        requestParams.put("type", "0");
        request.add("type", "0");
        // content is compared without trimming. A content of a single space is still sent, while
        // the same value for user_id above would be dropped.
        if ((content != null) && !content.equalsIgnoreCase("")) {
            requestParams.put("content", content);
            request.add("content", content);
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 113 belongs to this method alone.
        CallServer.getRequestInstance().add(activity, 113, request, httpListener, true, false);
    }

    // 禁言用户
    public static void forbidUser(final Activity activity, final UserInfoBean userInfoBean,String user_id,String livingRoomId,
                                  final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LiveForbid, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // The argument order is user_id before livingRoomId, the reverse of followUser and
        // reportUser, so check call sites when adding arguments. Both values are sent
        // unconditionally, nulls included.
        requestParams.put("user_id", user_id);
        request.add("user_id", user_id);
        requestParams.put("live_id", livingRoomId);
        request.add("live_id", livingRoomId);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 114 is shared with getLiveInfo.
        CallServer.getRequestInstance().add(activity, 114, request, httpListener, true, false);
    }

    // 踢出直播间
    public static void KickOut(final Activity activity, final UserInfoBean userInfoBean,String user_id,String livingRoomId,
                               final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LiveKickOut, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // Same argument order and rules as forbidUser: both ids are unconditional and the token is
        // optional. Only the path and the code differ.
        requestParams.put("user_id", user_id);
        request.add("user_id", user_id);
        requestParams.put("live_id", livingRoomId);
        request.add("live_id", livingRoomId);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 115 is reused by giftUpgrade and getLiveActivity.
        CallServer.getRequestInstance().add(activity, 115, request, httpListener, true, false);
    }

    // 升级礼物
    public static void giftUpgrade(final Activity activity, long version ,final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GiftUpgrade, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        // version is the caller's long in decimal, for example 20 becomes "20". api is always 4.
        // No user token is attached, so this request is the same whether or not anyone is signed
        // in.
        requestParams.put("version", String.valueOf(version));
        request.add("version", String.valueOf(version));
        requestParams.put("api", String.valueOf(4));
        request.add("api", String.valueOf(4));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 115 again, matching KickOut and getLiveActivity.
        CallServer.getRequestInstance().add(activity, 115, request, httpListener, true, false);
    }

    // 获取资产
    public static void getPayFound(final Activity activity, final UserInfoBean userInfoBean,final HttpListener<JSONObject> httpListener) {
        // Returns without queuing anything when there is no bean, so the listener never hears back
        // for a signed-out user. Past this point the token is always present, which makes the
        // inner test always pass.
        if(userInfoBean == null){
            return;
        }
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + PayFund, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 116 is shared with getLiveQuickpanel.
        CallServer.getRequestInstance().add(activity, 116, request, httpListener, true, false);
    }

    // 兑换银豆
    public static final String ExchangeSilverBean = "v717/bean/exchange";

    // 兑换银豆
    public static void exchangeSilverBean(final Activity activity, final UserInfoBean userInfoBean,final int exchangeNum,final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + ExchangeSilverBean, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        // String concatenation turns the int into its decimal text, for example 300 gives "300".
        // Zero or negative amounts are passed through as they are.
        requestParams.put("exchangeNum", ""+exchangeNum);
        request.add("exchangeNum", ""+exchangeNum);
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 117 is also used by getCouponInfo and by the first pages of getGiftPops and
        // getGiftDevotesNew.
        CallServer.getRequestInstance().add(activity, 117, request, httpListener, true, false);
    }

    // 获取优惠券
    public static void getCouponInfo(final Activity activity, final UserInfoBean userInfoBean,final HttpListener<JSONObject> httpListener) {
        // The token is the only possible parameter. With a null bean the request carries none at
        // all.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + COUPON_LIST, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 117, the same as exchangeSilverBean above.
        CallServer.getRequestInstance().add(activity, 117, request, httpListener, true, false);
    }

    // 获得主播粉丝
    public static void getGiftPops(final Activity activity, final UserInfoBean userInfoBean,String user_id, int type, int page,
                                   final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GIFTPOPS, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // user_id is optional: with a null id the request carries only type, page and, when a bean
        // is given, the token.
        if(user_id != null){
            requestParams.put("user_id", user_id);
            request.add("user_id", user_id);
        }
        // type and page are always sent as decimal text, for example type 2 and page 0 give "2"
        // and "0".
        requestParams.put("type", String.valueOf(type));
        request.add("type", String.valueOf(type));
        requestParams.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        request = StaticConstantClass.serverhead(request, requestParams);
        // The code depends on the page. Page 0 goes out under 117 and any other page under 118, so
        // page 4 uses 118 and so would a negative page. Code-based dispatch can therefore treat a
        // first-page reply differently from a later one.
        if(page == 0){
            CallServer.getRequestInstance().add(activity, 117, request, httpListener, true, false);
        } else {
            CallServer.getRequestInstance().add(activity, 118, request, httpListener, true, false);
        }
    }
    // 获取贡献榜
    public static void getGiftDevotesNew(final Activity activity, final UserInfoBean userInfoBean,String user_id,int type, int page,
                                         final HttpListener<JSONObject> httpListener) {
        // Same path and the same four parameters as getGiftDevotes; only the codes differ. This
        // method uses 117 and 118, getGiftDevotes uses 119 and 120, so choose the one whose codes
        // the receiving side expects.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GIFTDEVOTES, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        if(user_id != null){
            requestParams.put("user_id", user_id);
            request.add("user_id", user_id);
        }
        requestParams.put("type", String.valueOf(type));
        request.add("type", String.valueOf(type));
        requestParams.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Page 0 gives 117 and every other page 118, the same pair getGiftPops uses.
        if(page == 0){
            CallServer.getRequestInstance().add(activity, 117, request, httpListener, true, false);
        } else {
            CallServer.getRequestInstance().add(activity, 118, request, httpListener, true, false);
        }
    }
    //获取主播贡献
    public static void getGiftDevotes(final Activity activity, final UserInfoBean userInfoBean,String user_id,int type, int page,
                                      final HttpListener<JSONObject> httpListener) {
        // The request body is identical to getGiftDevotesNew's.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GIFTDEVOTES, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        if(user_id != null){
            requestParams.put("user_id", user_id);
            request.add("user_id", user_id);
        }
        requestParams.put("type", String.valueOf(type));
        request.add("type", String.valueOf(type));
        requestParams.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Page 0 gives 119 and every other page gives 120. Code 120 is also what getCashByWx
        // passes.
        if(page == 0){
            CallServer.getRequestInstance().add(activity, 119, request, httpListener, true, false);
        } else {
            CallServer.getRequestInstance().add(activity, 120, request, httpListener, true, false);
        }
    }


    // 获取用户信息
    public static void getUserInfos(final Activity activity, final UserInfoBean userInfoBean,final String userId,final String livingRoomId,
                                    final HttpListener<JSONObject> httpListener) {
        // The user id is appended to the path instead of being sent as a parameter: userId "42"
        // requests SandBox + account/42. A null userId becomes the literal text null in the path,
        // because string concatenation renders null that way.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetUserInfo + userId, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        } if (livingRoomId != null){
            requestParams.put("live_id", livingRoomId);
            request.add("live_id", livingRoomId);
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 121 is shared with getFollowUserInfo, newGetUserInfos, getSendRedInfo and
        // GetSmallSecretaryList.
        CallServer.getRequestInstance().add(activity, 121, request, httpListener, true, false);
    }

    /**
     * Hits the same NewGetUserInfo path with the same code 121 as newGetUserInfos. The difference
     * is that here user_id is sent even without a bean, and is omitted only when userId is null.
     */
    public static void getFollowUserInfo(final Activity activity, final UserInfoBean userInfoBean, final String userId,
                                         final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + NewGetUserInfo, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userId != null){
            requestParams.put("user_id", userId);
            request.add("user_id", userId);
        }
        if(userInfoBean != null){
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 121, request, httpListener, true, false);
    }

    /**
     * Same path and code as getFollowUserInfo, but with different rules for when user_id is sent.
     */
    public static void newGetUserInfos(final Activity activity, final UserInfoBean userInfoBean,final String userId,
                                       final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + NewGetUserInfo, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
            // user_id sits inside the bean check, so a null bean sends neither the token nor the
            // requested id. The request then reaches the server with no parameters.
            requestParams.put("user_id", userId);
            request.add("user_id", userId);
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 121, request, httpListener, true, false);
    }

    // 获取粉丝列表
    public static void getUserFans(final Activity activity, final UserInfoBean userInfoBean,final String userId,final int page,
                                   final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + FansList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // user_id is optional here, and page is always sent.
        if(userId != null) {
            requestParams.put("user_id", userId);
            request.add("user_id", userId);
        }
        requestParams.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Page 0 gives 122 and later pages give 123. getGuardUserlist reuses 122 and
        // getGuardAnchorlist reuses 123.
        if(page == 0){
            CallServer.getRequestInstance().add(activity, 122, request, httpListener, true, false);
        } else {
            CallServer.getRequestInstance().add(activity, 123, request, httpListener, true, false);
        }
    }

    // 获取关注列表
    public static void getUserFollow(final Activity activity, final UserInfoBean userInfoBean,final String userId,final int page,
                                     final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + FollowList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }

        // As in getUserFans, a null userId simply leaves user_id out.
        if(userId != null) {
            requestParams.put("user_id", userId);
            request.add("user_id", userId);
        }
        requestParams.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        request = StaticConstantClass.serverhead(request, requestParams);
        // The same page split as getUserFans, with 124 and 125. getGuardInfo reuses 124 and
        // getGuardBuyInfo reuses 125.
        if(page == 0){
            CallServer.getRequestInstance().add(activity, 124, request, httpListener, true, false);
        } else {
            CallServer.getRequestInstance().add(activity, 125, request, httpListener, true, false);
        }
    }

    // 获取充值方式
    public static void getNewPayWay(final Activity activity, final UserInfoBean userInfoBean,final int pos,
                                    final HttpListener<JSONObject> httpListener) {
        // One of the two methods built on SandBoxHttps. pos is sent as its decimal text, for
        // example 2 becomes "2", and it is always present.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBoxHttps + NewPayWay, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("pos", String.valueOf(pos));
        request.add("pos", String.valueOf(pos));
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 100 is also used by buyMember.
        CallServer.getRequestInstance().add(activity, 100, request, httpListener, true, false);
    }

    // 获取修订个人信息--新接口
    public static void getModifyUserInfos(final Activity activity, final UserInfoBean userInfoBean,
                                          final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + UserProfile, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 126 is shared with getGuardThirdpay.
        CallServer.getRequestInstance().add(activity, 126, request, httpListener, true, false);
    }

    // 上传个人信息--新接口
    public static void modifyUserInfos(final Activity activity, final UserInfoBean userInfoBean,final String modifyName,final String modifyValue,
                                       final HttpListener<JSONObject> httpListener) {
        // One of the POST methods. modify_name and modify_value are sent as given. A null value is
        // still put into the map, which HashMap accepts.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + ModifyUserInfo, RequestMethod.POST);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("modify_name", modifyName);
        request.add("modify_name", modifyName);
        requestParams.put("modify_value", modifyValue);
        request.add("modify_value", modifyValue);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 127 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 127, request, httpListener, true, false);
    }

    // 获取黑名单
    public static void getBlackUser(final Activity activity, final UserInfoBean userInfoBean,
                                    final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + BlackList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 128 is shared with GetHobbiesList and getGuardnotifyrenew.
        CallServer.getRequestInstance().add(activity, 128, request, httpListener, true, false);
    }

    // 将用户加入黑名单
    public static void addUserToBlack(final Activity activity, final UserInfoBean userInfoBean,final String blackUserId,
                                      final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + AddBlackList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // black_user_id is sent unconditionally. This list is separate from the chatblack paths
        // used by addChatBlack, which sends user_id instead.
        requestParams.put("black_user_id", blackUserId);
        request.add("black_user_id", blackUserId);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 129 is shared with GetProfessionList and getChatVicinity.
        CallServer.getRequestInstance().add(activity, 129, request, httpListener, true, false);
    }

    // 将用户从黑名单删除
    public static void deleteUserToBlack(final Activity activity, final UserInfoBean userInfoBean,final String blackUserId,final String livingRoomId,
                                         final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + DeleteBlackList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("black_user_id", blackUserId);
        request.add("black_user_id", blackUserId);
        // live_id is optional and, as in followUser, only null is filtered out, so an empty string
        // is still sent.
        if (livingRoomId != null) {
            requestParams.put("live_id", livingRoomId);
            request.add("live_id", livingRoomId);
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 130 is shared with getCashgift.
        CallServer.getRequestInstance().add(activity, 130, request, httpListener, true, false);
    }

    // 获取我的直播管理列表
    public static void getMyLiveMgr(final Activity activity, final UserInfoBean userInfoBean,
                                    final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + MyLiveMgr, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 131 is shared with setCashgiftRefuse.
        CallServer.getRequestInstance().add(activity, 131, request, httpListener, true, false);
    }

    // 增加我的直播管理员
    public static void addUserToLiveMgr(final Activity activity, final UserInfoBean userInfoBean,final String anchorId,
                                        final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + AddMyLiveMgr, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // The key is the camel-case anchorId, not the snake-case user_id most methods use. The
        // server receives exactly this spelling, so keep it when editing.
        requestParams.put("anchorId", anchorId);
        request.add("anchorId", anchorId);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 132 is shared with getLiveUsersTop.
        CallServer.getRequestInstance().add(activity, 132, request, httpListener, true, false);
    }

    // 删除我的直播管理员
    public static void deleteUserToLiveMgr(final Activity activity, final UserInfoBean userInfoBean,final String anchorId,
                                           final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + DeleteMyLiveMgr, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // The same anchorId key as addUserToLiveMgr, posted to the delete path.
        requestParams.put("anchorId", anchorId);
        request.add("anchorId", anchorId);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 133 is shared with getLiveUsersV2.
        CallServer.getRequestInstance().add(activity, 133, request, httpListener, true, false);
    }

    // 获取个人VIP等级
    public static void getMyGrade(final Activity activity, final UserInfoBean userInfoBean,
                                  final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + MyGrade, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 134 is shared with getLivePlayInfo.
        CallServer.getRequestInstance().add(activity, 134, request, httpListener, true, false);
    }

    // 获取交易信息
    public static void getPay(final Activity activity, final UserInfoBean userInfoBean,
                              final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + PayWay, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 135 is shared with setLiveLowstat.
        CallServer.getRequestInstance().add(activity, 135, request, httpListener, true, false);
    }

    // 支付微信
    public static void payWeixin(final Activity activity, final UserInfoBean userInfoBean,String price,final String livingRoomId,
                                 final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + PayWeiXin, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // price is sent as the caller's string, not parsed or range-checked. live_id is added only
        // when the room id is non-null and non-empty, so "" is left out here although followUser
        // would send it.
        requestParams.put("price", price);
        request.add("price", price);
        if(livingRoomId != null && livingRoomId.length() > 0){
            requestParams.put("live_id", livingRoomId);
            request.add("live_id", livingRoomId);
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // payWeixin, payALi and payWifi all pass 136, as does getAnchorAuthCode. Their replies are
        // indistinguishable by code alone.
        CallServer.getRequestInstance().add(activity, 136, request, httpListener, true, false);
    }

    // 支付宝
    public static void payALi(final Activity activity, final UserInfoBean userInfoBean,String price,final String livingRoomId,
                              final HttpListener<JSONObject> httpListener) {
        // Differs from payWeixin only in the PayAli path. The parameters, the live_id rule and the
        // code are the same.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + PayAli, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("price", price);
        request.add("price", price);
        if(livingRoomId != null && livingRoomId.length() > 0){
            requestParams.put("live_id", livingRoomId);
            request.add("live_id", livingRoomId);
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 136, request, httpListener, true, false);
    }

    // 获取直播列表
    public static void getHomeLivePage(final Activity activity, final UserInfoBean userInfoBean, int type, int page,
                                       final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + VideoListLive, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("type", String.valueOf(type));
        request.add("type", String.valueOf(type));
        requestParams.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        request = StaticConstantClass.serverhead(request, requestParams);
        // The code depends on both type and page. Type 3 uses 237 for page 0 and 238 otherwise;
        // any other type uses 137 and 138. For example, type 3 with page 0 gives 237, and type 1
        // with page 2 gives 138. Note that 137 also belongs to getVideo and 138 to
        // getSingleDynamicInfo.
        if (type == 3) {
            if (page == 0) {
                CallServer.getRequestInstance().add(activity, 237, request, httpListener, true, false);
            } else {
                CallServer.getRequestInstance().add(activity, 238, request, httpListener, true, false);
            }
        } else {
            if (page == 0) {
                CallServer.getRequestInstance().add(activity, 137, request, httpListener, true, false);
            } else {
                CallServer.getRequestInstance().add(activity, 138, request, httpListener, true, false);
            }
        }
    }

    // 获取直播列表
    public static void getLiveEndRefresh(final Activity activity, final UserInfoBean userInfoBean, int type, int page,
                                         final HttpListener<JSONObject> httpListener) {
        // Builds the same request as getHomeLivePage; only the code chosen for it differs.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + VideoListLive, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("type", String.valueOf(type));
        request.add("type", String.valueOf(type));
        requestParams.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Here type never affects the code: page 0 gives 147 and any later page gives 157. Code
        // 147 is also the code pkRefuse passes.
        if (page == 0) {
            CallServer.getRequestInstance().add(activity, 147, request, httpListener, true, false);
        } else {
            CallServer.getRequestInstance().add(activity, 157, request, httpListener, true, false);
        }
    }

    /**
     * Same path and parameters as the two list methods above, but with a single code, 200, for
     * every page and type. getMemberList passes 200 as well.
     */
    public static void getRandomLivePage(final Activity activity, final UserInfoBean userInfoBean, int type, int page,
                                         final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + VideoListLive, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("type", String.valueOf(type));
        request.add("type", String.valueOf(type));
        requestParams.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 200, request, httpListener, true, false);
    }

    // 获取会员列表
    public static void getMemberList(final Activity activity, final UserInfoBean userInfoBean,
                                     final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetMemberList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 200, matching getRandomLivePage.
        CallServer.getRequestInstance().add(activity, 200, request, httpListener, true, false);
    }

    // 购买会员
    public static void buyMember(final Activity activity, final UserInfoBean userInfoBean, String id,String livingId,
                                 final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + MemberBuy, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // mid and live_id are both sent unconditionally. A null livingId still puts a live_id key
        // with a null value into the map.
        requestParams.put("mid", id);
        request.add("mid", id);
        requestParams.put("live_id", livingId);
        request.add("live_id", livingId);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 100, the same as getNewPayWay.
        CallServer.getRequestInstance().add(activity, 100, request, httpListener, true, false);
    }

    // 上传设备token
    public static void setDeviceToken(final Activity activity, final UserInfoBean userInfoBean,String deviceToken,int type,
                                      final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + DeviceSYN, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // device_token is sent even when null.
        requestParams.put("device_token", deviceToken);
        request.add("device_token", deviceToken);
        // mi_token is read from StaticConstantClass.MiToken rather than taken as an argument, so
        // whatever that shared field holds at call time is what gets sent.
        requestParams.put("mi_token", StaticConstantClass.MiToken);
        request.add("mi_token", StaticConstantClass.MiToken);
        // type goes as decimal text, for example 1 becomes "1".
        requestParams.put("type", String.valueOf(type));
        request.add("type", String.valueOf(type));
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 139, request, httpListener, true, false);
    }

    // 获取广告数据
    public static void getAdvert(final Activity activity,
                                 final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + Advert, RequestMethod.GET);
        // Passes a null map where other methods pass a HashMap. getQuickChat, the other call with
        // no parameters, passes an empty HashMap instead.
        Map<String, String> requestParams = null;
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 140 is shared with getUserInCome and packsaleThirdpay.
        CallServer.getRequestInstance().add(activity, 140, request, httpListener, true, false);
    }

    // 获取我的收入
    public static void getUserInCome(final Activity activity, final UserInfoBean userInfoBean,
                                     final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + MyInCome, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 140 again.
        CallServer.getRequestInstance().add(activity, 140, request, httpListener, true, false);
    }

    // 绑定微信
    public static void BindWx(final Activity activity, final UserInfoBean userInfoBean,String bindCode,
                              final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + BindWx, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // The bind code is left out when null or empty. equalsIgnoreCase against "" is true only
        // for the empty string, so a code made of spaces is still sent.
        if(bindCode != null && !bindCode.equalsIgnoreCase("")){
            requestParams.put("code", bindCode);
            request.add("code", bindCode);
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 110 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 110, request, httpListener, true, false);
    }

    // 微信提现
    public static void getCashByWx(final Activity activity, final UserInfoBean userInfoBean,String cashNumber,
                                   final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + WxGetCash, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // amount is left out when null or empty, but the request is still queued. In that case the
        // server receives a withdrawal call carrying only the token.
        if(cashNumber != null && !cashNumber.equalsIgnoreCase("")){
            requestParams.put("amount", cashNumber);
            request.add("amount", cashNumber);
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 120 is shared with the later pages of getGiftDevotes.
        CallServer.getRequestInstance().add(activity, 120, request, httpListener, true, false);
    }

    // 获取礼物列表
    public static void getGiftList(final Activity activity, final UserInfoBean userInfoBean,
                                   final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GiftList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 141 is shared with upLoadCrashLog.
        CallServer.getRequestInstance().add(activity, 141, request, httpListener, true, false);
    }

    /**
     * live_id is sent unconditionally, even when liveId is null. The code is 114, the same as
     * forbidUser.
     */
    public static void getLiveInfo(final Activity activity, final UserInfoBean userInfoBean,String liveId,
                                   final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LIVE_INFO, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("live_id", liveId);
        request.add("live_id", liveId);
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 114, request, httpListener,true, false);
    }

    /**
     * Same parameters as getLiveInfo on the activity path. The code is 115, the same as KickOut
     * and giftUpgrade.
     */
    public static void getLiveActivity(final Activity activity, final UserInfoBean userInfoBean,String liveId,
                                       final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LIVE_ACTIVITY, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("live_id", liveId);
        request.add("live_id", liveId);
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 115, request, httpListener,true, false);
    }

    /**
     * Same parameters again on the quick-panel path. The code is 116, the same as getPayFound.
     */
    public static void getLiveQuickpanel(final Activity activity, final UserInfoBean userInfoBean,String liveId,
                                         final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LIVEQUICKPANEL, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("live_id", liveId);
        request.add("live_id", liveId);
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 116, request, httpListener,true, false);
    }

    // 获取周星主播信息
    public static void getLiveroomWeekstar(final Activity activity, final UserInfoBean userInfoBean,String liveId,
                                           final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + WeekStarLiveRoom, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // The argument is named liveId but is sent under user_id. getAnchorWeekstar does the same.
        requestParams.put("user_id", liveId);
        request.add("user_id", liveId);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 142 is shared with getPkFriends.
        CallServer.getRequestInstance().add(activity, 142, request, httpListener,true, false);
    }

    // 获取主播周星等级信息
    public static void getAnchorWeekstar(final Activity activity, final UserInfoBean userInfoBean,String liveId,
                                         final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + WeekStarAnchor, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // The same liveId-as-user_id mapping as getLiveroomWeekstar.
        requestParams.put("user_id", liveId);
        request.add("user_id", liveId);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 143 is shared with setPkRandom.
        CallServer.getRequestInstance().add(activity, 143, request, httpListener,true, false);
    }

    // 获取礼物信息by id
    public static void getGiftInfoById(final Activity activity, String giftId,
                                       final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetGiftInfo, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        // With a null or empty giftId nothing is queued and the listener is never called.
        // TextUtils.isEmpty covers both cases, and no user token is ever attached.
        if(!TextUtils.isEmpty(giftId)){
            requestParams.put("id", giftId);
            request.add("id", giftId);
            request = StaticConstantClass.serverhead(request, requestParams);
            // Code 101 is shared with loginFromWX.
            CallServer.getRequestInstance().add(activity, 101, request, httpListener,true, false);
        }
    }


    // 获取发红包的信息
    public static void getSendRedInfo(final Activity activity, final UserInfoBean userInfoBean,String id,long total,long time,
                                      final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + SendRedUrl, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // The argument id is the room id and is sent as live_id. total and time go as decimal text
        // of the longs, so a total of 1000 becomes "1000".
        requestParams.put("live_id", id);
        request.add("live_id", id);
        requestParams.put("total", String.valueOf(total));
        request.add("total", String.valueOf(total));
        requestParams.put("time", String.valueOf(time));
        request.add("time", String.valueOf(time));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 121, shared with the user-info methods.
        CallServer.getRequestInstance().add(activity, 121, request, httpListener,true, false);
    }

    /**
     * Sends live_id unconditionally with the optional token. The code is 181, the same as
     * liverChangeBit.
     */
    public static void shareLiveInfo(final Activity activity, final UserInfoBean userInfoBean, String id,
                                     final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + DB_Share, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("live_id", id);
        request.add("live_id", id);
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 181, request, httpListener,true, false);
    }

    // 获取聊天配置信息
    public static void getQuickChat(final Activity activity,
                                    final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + Quick_Chat, RequestMethod.GET);
        // The map is empty and no token is sent, even when a user is signed in.
        Map<String, String> requestParams = new HashMap<String, String>();
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 192 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 192, request, httpListener,true, false);
    }

    // 获取快速消息配置信息
    public static void getQuickMsg(final Activity activity, final UserInfoBean userInfoBean, String useId, String livingId,
                                   final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + Quick_Msg, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // useId and livingId are sent unconditionally under user_id and live_id.
        requestParams.put("user_id", useId);
        request.add("user_id", useId);
        requestParams.put("live_id", livingId);
        request.add("live_id", livingId);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 118 is shared with the later pages of getGiftPops and getGiftDevotesNew.
        CallServer.getRequestInstance().add(activity, 118, request, httpListener,true, false);
    }
    // 实时改变码率
    public static void liverChangeBit(final Activity activity,String usertoken,String live_id,String refresh,
                                      final HttpListener<JSONObject> httpListener) {
        // The path is written out as a literal equal to Change_Bitrate. Editing that constant does
        // not change this method's URL.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + "lives/lowspeed", RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        // The token arrives as a plain string rather than through a bean, and it is sent even when
        // null.
        requestParams.put("user_token", usertoken);
        request.add("user_token", usertoken);
        requestParams.put("live_id", live_id);
        request.add("live_id", live_id);
        // refresh is passed through as the caller's string.
        requestParams.put("refresh", refresh);
        request.add("refresh", refresh);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 181 is shared with shareLiveInfo.
        CallServer.getRequestInstance().add(activity, 181, request, httpListener,true, false);
    }
    // 获取任务列表
    public static void getMyTaskList(final Activity activity, final UserInfoBean userInfoBean,
                                     final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + Task_list, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 191 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 191, request, httpListener,true, false);
    }

    // 获取任务列表--new
    public static void getMyTaskListNew(final Activity activity, final UserInfoBean userInfoBean,boolean updateFlag,
                                        final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + Task_v2_list, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // api=2 is attached only when updateFlag is false. With true the request carries just the
        // token.
        if(!updateFlag){
            requestParams.put("api", String.valueOf(2));
            request.add("api", String.valueOf(2));
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 242 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 242, request, httpListener,true, false);
    }
    //获取任务礼物
    public static void getTaskRewards(final Activity activity, final UserInfoBean userInfoBean,long taskId,
                                      final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + Task_Rewards, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // The map gets the decimal text of taskId, while the request is given the long itself. For
        // task 15 the map holds "15".
        requestParams.put("tid", ""+taskId);
        request.add("tid", taskId);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 201 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 201, request, httpListener,true, false);
    }

    // 获取任务数
    public static void getTaskCount(final Activity activity, final UserInfoBean userInfoBean,
                                    final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + Task_Num, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 202 is shared with getLivingRoomRedPacket.
        CallServer.getRequestInstance().add(activity, 202, request, httpListener,true, false);
    }

    //WiFi登录
    public static void loginFromWifi(final Activity activity, String code, final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LOGIN_WIFI, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        // No user token is sent. The login code plus the device identifiers are the whole
        // credential set in this request.
        requestParams.put("code", code);
        request.add("code", code);
        final String mac = Utils.getMac(activity);
        final String aid = Utils.getAndroidId(activity);
        requestParams.put("mac", mac);
        request.add("mac", mac);
        requestParams.put("aid", aid);
        request.add("aid", aid);
        // live_id comes from StaticConstantClass.curLiveId. Whatever room id is stored there at
        // call time is attached, and when it is null or empty the key is omitted.
        if (!TextUtils.isEmpty(StaticConstantClass.curLiveId)) {
            requestParams.put("live_id", StaticConstantClass.curLiveId);
            request.add("live_id", StaticConstantClass.curLiveId);
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 303 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 303, request, httpListener, true, false);
    }

    //直播间，wifi支付
    public static void payWifi(final Activity activity, final UserInfoBean userInfoBean,String livingRoomId,int id,
                               final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + PayWifi, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // Follows payWeixin's rule: live_id only when the room id is non-null and non-empty.
        if(livingRoomId != null && livingRoomId.length() > 0){
            requestParams.put("live_id", livingRoomId);
            request.add("live_id", livingRoomId);
        }
        // The int id is turned into text, for example 7 gives "7", and it is always sent.
        requestParams.put("id", ""+id);
        request.add("id", ""+id);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 136, the same as the other payment methods.
        CallServer.getRequestInstance().add(activity, 136, request, httpListener, true, false);
    }

    //微信登录
    public static void loginFromWX(final Activity context, String code, final HttpListener<JSONObject> httpListener) {
        // Same parameter set and live_id rule as loginFromWifi; only the path and the code differ.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + WXLogin,
                RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("code", code);
        request.add("code", code);
        final String mac = Utils.getMac(context);
        final String aid = Utils.getAndroidId(context);
        requestParams.put("mac", mac);
        request.add("mac", mac);
        requestParams.put("aid", aid);
        request.add("aid", aid);
        if (!TextUtils.isEmpty(StaticConstantClass.curLiveId)) {
            requestParams.put("live_id", StaticConstantClass.curLiveId);
            request.add("live_id", StaticConstantClass.curLiveId);
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 101 is shared with getGiftInfoById.
        CallServer.getRequestInstance().add(context, 101, request, httpListener, true, false);
    }

    //获取背包礼物一般是出现在个人的礼物背包里面
    public static void getGiftBag(final Activity activity, String liveId,final UserInfoBean userInfoBean,final HttpListener<JSONObject> httpListener ){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GiftBag,RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null){
            requestParams.put("user_token",userInfoBean.getUser_token());
            request.add("user_token",userInfoBean.getUser_token());

            // live_id sits inside the bean check, so without a bean the request carries no
            // parameters at all.
            requestParams.put("live_id",liveId);
            request.add("live_id",liveId);

        }

        request = StaticConstantClass.serverhead(request,requestParams);
        // The five-digit codes 12000 to 12004 each appear in exactly one method: getSilverCount,
        // getRecommendation, this one, getFollowedDynamicList and getHotSearchList.
        CallServer.getRequestInstance().add(activity,12002,request,httpListener,true,false);
    }
    // 礼物数据中获取更多-中奖详情
    public static void getWinDetailList(final Activity activity, final UserInfoBean userInfoBean,final HttpListener<JSONObject> httpListener ){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + luckRecord,RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null){
            requestParams.put("user_token",userInfoBean.getUser_token());
            request.add("user_token",userInfoBean.getUser_token());

        }

        request = StaticConstantClass.serverhead(request,requestParams);
        // Code 232 is used by this method alone.
        CallServer.getRequestInstance().add(activity,232,request,httpListener,true,false);
    }

    // 获取直播间红包
    public static void getLivingRoomRedPacket(final Activity activity, final UserInfoBean userInfoBean,String liveId,final HttpListener<JSONObject> httpListener ){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LivingRoomRedPacketList,RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null){
            requestParams.put("user_token",userInfoBean.getUser_token());
            request.add("user_token",userInfoBean.getUser_token());
        }
        // live_id is sent unconditionally.
        requestParams.put("live_id",liveId);
        request.add("live_id",liveId);
        request = StaticConstantClass.serverhead(request,requestParams);
        // Code 202, the same as getTaskCount.
        CallServer.getRequestInstance().add(activity,202,request,httpListener,true,false);
    }

    // 获取红包详情列表
    public static void getRedPacketDetails(final Activity activity, final UserInfoBean userInfoBean,String packetId,final HttpListener<JSONObject> httpListener ){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + RedPacketDetails,RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null){
            requestParams.put("user_token",userInfoBean.getUser_token());

            request.add("user_token",userInfoBean.getUser_token());
        }
        // The key is the camel-case packetId, and it is sent even when null.
        requestParams.put("packetId",packetId);
        request.add("packetId",packetId);
        request = StaticConstantClass.serverhead(request,requestParams);
        // Code 203 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 203,request,httpListener,true,false);
    }

    // 获取飘屏点数
    public static void getBullertCount(final Activity activity, final UserInfoBean userInfoBean,
                                       final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + Bullet_Num, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 280 is shared with loginOut and loginByQQ.
        CallServer.getRequestInstance().add(activity, 280, request, httpListener,true, false);
    }
    //设置用户退出登录
    public static void loginOut(final Activity activity, final UserInfoBean userInfoBean,final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LOGINOUT,RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(userInfoBean != null){
            requestParams.put("user_token",userInfoBean.getUser_token());
            request.add("user_token",userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request,requestParams);
        // Code 280, the same as getBullertCount and loginByQQ.
        CallServer.getRequestInstance().add(activity,280,request,httpListener,true,false);
    }
    //获取热门主播
    public static void getHotTips(final Activity activity,String liveId,final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + HOTTIP,RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        // No token is sent here or in getHotList. live_id is the only possible parameter and is
        // left out when null.
        if(liveId != null){
            requestParams.put("live_id",liveId);
            request.add("live_id",liveId);
        }
        request = StaticConstantClass.serverhead(request,requestParams);
        // Code 231 is used by this method alone.
        CallServer.getRequestInstance().add(activity,231,request,httpListener,true,false);
    }
    //获取热门榜单
    public static void getHotList(final Activity activity,String liveId,final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + HOTLIST,RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if(liveId != null){
            requestParams.put("live_id",liveId);
            request.add("live_id",liveId);
        }
        request = StaticConstantClass.serverhead(request,requestParams);
        // Code 233 is used by this method alone.
        CallServer.getRequestInstance().add(activity,233,request,httpListener,true,false);
    }
    // qq登录
    public static void loginByQQ(final Activity context,String open_id,String access_token,String expires_in,final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LoginByQQ, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        // The three login values are sent as given. expires_in arrives as a string and is never
        // parsed.
        requestParams.put("openid", open_id);
        request.add("openid", open_id);
        requestParams.put("access_token", access_token);
        request.add("access_token", access_token);
        requestParams.put("expires_in", expires_in);
        request.add("expires_in", expires_in);
        // Here live_id is added before mac and aid, the reverse of loginFromWifi. The map ends up
        // with the same keys either way; only the order of the request's add calls differs.
        if (!TextUtils.isEmpty(StaticConstantClass.curLiveId)) {
            requestParams.put("live_id", StaticConstantClass.curLiveId);
            request.add("live_id", StaticConstantClass.curLiveId);
        }
        final String mac = Utils.getMac(context);
        final String aid = Utils.getAndroidId(context);
        requestParams.put("mac", mac);
        request.add("mac", mac);
        requestParams.put("aid", aid);
        request.add("aid", aid);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 280, shared with getBullertCount and loginOut.
        CallServer.getRequestInstance().add(context,280,request,httpListener,true,false);
    }
    // 获取banner
    public static void getBannerInfo(final Activity context, String flag, final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + BannerList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("flag", flag);
        request.add("flag", flag);
        // Reads the signed-in user from the shared StaticConstantClass.userInfoBean instead of an
        // argument. Both branches call serverhead in the same way; the only difference is whether
        // user_token was added first.
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request = StaticConstantClass.serverhead(request, requestParams);
        }else {
            request = StaticConstantClass.serverhead(request, requestParams);
        }
        // Code 410 is used by this method alone.
        CallServer.getRequestInstance().add(context,410,request,httpListener,true,false);
    }
    // 获取直播间轮播图
    public static void getLivesReCommend(final Activity context, UserInfoBean userInfoBean, int flag, final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LivesRecommend, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // The map receives the text of flag and the request the int itself, so flag 1 appears as
        // "1" in the map.
        requestParams.put("flag", String.valueOf(flag));
        request.add("flag", flag);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 420 is used by this method alone.
        CallServer.getRequestInstance().add(context,420,request,httpListener,true,false);
    }
    // 获取推荐关注列表
    public static void getRecommendation(final Activity activity, final UserInfoBean userInfoBean,
                                         final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + Recommendation, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
            // Only this method also sets the token as a request header named token. The query
            // parameter is still sent alongside it.
            request.addHeader("token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 12001 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 12001, request, httpListener,true, false);
    }
    // 获取签到列表
    public static final String signInList = "activity/signIn/info";
    /**
     * Carries only the optional token. The code is 520, the same as addChatBlack.
     */
    public static void getSignInList(final Activity activity, final UserInfoBean userInfoBean,
                                     final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + signInList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 520, request, httpListener,true, false);
    }
    // 签到
    public static final String signInDo = "activity/signIn/doNormal";
    /**
     * Carries only the optional token, under code 521.
     */
    public static void getSignInDo(final Activity activity, final UserInfoBean userInfoBean,
                                   final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + signInDo, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 521, request, httpListener,true, false);
    }
    // 获取用户礼物数量
    public static void getUserGift(final Activity activity, final UserInfoBean userInfoBean,String user_id,
                                   final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + UserGetGift, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // user_id is sent unconditionally.
        requestParams.put("user_id", user_id);
        request.add("user_id", user_id);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 522 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 522, request, httpListener,true, false);
    }
    // 加入私聊黑名单
    public static final String ChatBlack = "chatblack/add";
    /**
     * Writes to the chatblack path, a separate list from the account/chat_black paths used by
     * addUserToBlack and deleteUserToBlack.
     */
    public static void addChatBlack(final Activity activity, final UserInfoBean userInfoBean,String user_id,
                                    final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + ChatBlack, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("user_id", user_id);
        request.add("user_id", user_id);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 520 is shared with getSignInList.
        CallServer.getRequestInstance().add(activity, 520, request, httpListener,true, false);
    }
    // 获取黑名单状态
    public static final String ChatBlackStatus = "chatblack/status";
    public static void getBlackStatus(final Activity activity, final UserInfoBean userInfoBean,String user_id,
                                      final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + ChatBlackStatus, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("user_id", user_id);
        request.add("user_id", user_id);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 620 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 620, request, httpListener,true, false);
    }
    // 获取黑名单
    public static final String ChatBlackList = "chatblack/list";
    public static void getChatBlackList(final Activity activity, final UserInfoBean userInfoBean,int page,
                                        final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + ChatBlackList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Page 0 gives 523 and any other page gives 524, so page 1 gives 524.
        if(page == 0){
            CallServer.getRequestInstance().add(activity, 523, request, httpListener,true, false);
        } else {
            CallServer.getRequestInstance().add(activity, 524, request, httpListener,true, false);
        }
    }
    // 删除私聊黑名单
    public static final String ChatBlackDel = "chatblack/del";
    public static void chatBlackDel(final Activity activity, final UserInfoBean userInfoBean,String user_id,
                                    final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + ChatBlackDel, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("user_id", user_id);
        request.add("user_id", user_id);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 525 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 525, request, httpListener,true, false);
    }
    // 获取广场用户列表
    public static void getPlazaList(final Activity activity, final UserInfoBean userInfoBean,int gender, int page, boolean isGenderAll,
                                    final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetPlazaList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // gender is left out when isGenderAll is true, and the gender argument is then ignored.
        // With isGenderAll false and gender 2 the request carries gender=2.
        if(!isGenderAll){
            requestParams.put("gender", String.valueOf(gender));
            request.add("gender", gender);
        }
        requestParams.put("page", String.valueOf(page));
        // page goes in unconditionally: as text in the map and as an int in the request.
        request.add("page", page);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 500 is shared with GetListVideo, GetFollowListVideo, GetUserListVideo and
        // GetTrendCommentList.
        CallServer.getRequestInstance().add(activity, 500, request, httpListener,true, false);
    }
    // 照片刷新
    public static final String UpdatePhoto = "account/photo/set";
    public static void updateUserPhoto(final Activity activity, final UserInfoBean userInfoBean,int type,long id,String key,
                                       final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + UpdatePhoto, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // type is always sent, as text in the map and as an int in the request.
        requestParams.put("type", ""+type);
        request.add("type", type);
        // An id of 0 means no photo id, and photoId is then omitted. key is omitted only when
        // null, so an empty key is still sent.
        if(id != 0){
            requestParams.put("photoId", ""+id);
            request.add("photoId", id);
        }
        if(key != null){
            requestParams.put("key", key);
            request.add("key", key);
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 621 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 621, request, httpListener,true, false);
    }
    // 照片排序刷新
    public static final String SortPhoto = "account/photo/sort";
    public static void SortUserPhoto(final Activity activity, final UserInfoBean userInfoBean, String tokenList,
                                     final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + SortPhoto, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // tokenList is sent whole under sort. Its format is whatever the caller built.
        requestParams.put("sort", tokenList);
        request.add("sort", tokenList);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 622 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 622, request, httpListener,true, false);
    }

    /**
     * Sends title and live_id unconditionally. location is added only when DBApplication.gpsIsOpen
     * is true.
     */
    public static void startLive(final Activity activity, final UserInfoBean userInfoBean,String title,String liveId,
                                 final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + StartLiving, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("title", title);
        request.add("title", title);
        requestParams.put("live_id", liveId);
        request.add("live_id", liveId);
        if(DBApplication.gpsIsOpen){
            // A null or empty city is replaced by fixed fallback text, and that text is written
            // back into StaticConstantClass.locationCity. The shared field therefore stays changed
            // after this call, and later readers see the fallback instead of null.
            if (StaticConstantClass.locationCity == null || StaticConstantClass.locationCity.equals("")) {
                StaticConstantClass.locationCity = "未知星球";
            }
            requestParams.put("location", StaticConstantClass.locationCity);
            request.add("location", StaticConstantClass.locationCity);
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 1, shared with updateVersion and the trend and show methods.
        CallServer.getRequestInstance().add(activity, 1, request, httpListener,true, false);
    }

    // 创建直播间
    public static void createLive(final Activity activity, final UserInfoBean userInfoBean,
                                  final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + CreateLiveVideo, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 0 is also passed by accountOff.
        CallServer.getRequestInstance().add(activity, 0, request, httpListener, true, false);
    }

    // 结束直播
    public static void closeLive(final Activity activity, final UserInfoBean userInfoBean, String liveId,
                                 final HttpListener<JSONObject> httpListener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + StopLiving, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // live_id is sent unconditionally.
        requestParams.put("live_id", liveId);
        request.add("live_id", liveId);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 3 is shared with TrendImagePublish and buyCar.
        CallServer.getRequestInstance().add(activity, 3, request, httpListener, true, false);
    }

    /**
     * Carries only the optional token, under code 600.
     */
    public static void GetChatSetInfo(final Activity activity,final UserInfoBean userInfoBean,
                                      final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetChatSettingInfo, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 600, request, httpListener,true, false);
    }

    /**
     * mid is sent unconditionally. The code is 606, the same as ReplyTrendComment.
     */
    public static void SetChatInfo(final Activity activity,final UserInfoBean userInfoBean,String mid,
                                   final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + SetChatInfo, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("mid", mid);
        request.add("mid", mid);
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 606, request, httpListener,true, false);
    }

    /**
     * Path read by GetTrendList, which sends only the token.
     */
    public static final String GetTrentLabel = "trend/label/list";

    public static void GetTrendList(final Activity activity,final UserInfoBean userInfoBean,
                                    final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetTrentLabel, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 1, request, httpListener,true, false);
    }

    /**
     * The field and the method below share the name GetListVideo. Java keeps field and method
     * names apart, so inside the method the bare name in the URL refers to this string.
     */
    public static final String GetListVideo = "trend/info/listvideo";
    public static void GetListVideo(final Activity activity,long tid,
                                    final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetListVideo, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        // The token comes from the shared StaticConstantClass.userInfoBean, not from an argument.
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        // tid is sent as decimal text, for example 9001 becomes "9001", including 0.
        requestParams.put("tid", String.valueOf(tid));
        request.add("tid", String.valueOf(tid));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 500, shared with the other list methods.
        CallServer.getRequestInstance().add(activity, 500, request, httpListener,true, false);
    }

    /**
     * Same shape as GetListVideo on the follow path, with the same code 500.
     */
    public static void GetFollowListVideo(final Activity activity,long tid,
                                          final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetFollowListVideo, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        requestParams.put("tid", String.valueOf(tid));
        request.add("tid", String.valueOf(tid));
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 500, request, httpListener,true, false);
    }

    public static void GetUserListVideo(final Activity activity,long tid,String userId,int secret,
                                        final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetUserListVideo, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        requestParams.put("tid", String.valueOf(tid));
        request.add("tid", String.valueOf(tid));
        // String.valueOf hands back a non-null String unchanged, but a null userId becomes the
        // text null instead of being left out.
        requestParams.put("user_id", String.valueOf(userId));
        request.add("user_id", String.valueOf(userId));
        // secret is sent as decimal text of the int.
        requestParams.put("secret", String.valueOf(secret));
        request.add("secret", String.valueOf(secret));
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 500, request, httpListener,true, false);
    }

    /**
     * The field and the method share the name LikeTrend. The URL uses the field.
     */
    public static final String LikeTrend = "trend/info/like";
    public static void LikeTrend(final Activity activity,long id,int portraitPos,
                                 final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LikeTrend, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        requestParams.put("id", String.valueOf(id));
        request.add("id", String.valueOf(id));
        // pos is added to the request before the map, the reverse of the other keys. The HashMap
        // has no order, so the map comes out the same either way.
        request.add("pos", String.valueOf(portraitPos));
        requestParams.put("pos", String.valueOf(portraitPos));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 501 here and 505 in UnLikeTrend keep like and unlike replies apart.
        CallServer.getRequestInstance().add(activity, 501, request, httpListener,true, false);
    }

    /**
     * Path read by UnLikeTrend, whose parameters mirror LikeTrend's.
     */
    public static final String UnLike = "trend/info/dislike";
    public static void UnLikeTrend(final Activity activity,long id,int portraitPos,
                                   final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + UnLike, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        requestParams.put("id", String.valueOf(id));
        request.add("id", String.valueOf(id));
        request.add("pos", String.valueOf(portraitPos));
        requestParams.put("pos", String.valueOf(portraitPos));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 505 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 505, request, httpListener,true, false);
    }

    public static final String TrendCtxAdd = "trend/info/ctxadd";
    /**
     * Carries only the optional token. The code is 1.
     */
    public static void createTrendInfo(final Activity activity,final UserInfoBean userInfoBean,
                                       final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + TrendCtxAdd, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 1, request, httpListener,true, false);
    }

    /**
     * Path read by GetDynamicDetails.
     */
    public static final String GetDynamicInfo = "trend/info/get";


    // 获取动态详情
    public static void GetDynamicDetails(final Activity activity,final UserInfoBean userInfoBean,String dynamicId,
                                         final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetDynamicInfo, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // dynamicId is sent as id, even when null.
        requestParams.put("id", dynamicId);
        request.add("id", dynamicId);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 666 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 666, request, httpListener,true, false);
    }

    /**
     * The field and the method below share the name GetTrendCommentList. The URL uses the field.
     */
    public static final String GetTrendCommentList = "trend/comment/list";
    // 获取动态评论信息
    public static void GetTrendCommentList(final Activity activity,final UserInfoBean userInfoBean,String trendId,int page,long cid,
                                           final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetTrendCommentList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("trendId", trendId);
        request.add("trendId", trendId);
        requestParams.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        // cid is always sent, including 0, as decimal text of the long.
        requestParams.put("cid", String.valueOf(cid));
        request.add("cid", String.valueOf(cid));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 500, shared with the list methods.
        CallServer.getRequestInstance().add(activity, 500, request, httpListener,true, false);
    }

    public static final String AddTrendComment = "trend/comment/add";
    // 添加动态评论
    public static void AddTrendComment(final Activity activity,final UserInfoBean userInfoBean,String trendId,String content,
                                       final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + AddTrendComment, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // trendId and content are both sent unconditionally.
        requestParams.put("trendId", trendId);
        request.add("trendId", trendId);
        requestParams.put("content", content);
        request.add("content", content);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 601 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 601, request, httpListener,true, false);
    }


    public static final String ReplyComment = "trend/comment/reply";
    // 评论更多功能 回复
    public static void ReplyTrendComment(final Activity activity,final UserInfoBean userInfoBean,String replyId,String content,
                                         final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + ReplyComment, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // replyId is sent under the key id.
        requestParams.put("id", replyId);
        request.add("id", replyId);
        requestParams.put("content", content);
        request.add("content", content);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 606 is shared with SetChatInfo.
        CallServer.getRequestInstance().add(activity, 606, request, httpListener,true, false);
    }

    public static final String LikeTrendComment = "trend/comment/like";
    // 新评论点赞
    public static void LikeTrendComment(final Activity activity,final UserInfoBean userInfoBean,String replyId,int index,
                                        final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LikeTrendComment, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("id", replyId);
        request.add("id", replyId);
        // index is given to the request as an int and to the map as text, so index 3 becomes "3"
        // in the map.
        request.add("index", index);
        requestParams.put("index", String.valueOf(index));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 602 here and 603 in UnLikeTrendComment.
        CallServer.getRequestInstance().add(activity, 602, request, httpListener,true, false);
    }

    public static final String UnLikeTrendCommment = "trend/comment/dislike";
    // 新评论取消点赞
    public static void UnLikeTrendComment(final Activity activity,final UserInfoBean userInfoBean,String replyId,int index,
                                          final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + UnLikeTrendCommment, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("id", replyId);
        request.add("id", replyId);
        // Same int and text split for index as LikeTrendComment.
        request.add("index", index);
        requestParams.put("index", String.valueOf(index));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 603 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 603, request, httpListener,true, false);
    }

    public static final String GetTrendByUser = "trend/info/listbyuser";
    //  根据用户 获取动态
    public static void GetTrendByUser(final Activity activity,final UserInfoBean userInfoBean,String userId,int secret,int page,long startTime,
                                      final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetTrendByUser, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("userId", userId);
        request.add("userId", userId);
        requestParams.put("secret", String.valueOf(secret));
        request.add("secret", String.valueOf(secret));
        requestParams.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        // startTime is sent under the key tid. For example, startTime 0 sends tid=0.
        requestParams.put("tid", String.valueOf(startTime));
        request.add("tid", String.valueOf(startTime));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 1.
        CallServer.getRequestInstance().add(activity, 1, request, httpListener,true, false);
    }

    public static final String GetTrendByFlag = "trend/info/listbylabel";
    //  根据标签 获取动态
    public static void GetTrendByFlag(final Activity activity,final UserInfoBean userInfoBean,String label,int page,long startTime,
                                      final HttpListener<JSONObject> httpListener){
        // The first of two overloads with this name. This one takes a label and targets the
        // listbylabel path; the overload without a label targets listbyfollow. Adding or dropping
        // the label argument therefore switches endpoints.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetTrendByFlag, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("label", label);
        request.add("label", label);
        requestParams.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        // As in GetTrendByUser, startTime travels under tid.
        requestParams.put("tid", String.valueOf(startTime));
        request.add("tid", String.valueOf(startTime));
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 1, request, httpListener,true, false);
    }

    public static final String GetFollowDynamicList = "trend/info/listbyfollow";
    // 获取关注的动态列表
    public static void GetTrendByFlag(final Activity activity,final UserInfoBean userInfoBean,int page,long startTime,
                                      final HttpListener<JSONObject> httpListener){
        // Despite sharing its name with the label overload, this one targets GetFollowDynamicList.
        // getFollowedDynamicList below uses the v101 path and code 12003 instead of 1.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetFollowDynamicList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        requestParams.put("tid", String.valueOf(startTime));
        request.add("tid", String.valueOf(startTime));
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 1, request, httpListener,true, false);
    }
    /**
     * Private and not final, unlike most paths here. Only getFollowedDynamicList reads it.
     */
    private static String FollowDynamicList = "trend/info/v101/listbyfollow";
    public static void getFollowedDynamicList(final Activity activity,final UserInfoBean userInfoBean,int page,long startTime,
                                              final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + FollowDynamicList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        requestParams.put("tid", String.valueOf(startTime));
        request.add("tid", String.valueOf(startTime));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 12003 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 12003, request, httpListener,true, false);
    }
    public static final String BuyDynamic = "trend/info/buy";
    // 购买付费动态
    public static void BuyDynamic(final Activity activity,final UserInfoBean userInfoBean,long dynamicID,
                                  final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + BuyDynamic, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // The long id is sent as decimal text.
        requestParams.put("id", String.valueOf(dynamicID));
        request.add("id", String.valueOf(dynamicID));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 222 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 222, request, httpListener,true, false);
    }

    public static final String DeleteTrend = "trend/info/delete";
    // 删除单个动态
    public static void DelateTrend(final Activity activity,final UserInfoBean userInfoBean,long dynamicID,int portraitPos,
                                   final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + DeleteTrend, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("id", String.valueOf(dynamicID));
        request.add("id", String.valueOf(dynamicID));
        // As in LikeTrend, pos is added to the request before the map.
        request.add("pos", String.valueOf(portraitPos));
        requestParams.put("pos", String.valueOf(portraitPos));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 502 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 502, request, httpListener,true, false);
    }

    public static final String DeleteComment = "trend/comment/delete";
    // 删除单个评论
    public static void DeleteComment(final Activity activity,final UserInfoBean userInfoBean,int portraitPos,long dynamicID,
                                     final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + DeleteComment, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // The long is sent under id as decimal text.
        requestParams.put("id", String.valueOf(dynamicID));
        request.add("id", String.valueOf(dynamicID));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 333 is shared with GetGameList.
        CallServer.getRequestInstance().add(activity, 333, request, httpListener,true, false);
    }



    /**
     * The method has the same name as the constant AccountUserStatus. The long argument named
     * dynamicID is sent under userId.
     */
    public static void AccountUserStatus(final Activity activity,final UserInfoBean userInfoBean,long dynamicID,
                                         final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + AccountUserStatus, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("userId", String.valueOf(dynamicID));
        request.add("userId", String.valueOf(dynamicID));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 555 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 555, request, httpListener,true, false);
    }


    // 发帖文字+图片
    public static void TrendImagePublish(final Activity activity,final UserInfoBean userInfoBean,String text,
                                         String imgs,String blurImgs,String sizes,String lids,int price,
                                         final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + TrendImagePublish, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // Every content field is sent unconditionally, nulls included. imgs, blurImgs, sizes and
        // lids arrive as ready-made strings, and their format is whatever the caller built.
        requestParams.put("text", text);
        request.add("text", text);
        requestParams.put("imgs", imgs);
        request.add("imgs", imgs);
        requestParams.put("blurImgs", blurImgs);
        request.add("blurImgs", blurImgs);
        requestParams.put("sizes", sizes);
        request.add("sizes", sizes);
        requestParams.put("lids", lids);
        request.add("lids", lids);
        // price is decimal text of the int, for example 0 becomes "0".
        requestParams.put("price", String.valueOf(price));
        request.add("price", String.valueOf(price));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 3, shared with closeLive and buyCar.
        CallServer.getRequestInstance().add(activity, 3, request, httpListener,true, false);
    }

    // 发帖视频+文字
    public static void TrendVideoPublish(final Activity activity,final UserInfoBean userInfoBean,String text,
                                         String cover,String video,String size,String lids,int price,
                                         final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + TrendVideoPublish, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // Mirrors TrendImagePublish, with cover, video and a single size in place of the image
        // lists.
        requestParams.put("text", text);
        request.add("text", text);
        requestParams.put("cover", cover);
        request.add("cover", cover);
        requestParams.put("video", video);
        request.add("video", video);
        requestParams.put("size", size);
        request.add("size", size);
        requestParams.put("lids", lids);
        request.add("lids", lids);
        requestParams.put("price", String.valueOf(price));
        request.add("price", String.valueOf(price));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 2, shared with userMyRich and userMyBadge.
        CallServer.getRequestInstance().add(activity, 2, request, httpListener,true, false);
    }

    public static final String addTrentTag = "trend/label/add";
    // 添加标签
    public static void addTrendTag(final Activity activity,final UserInfoBean userInfoBean,String flag,
                                   final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + addTrentTag, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // The tag text goes under title. addHobbiesTag and addProfessionTag use the same key.
        requestParams.put("title", flag);
        request.add("title", flag);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 388 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 388, request, httpListener,true, false);
    }

    public static final String MyBea = "show/mine";
    // 获取贝壳信息
    public static void showMyBea(final Activity activity,final UserInfoBean userInfoBean,
                                 final HttpListener<JSONObject> httpListener){
        // Carries only the optional token, under code 1.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + MyBea, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 1, request, httpListener,true, false);
    }

    public static final String RideList = "show/ride/list";
    // 获取自己的座驾信息
    public static void showMyRichList(final Activity activity,final UserInfoBean userInfoBean,
                                      final HttpListener<JSONObject> httpListener){
        // Carries only the optional token, also under code 1.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + RideList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 1, request, httpListener,true, false);
    }

    public static final String UseRich = "show/ride/use";
    // 使用座驾
    public static void userMyRich(final Activity activity,final UserInfoBean userInfoBean,long rid,int ended,
                                  final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + UseRich, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // rid goes as decimal text, and the int named ended goes under type.
        requestParams.put("rid", String.valueOf(rid));
        request.add("rid", String.valueOf(rid));
        requestParams.put("type", String.valueOf(ended));
        request.add("type", String.valueOf(ended));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 2.
        CallServer.getRequestInstance().add(activity, 2, request, httpListener,true, false);
    }

    public static final String buyCar = "show/ride/buy";
    // 购买坐骑
    public static void buyCar(final Activity activity,final UserInfoBean userInfoBean,long rid,
                              final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + buyCar, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // rid goes as decimal text.
        requestParams.put("rid", String.valueOf(rid));
        request.add("rid", String.valueOf(rid));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 3.
        CallServer.getRequestInstance().add(activity, 3, request, httpListener,true, false);
    }

    public static final String BadgeList = "show/badge/list";
    // 获取勋章列表
    public static void showMyBadgeList(final Activity activity,final UserInfoBean userInfoBean,
                                       final HttpListener<JSONObject> httpListener){
        // Carries only the optional token, under code 1.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + BadgeList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 1, request, httpListener,true, false);
    }

    public static final String UseBadge = "show/badge/use";
    // 使用勋章
    public static void userMyBadge(final Activity activity,final UserInfoBean userInfoBean,long bid,int ended,
                                   final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + UseBadge, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // Same pattern as userMyRich, with bid in place of rid and ended sent under type.
        requestParams.put("bid", String.valueOf(bid));
        request.add("bid", String.valueOf(bid));
        requestParams.put("type", String.valueOf(ended));
        request.add("type", String.valueOf(ended));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 2.
        CallServer.getRequestInstance().add(activity, 2, request, httpListener,true, false);
    }

    public static final String AddHobbies = "account/hobbies/add";
    // 添加兴趣
    public static void addHobbiesTag(final Activity activity,final UserInfoBean userInfoBean,String flag,
                                     final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + AddHobbies, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // title, as in addTrendTag.
        requestParams.put("title", flag);
        request.add("title", flag);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 389 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 389, request, httpListener,true, false);
    }

    public static final String GetHobbiesList = "account/hobbies/ctxadd";
    // 获取兴趣列表
    public static void GetHobbiesList(final Activity activity,final UserInfoBean userInfoBean,
                                      final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetHobbiesList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 128, shared with getBlackUser and getGuardnotifyrenew.
        CallServer.getRequestInstance().add(activity, 128, request, httpListener,true, false);
    }

    public static final String AddProfession = "account/profession/add";
    // 添加职业
    public static void addProfessionTag(final Activity activity,final UserInfoBean userInfoBean,String flag,
                                        final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + AddProfession, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        requestParams.put("title", flag);
        request.add("title", flag);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 390 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 390, request, httpListener,true, false);
    }
    // 获取职业列表
    public static void GetProfessionList(final Activity activity,final UserInfoBean userInfoBean,
                                         final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetProfessionList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 129, shared with addUserToBlack and getChatVicinity.
        CallServer.getRequestInstance().add(activity, 129, request, httpListener,true, false);
    }

    // 获取小秘书数据
    public static void GetSmallSecretaryList(final Activity activity,final UserInfoBean userInfoBean,long id,
                                             final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GetSmallSecretary, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // id is decimal text of the long.
        requestParams.put("id", String.valueOf(id));
        request.add("id", String.valueOf(id));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 121.
        CallServer.getRequestInstance().add(activity, 121, request, httpListener,true, false);
    }

    // 获取游戏列表
    public static void GetGameList(final Activity activity,final UserInfoBean userInfoBean,
                                   final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GameList, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // api is always the text 2.
        requestParams.put("api", "2");
        request.add("api", "2");
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 333, shared with DeleteComment.
        CallServer.getRequestInstance().add(activity, 333, request, httpListener,true, false);
    }

    // 获取游戏教程
    public static final String GameHelp = "play/help/get";
    public static void GetGameHelp(final Activity activity,final UserInfoBean userInfoBean,long id,
                                   final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GameHelp, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // The long id is sent under gid.
        requestParams.put("gid", String.valueOf(id));
        request.add("gid", String.valueOf(id));
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 334 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 334, request, httpListener,true, false);
    }

    // 获取新手大礼包
    public static void novicepack(final Activity activity,final UserInfoBean userInfoBean,String userName,String gender,String roomId,
                                  final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + NOVICEPACK, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // username, gender and live_id are sent as given, even when null. gender is a string here,
        // not the int that getPlazaList sends.
        requestParams.put("username", userName);
        request.add("username", userName);
        requestParams.put("gender", gender);
        request.add("gender", gender);
        requestParams.put("live_id", roomId);
        request.add("live_id", roomId);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 335 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 335, request, httpListener,true, false);
    }

    // 获取周星列表
    public static void weekstarThislist(final Activity activity,final UserInfoBean userInfoBean,
                                        final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + WEEKSTAR_THISLIST, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 336 here and 337 in weekstarLastlist keep the two lists apart.
        CallServer.getRequestInstance().add(activity, 336, request, httpListener,true, false);
    }

    // 上周周星列表
    public static void weekstarLastlist(final Activity activity,final UserInfoBean userInfoBean,
                                        final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + WEEKSTAR_LASTLIST, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 337 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 337, request, httpListener,true, false);
    }

    // 上报设备统计
    public static void sendDevstat(final Activity activity,String code){
        // Takes no listener and passes null to CallServer under code 999, so the caller gets no
        // result back. No user token is attached.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + DEVSTAT, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("code", code);
        request.add("code", code);
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 999, request, null, true, false);
    }

    // 主播守护列表
    public static void getGuardAnchorlist(final Activity activity,String userId,final UserInfoBean userInfoBean,
                                          final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GUARD_ANCHORLIST, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        // user_id is added before the token and unconditionally, so a null userId is still put
        // into the map.
        requestParams.put("user_id", userId);
        request.add("user_id", userId);
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 123, shared with the later pages of getUserFans.
        CallServer.getRequestInstance().add(activity, 123, request, httpListener, true, false);
    }

    // 用户守护列表
    public static void getGuardUserlist(final Activity activity,String userId,final UserInfoBean userInfoBean,
                                        final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GUARD_USERLIST, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("user_id", userId);
        request.add("user_id", userId);
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 122, shared with getUserFans page 0.
        CallServer.getRequestInstance().add(activity, 122, request, httpListener, true, false);
    }

    // 守护购买信息
    public static void getGuardBuyInfo(final Activity activity,String userId,final UserInfoBean userInfoBean,
                                       final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GUARD_BUYINFO, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("user_id", userId);
        request.add("user_id", userId);
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 125, shared with the later pages of getUserFollow.
        CallServer.getRequestInstance().add(activity, 125, request, httpListener, true, false);
    }

    // 守护信息
    public static void getGuardInfo(final Activity activity,String userId,final UserInfoBean userInfoBean,
                                    final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GUARD_INFO, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("user_id", userId);
        request.add("user_id", userId);
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 124, shared with getUserFollow page 0.
        CallServer.getRequestInstance().add(activity, 124, request, httpListener, true, false);
    }

    // 购买守护
    public static void getGuardThirdpay(final Activity activity,String userId,final UserInfoBean userInfoBean,String day,String payType,
                                        final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GUARD_THIRDPAY, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("user_id", userId);
        request.add("user_id", userId);
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        // day and payType are strings passed straight through; payType goes under the key type.
        requestParams.put("day", day);
        request.add("day", day);
        requestParams.put("type", payType);
        request.add("type", payType);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 126, shared with getModifyUserInfos.
        CallServer.getRequestInstance().add(activity, 126, request, httpListener, true, false);
    }

    // 守护续费提醒
    public static void getGuardnotifyrenew(final Activity activity,final UserInfoBean userInfoBean,
                                           final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GUARD_NOTIFYRENEW, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (userInfoBean != null) {
            requestParams.put("user_token", userInfoBean.getUser_token());
            request.add("user_token", userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 128.
        CallServer.getRequestInstance().add(activity, 128, request, httpListener, true, false);
    }

    /**
     * Path read by getChatVicinity.
     */
    public static final String CHAT_VICINITY = "chat/vicinity";
    public static void getChatVicinity(final Activity activity,int page,int sex,int time,
                                       final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + CHAT_VICINITY, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        requestParams.put("page", String.valueOf(page));
        request.add("page", String.valueOf(page));
        // sex is sent as gender and time as day. For example, sex 1 and time 7 give gender=1 and
        // day=7.
        requestParams.put("gender", String.valueOf(sex));
        request.add("gender", String.valueOf(sex));
        requestParams.put("day", String.valueOf(time));
        request.add("day", String.valueOf(time));
        // The coordinates come from StaticConstantClass.locationLongitude and locationLatitude at
        // call time, not from arguments, so they are whatever was last stored there.
        requestParams.put("lon", StaticConstantClass.locationLongitude);
        request.add("lon", StaticConstantClass.locationLongitude);
        requestParams.put("lat", StaticConstantClass.locationLatitude);
        request.add("lat", StaticConstantClass.locationLatitude);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 129.
        CallServer.getRequestInstance().add(activity, 129, request, httpListener, true, false);
    }

    public static void getCashgift(final Activity activity,String rid,String cgId,String pmethod,
                                   final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + CASHGIFT, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        // rid goes as live_id, cgId is sent as is, and pmethod goes under type.
        requestParams.put("live_id", rid);
        request.add("live_id", rid);
        requestParams.put("cgId", cgId);
        request.add("cgId", cgId);
        requestParams.put("type", pmethod);
        request.add("type", pmethod);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 130, shared with deleteUserToBlack.
        CallServer.getRequestInstance().add(activity,  130, request, httpListener, true, false);
    }

    public static void setCashgiftRefuse(final Activity activity,String userId,
                                         final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + CASHGIFT_REFUSE, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        // user_id is sent unconditionally.
        requestParams.put("user_id", userId);
        request.add("user_id", userId);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 131, shared with getMyLiveMgr.
        CallServer.getRequestInstance().add(activity,  131, request, httpListener, true, false);
    }

    // 获取直播间是否 贡献高于3
    public static void getLiveUsersTop(final Activity activity,String live_id,
                                       final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LIVE_USERS_TOP, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        // live_id is sent unconditionally, with the token taken from the shared bean.
        requestParams.put("live_id", live_id);
        request.add("live_id", live_id);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 132, shared with addUserToLiveMgr.
        CallServer.getRequestInstance().add(activity,  132, request, httpListener, true, false);
    }

    // 获取高贵星推荐列表
    public static final String LIVE_USERS_V2 = "live/users/v2";
    /**
     * Same shape as getLiveUsersTop on the v2 path, under code 133.
     */
    public static void getLiveUsersV2(final Activity activity,String live_id,
                                      final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LIVE_USERS_V2, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        requestParams.put("live_id", live_id);
        request.add("live_id", live_id);
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 133, request, httpListener, true, false);
    }

    // 获取直播间playinfo
    public static void getLivePlayInfo(final Activity activity,String live_id,
                                       final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LIVE_PLAYINFO, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        requestParams.put("live_id", live_id);
        request.add("live_id", live_id);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 134, shared with getMyGrade.
        CallServer.getRequestInstance().add(activity, 134, request, httpListener, true, false);
    }

    // 卡顿行为上传
    public static void setLiveLowstat(final Activity activity,String live_id,String bitrate,
                                      final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + LIVE_LOWSTAT, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        requestParams.put("live_id", live_id);
        request.add("live_id", live_id);
        requestParams.put("bitrate", bitrate);
        request.add("bitrate", bitrate);
        // fps is always the fixed text -1; only bitrate varies between calls.
        requestParams.put("fps", "-1");
        request.add("fps", "-1");
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 135, shared with getPay.
        CallServer.getRequestInstance().add(activity, 135, request, httpListener, true, false);
    }

    // 获取连接添加验证码
    public static void getAnchorAuthCode(final Activity activity,
                                         final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + ANCHOR_AUTHCODE, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 136, shared with the three payment methods.
        CallServer.getRequestInstance().add(activity, 136, request, httpListener, true, false);
    }

    // 获取视频
    public static void getVideo(final Activity activity,long tid,
                                final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GET_VIDEO, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        // The map gets the text of tid and the request the long itself, both under the key id.
        requestParams.put("id", String.valueOf(tid));
        request.add("id", tid);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 137, shared with getHomeLivePage page 0 for types other than 3.
        CallServer.getRequestInstance().add(activity, 137, request, httpListener, true, false);
    }

    // 获取单个的动态信息
    public static void getSingleDynamicInfo(final Activity activity,String tid,
                                            final HttpListener<JSONObject> httpListener){
        // tid is sent under the key tid, under 138.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GET_SINGLE_DYNAMIC, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        // tid is a String here, unlike getVideo's long, and it is sent even when null.
        requestParams.put("tid", tid);
        request.add("tid", tid);
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 138, request, httpListener, true, false);
    }

    // 获取包月礼包和超值礼包的信息
    public static void getPacksaleInfo(final Activity activity,String pageflag,
                                       final HttpListener<JSONObject> httpListener){
        // pageflag is sent under the key pageflag, under 139.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GET_PACKSALE_INFO, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        requestParams.put("pageflag", pageflag);
        request.add("pageflag", pageflag);
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 139, request, httpListener, true, false);
    }

    // 购买包月礼包和超值礼包
    public static void packsaleThirdpay(final Activity activity,String live_id,String packageId,String payType,
                                        final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + GET_PACKSALE_THIRDPAY, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        requestParams.put("live_id", live_id);
        request.add("live_id", live_id);
        // packageId goes out as psid and payType as type.
        requestParams.put("psid", packageId);
        request.add("psid", packageId);
        requestParams.put("type", payType);
        request.add("type", payType);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 140, shared with getAdvert and getUserInCome.
        CallServer.getRequestInstance().add(activity, 140, request, httpListener, true, false);
    }

    // 获取pk朋友列表
    public static void getPkFriends(final Activity activity,String live_id,
                                    final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + PK_FRIENDS, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        requestParams.put("live_id", live_id);
        request.add("live_id", live_id);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 142, shared with getLiveroomWeekstar.
        CallServer.getRequestInstance().add(activity, 142, request, httpListener, true, false);
    }

    // 主动发起pk
    public static void setPkRandom(final Activity activity,String live_id,String type,
                                   final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + PK_SETRANDOM, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        requestParams.put("live_id", live_id);
        request.add("live_id", live_id);
        // The argument named type is sent under flag. getPkInvite does the same.
        requestParams.put("flag", type);
        request.add("flag", type);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 143, shared with getAnchorWeekstar.
        CallServer.getRequestInstance().add(activity, 143, request, httpListener, true, false);
    }

    // 发送pk请求
    public static void getPkInvite(final Activity activity,String live_id,String type,String user_id,
                                   final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + PK_INVITE, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        requestParams.put("live_id", live_id);
        request.add("live_id", live_id);
        requestParams.put("flag", type);
        request.add("flag", type);
        // user_id is sent unconditionally.
        requestParams.put("user_id", user_id);
        request.add("user_id", user_id);
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 144, request, httpListener, true, false);
    }

    // pk请求取消
    public static void pkCancel(final Activity activity,String live_id,
                                final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + PK_CANCEL, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        // The argument is named live_id but its value is sent under pkId. pkStop and pkRefuse map
        // it the same way.
        requestParams.put("pkId", live_id);
        request.add("pkId", live_id);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 145 is used by this method alone.
        CallServer.getRequestInstance().add(activity,  145, request, httpListener, true, false);
    }

    // pk请求停止
    public static void pkStop(final Activity activity,String live_id,
                              final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + PK_STOP, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        requestParams.put("pkId", live_id);
        request.add("pkId", live_id);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 146 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 146, request, httpListener, true, false);
    }

    // pk请求拒绝
    public static void pkRefuse(final Activity activity,String live_id,
                                final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + PK_REFUSE, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        requestParams.put("pkId", live_id);
        request.add("pkId", live_id);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 147, shared with getLiveEndRefresh page 0.
        CallServer.getRequestInstance().add(activity, 147, request, httpListener, true, false);
    }

    // pk请求接受
    public static void pkAccept(final Activity activity,String pkId,String liveId,
                                final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + PK_ACCEPT, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        // Here the argument names match the keys. This is the only PK call that sends both pkId
        // and live_id.
        requestParams.put("pkId", pkId);
        request.add("pkId", pkId);
        requestParams.put("live_id", liveId);
        request.add("live_id", liveId);
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 148 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 148, request, httpListener, true, false);
    }

    // 四个红人推荐
    public static void getAnchorRecommend(final Activity activity,
                                          final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + ANCHOR_RECOMMEND, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        // Code 149 is used by this method alone.
        CallServer.getRequestInstance().add(activity, 149, request, httpListener, true, false);
    }

    // 获取热门搜索
    private final static String HOT_SEARCH_LIST = "v101/hot/search/list";
    /**
     * Carries only the token from the shared bean, under code 12004.
     */
    public static void getHotSearchList(final Activity activity,
                                        final HttpListener<JSONObject> httpListener){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + HOT_SEARCH_LIST, RequestMethod.GET);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 12004, request, httpListener, true, false);
    }

    // 获取银豆数量
    private final static String SILVER_COUNT = "v717/beanpool/nums";
    public static void getSilverCount(final Activity activity,
                                      final HttpListener<JSONObject> httpListener){
        // A POST with no parameters and no token. It is the only method here that queues a request
        // without passing it through serverhead.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + SILVER_COUNT, RequestMethod.POST);
        CallServer.getRequestInstance().add(activity, 12000, request, httpListener, true, false);
    }

    /**
     * The field has the same name as the method accountOff. As with GetListVideo, Java keeps field
     * and method names apart, so the URL below reads this string.
     */
    private static String accountOff = "account/logoff";

    /**
     * POST with the signed-in user's token. It passes a null listener and code 0, so the caller
     * receives no result.
     */
    public static void accountOff(final Activity activity){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(SandBox + accountOff, RequestMethod.POST);
        Map<String, String> requestParams = new HashMap<String, String>();
        if (StaticConstantClass.userInfoBean != null) {
            requestParams.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        // Unlike getSilverCount, this POST still goes through serverhead, with the token in the
        // map when a user is present.
        request = StaticConstantClass.serverhead(request, requestParams);
        CallServer.getRequestInstance().add(activity, 0, request, null, true, false);
    }
}
