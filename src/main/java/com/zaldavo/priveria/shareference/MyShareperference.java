/*
 * Stores the app's local state in SharedPreferences through static helpers, most of them in
 * read/write pairs that share one preferences file and key. The login profile lives in
 * "priveria_config". saveUserInfo writes it and sets islogin to "yes", getUserInfo rebuilds a
 * UserInfoBean only while that flag holds, and loginOut sets the flag to "no" and removes the
 * credential fields. Other helpers patch single profile fields or settings in that same file, and
 * each remaining feature keeps its own small file. Every write ends in Editor.apply(), so a read
 * later in the same process sees the new value at once while the disk write runs in the
 * background. loginAgain is the only network call: it posts the stored login name and password to
 * the login endpoint.
 */
package com.zaldavo.priveria.shareference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.data.GuideInfoBean;
import com.zaldavo.priveria.data.LaunchAdvertBeen;
import com.zaldavo.priveria.data.NearFilterDataBeen;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.model.ChatNeedShowModel;
import com.zaldavo.priveria.model.ChatStatusModel;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.Utils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static helpers over several SharedPreferences files. Login state and app settings share
 * "priveria_config", and most other features keep their own small file. Activity.MODE_PRIVATE and
 * Context.MODE_PRIVATE are the same inherited constant, so the mix of both has no effect.
 */
public class MyShareperference {
    private static final String TAG = "MyShareperference";

    //获取用户信息
    public static UserInfoBean getUserInfo(Context context) {
        // A null context gives the same null result as a logged-out user, so callers cannot tell
        // the two cases apart.
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        // Only the exact string "yes" counts as logged in. A missing key, which reads as "", and
        // the "no" written by loginOut both lead to the null branch.
        if ("yes".equals(sharedPreferences.getString("islogin", ""))) {
            // user_id reads -1 when it was never stored. After loginOut the key still holds the
            // kept id, but this line is not reached then because islogin is "no".
            long userId = sharedPreferences.getLong("user_id", -1);
            String chatKey = sharedPreferences.getString("chat_key", "");
            // Some stored key names differ from the bean fields: "encodePwd" feeds setPassword and
            // "m_pv_need" feeds setM_pw_need. Any rename must change saveUserInfo and loginOut as
            // well.
            String password = sharedPreferences.getString("encodePwd", "");
            boolean m_pw_need = sharedPreferences.getBoolean("m_pv_need", false);
            String loginName = sharedPreferences.getString("login_name", "");
            String nickname = sharedPreferences.getString("nickname", "");
            String userToken = sharedPreferences.getString("user_token", "");
            String headUrl = sharedPreferences.getString("headUrl", "");
            // updateTime is written only by updateUpdateTime, never by saveUserInfo. It therefore
            // keeps its value across profile saves and reads 0 until it is first set.
            long updateTime = sharedPreferences.getLong("updateTime", 0);
            int member = sharedPreferences.getInt("member", 0);
            int rank = sharedPreferences.getInt("rank", 0);
            int gender = sharedPreferences.getInt("gender", 0);
            int forcenewlogin = sharedPreferences.getInt("forcenewlogin", 0);
            int new_login_reward = sharedPreferences.getInt("new_login_reward", 0);
            UserInfoBean infoBean = new UserInfoBean();

            infoBean.setUser_id(userId);
            infoBean.setChar_key(chatKey);
            infoBean.setM_pw_need(m_pw_need);
            infoBean.setPassword(password);
            infoBean.setHead_img(headUrl);
            infoBean.setLogin_name(loginName);
            infoBean.setUser_name(nickname);
            infoBean.setUser_token(userToken);
            infoBean.setUpdateTime(updateTime);
            infoBean.setMember(member);
            infoBean.setRank(rank);
            infoBean.setGender(gender);
            // anchorId is read inline and defaults to 0. saveUserInfo writes it under the same
            // key.
            infoBean.setAnchorId(sharedPreferences.getLong("anchorId", 0));
            infoBean.setForcenewlogin(forcenewlogin);
            infoBean.setNew_login_reward(new_login_reward);

            return infoBean;
        } else {
            return null;
        }

    }

    //保存用户信息
    public static void saveUserInfo(Context context, UserInfoBean infoBean) {
        // All profile fields go into one editor and land in a single apply. Unlike getUserInfo,
        // there is no null check on context or infoBean here.
        SharedPreferences sharedPreferences = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("chat_key", infoBean.getChar_key());
        editor.putString("login_name", infoBean.getLogin_name());
        editor.putString("nickname", infoBean.getUser_name());
        editor.putLong("user_id", infoBean.getUser_id());
        editor.putString("encodePwd", infoBean.getPassword());
        editor.putString("user_token", infoBean.getUser_token());
        editor.putString("headUrl", infoBean.getHead_img());
        editor.putBoolean("m_pv_need", infoBean.getM_pw_need());
        editor.putLong("anchorId", infoBean.getAnchorId());
        editor.putInt("rank", infoBean.getRank());
        editor.putInt("gender", infoBean.getGender());
        // This flag is what lets getUserInfo return a bean. If a save left it out, the stored
        // profile would read back as logged out.
        editor.putString("islogin", "yes");
        editor.putInt("member", infoBean.getMember());
        editor.putInt("forcenewlogin", infoBean.getForcenewlogin());
        editor.putInt("new_login_reward", infoBean.getNew_login_reward());
        editor.apply();
    }

    //存储第一次打开APP标识
    public static void saveFirstOpenApp(Context context, boolean is) {
        // Stored in a file of its own, so clearing or logging out of "priveria_config" leaves this
        // flag alone.
        SharedPreferences sharedPreferences = context.getSharedPreferences("first_open_app", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first_open_app", is);
        editor.apply();
    }

    //获取第一次打开APP标识
    public static boolean getFirstOpenApp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("first_open_app", Activity.MODE_PRIVATE);
        // Defaults to true, so a fresh install reports a first open until saveFirstOpenApp stores
        // false.
        return sharedPreferences.getBoolean("first_open_app", true);

    }

    /**
     * Writes nickname and headUrl in one apply. These are the same keys that updateUsername and
     * updateHeadImg write one at a time.
     */
    public static void updateUserInfoHeadImage(Context context, String nickName, String imgUrl) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("nickname", nickName);
        edit.putString("headUrl", imgUrl);
        edit.apply();
    }

    /**
     * 登出操作
     *
     * @param context
     */
    public static void loginOut(Context context, UserInfoBean infoBean) {
        // When no context is passed, falls back to the application instance, so logout can run
        // without an Activity. infoBean may also be null.
        Context ctx = context;
        if (ctx == null) {
            ctx = DBApplication.getInstance();
        }
        SharedPreferences sp = ctx.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Under the SharedPreferences contract, putting a null string removes the key, so later
        // reads of these fields return their defaults.
        edit.putString("login_name", null);
        edit.putString("chat_key", null);
        edit.putString("nickname", null);
        // user_id and m_pv_need are kept, not removed. They take infoBean's values, or 0 and false
        // when infoBean is null. For example, a bean with id 42 leaves user_id at 42 after logout.
        edit.putLong("user_id", infoBean != null ? infoBean.getUser_id() : 0);
        edit.putString("encodePwd", null);
        edit.putString("user_token", null);
        edit.putString("headUrl", null);
        edit.putBoolean("m_pv_need", infoBean != null ? infoBean.getM_pw_need() : false);
        // Setting "no" is what makes getUserInfo return null. member, rank, gender, anchorId,
        // forcenewlogin, new_login_reward and updateTime stay stored until the next saveUserInfo
        // or update call overwrites them.
        edit.putString("islogin", "no");
        edit.apply();
    }

    //保存更新时间
    public static void updateUpdateTime(Context context, long updateTime) {
        SharedPreferences sp = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("updateTime", updateTime);
        edit.apply();
    }

    //保存token
    public static void updateUserToken(Context context, String userToken, String chatKey) {
        // A null context is ignored without any write.
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Token and chat key are replaced together in one apply. updateChatKey changes only the
        // chat key.
        edit.putString("user_token", userToken);
        edit.putString("chat_key", chatKey);
        edit.apply();
    }

    //保存头像
    public static void updateHeadImg(Context context, String headImg) {
        SharedPreferences sp = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("headUrl", headImg);
        edit.apply();
    }

    //保存昵称
    public static void updateUsername(Context context, String userName) {
        SharedPreferences sp = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("nickname", userName);
        edit.apply();
    }

    //保存用户等SVIP等级member
    public static void updateUserMember(Context context, int member) {
        // Same "member" key that saveUserInfo writes and getUserInfo reads, so this change shows
        // in the next profile read.
        SharedPreferences sp = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("member", member);
        edit.apply();
    }

    //获取用户等级
    public static int getUserMember(Context context) {
        SharedPreferences sp = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        // Returns 0 when the key was never written. loginOut does not remove this key, so the last
        // value stays readable after logout.
        return sp.getInt("member", 0);
    }

    //保存chat key
    public static void updateChatKey(Context context, String chatKey) {
        SharedPreferences sp = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("chat_key", chatKey);
        edit.apply();
    }

    //获取礼物版本号
    public static long getGiftVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        // Returns 0 until updataGiftVersion stores a value.
        return sp.getLong("gift_version", 0);
    }

    //更新礼物版本号
    public static void updataGiftVersion(Context context, long version) {
        SharedPreferences sp = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("gift_version", version);
        edit.apply();
    }

    //更新直播通知
    public static void updataLiveNotice(Context context, boolean liveNotice) {
        // Both this flag and audio_style below are booleans in "priveria_config". Their getters
        // default to true, so they stay on until they are saved as false.
        SharedPreferences sp = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("live_notice", liveNotice);
        edit.apply();
    }

    //更新直播风格
    public static void updataAudioStyle(Context context, boolean audioStyle) {
        SharedPreferences sp = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("audio_style", audioStyle);
        edit.apply();
    }

    //获取是否直播通知
    public static boolean getLiveNotice(Context context) {
        SharedPreferences sp = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        // Returns true when nothing is stored.
        return sp.getBoolean("live_notice", true);
    }

    //获取是否新直播样式
    public static boolean getAudioStyle(Context context) {
        SharedPreferences sp = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        // Returns true when nothing is stored.
        return sp.getBoolean("audio_style", true);
    }

    //重新登陆
    public static void loginAgain(Activity context, UserInfoBean userInfoBean, HttpListener<JSONObject> httpListener) {
        // When the bean is null, no request is made and httpListener is never called.
        if (userInfoBean != null) {
            // The URL is CallServerUtil.SandBox followed by LoginByTEL, sent as a POST that
            // expects a JSON object back.
            Request<JSONObject> jsonObjectRequest = NoHttp.createJsonObjectRequest(CallServerUtil.SandBox + CallServerUtil.LoginByTEL, RequestMethod.POST);
            // Every field is added twice, once to this map and once to the request. The map
            // mirrors the body and goes along with the request to serverhead, so any new field
            // must go into both.
            Map<String, String> m = new HashMap<>();
            m.put("login_name", userInfoBean.getLogin_name());
            m.put("password", userInfoBean.getPassword());
            // user_phone is always sent as an empty string on this path; login uses only the name
            // and password.
            m.put("user_phone", "");
            jsonObjectRequest.add("login_name", userInfoBean.getLogin_name());
            jsonObjectRequest.add("password", userInfoBean.getPassword());
            jsonObjectRequest.add("user_phone", "");

            // The device identifiers come from Utils and are added to both the map and the
            // request, like the other fields.
            String mac = Utils.getMac(context);
            String aid = Utils.getAndroidId(context);
            m.put("mac", mac);
            jsonObjectRequest.add("mac", mac);
            m.put("aid", aid);
            jsonObjectRequest.add("aid", aid);

            // live_id is added only when a current live id is set. TextUtils.isEmpty treats both
            // null and "" as unset.
            if (!TextUtils.isEmpty(StaticConstantClass.curLiveId)) {
                m.put("live_id", StaticConstantClass.curLiveId);
                jsonObjectRequest.add("live_id", StaticConstantClass.curLiveId);
            }
            StaticConstantClass.serverhead(jsonObjectRequest, m);
            // The request is queued under what-code 1111 with the caller's listener and the
            // Activity as context.
            CallServer.getRequestInstance().add(context, 1111, jsonObjectRequest, httpListener, true, false);
        }
    }

    //获取是否缓存视频
    public static String getIsNeedWifi(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        // Stored as a string, not a boolean. It reads "yes" until updateIsNeedWifi stores another
        // value.
        return sharedPreferences.getString("wifi_video", "yes");
    }

    //保存是否缓存视频
    public static void updateIsNeedWifi(Context context, String isNeed) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("priveria_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("wifi_video", isNeed);
        edit.apply();
    }

    //获取配置的一排几个item
    public static int getNewItemWidth(Context context) {

        SharedPreferences sp = context.getSharedPreferences("new_item_width", Context.MODE_PRIVATE);
        // Returns 0 when no item count has been saved.
        return sp.getInt("itemwidth", 0);
    }

    //保存配置的一排几个item
    public static void saveNewItemWidth(Context context, int itemwidth) {

        SharedPreferences sp = context.getSharedPreferences("new_item_width", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("itemwidth", itemwidth);
        edit.apply();
    }

    //获取是否发送礼物提示
    public static HashMap<String, Object> getSendGiftTips(Context context) {

        // The result map holds a Boolean under "issendtips" and a String under "day", so callers
        // must cast each value. The defaults are false and "0".
        SharedPreferences sp = context.getSharedPreferences("send_gift_tips", Context.MODE_PRIVATE);
        boolean issendtips = sp.getBoolean("issendtips", false);
        String day = sp.getString("day", "0");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("issendtips", issendtips);
        hashMap.put("day", day);
        return hashMap;
    }

    //保存是否发送礼物提示
    public static void saveSendGiftTips(Context context, boolean issendtips, String day) {
        // The flag and the day string are written together, so a read returns the pair from a
        // single save.
        SharedPreferences sp = context.getSharedPreferences("send_gift_tips", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("issendtips", issendtips);
        edit.putString("day", day);
        edit.apply();
    }

    //获取是否开启快捷聊天
    public static boolean getQuickChat(Context context) {
        // This file and "quick_chat_edit" both use the key "isquickchat", but they are separate
        // files, so the two flags never overwrite each other.
        SharedPreferences sp = context.getSharedPreferences("quick_chat_tips", Context.MODE_PRIVATE);
        return sp.getBoolean("isquickchat", false);
    }

    //保存是否开启快捷聊天
    public static void saveQuickChat(Context context, boolean isquickchat) {
        SharedPreferences sp = context.getSharedPreferences("quick_chat_tips", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("isquickchat", isquickchat);
        edit.apply();
    }

    //获取是否开启快捷聊天编辑状态
    public static boolean getQuickChatStatus(Context context) {
        // Reads the edit-state flag from its own file. It defaults to false.
        SharedPreferences sp = context.getSharedPreferences("quick_chat_edit", Context.MODE_PRIVATE);
        return sp.getBoolean("isquickchat", false);
    }

    //保存是否开启快捷聊天编辑状态
    public static void saveQuickChatStatus(Context context, boolean isquickchat) {
        SharedPreferences sp = context.getSharedPreferences("quick_chat_edit", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("isquickchat", isquickchat);
        edit.apply();
    }

    //保存系统设置聊天
    public static void saveSystemChat(Context context, String chat) {
        SharedPreferences sp = context.getSharedPreferences("system_chat_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("chat", chat);
        edit.apply();
    }

    //获取系统设置聊天
    public static String getSystemChat(Context context) {
        // A null context returns an empty string, not the built-in default text below.
        if(context==null){
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("system_chat_setting", Context.MODE_PRIVATE);
        // When nothing has been saved, the built-in default notice text is returned instead of
        // null.
        return sp.getString("chat", "欢迎来到直播间！请文明交流，禁止发布谩骂、低俗、广告、政治内容。");
    }

    //保存默认礼物id
    public static void saveGiftDefaultInfo(Context context, int gift_id) {
        SharedPreferences sp = context.getSharedPreferences("default_gift_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("gift_id", gift_id);
        edit.apply();
    }

    //获取礼物id
    public static int getDefaultGiftInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("default_gift_info", Context.MODE_PRIVATE);
        // Returns -1 when no default gift id has been saved.
        return sp.getInt("gift_id", -1);
    }

    //获取用户引导的信息
    public static GuideInfoBean getGuideInfo(Context context) {
        // A null context returns null. With a valid context a bean is always built, even on a
        // fresh install.
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("guide_config", Activity.MODE_PRIVATE);
        // open_app_num starts at 0 and each of the ten flags reads true until saveGuideInfo stores
        // false for it.
        int open_app_num = sharedPreferences.getInt("open_app_num", 0);
        boolean is_first_live = sharedPreferences.getBoolean("first_live", true);
        boolean is_back_live = sharedPreferences.getBoolean("back_live", true);
        boolean is_turn_live = sharedPreferences.getBoolean("turn_live", true);
        boolean is_click_vip = sharedPreferences.getBoolean("click_vip", true);
        boolean is_show_vip = sharedPreferences.getBoolean("show_vip", true);
        boolean is_click_interest = sharedPreferences.getBoolean("click_interest", true);
        boolean is_click_function = sharedPreferences.getBoolean("click_function", true);
        boolean is_click_pack = sharedPreferences.getBoolean("click_pack", true);
        boolean is_click_gift = sharedPreferences.getBoolean("click_gift", true);
        boolean is_quick_gift = sharedPreferences.getBoolean("quick_gift", true);
        GuideInfoBean guideInfoBean = new GuideInfoBean();
        guideInfoBean.setOpenAppNum(open_app_num);
        guideInfoBean.setFirstLive(is_first_live);
        guideInfoBean.setBackLive(is_back_live);
        guideInfoBean.setTurnLive(is_turn_live);
        guideInfoBean.setClickVip(is_click_vip);
        guideInfoBean.setShowVip(is_show_vip);
        guideInfoBean.setClickInterest(is_click_interest);
        guideInfoBean.setClickFunction(is_click_function);
        guideInfoBean.setClickPack(is_click_pack);
        guideInfoBean.setClickGift(is_click_gift);
        guideInfoBean.setQuickGift(is_quick_gift);

        return guideInfoBean;
    }

    //保存用户引导信息
    public static void saveGuideInfo(Context context, GuideInfoBean guideInfoBean) {
        // Writes all eleven values, the count plus ten flags, from the bean. Saving a bean built
        // from scratch overwrites every stored flag, so the normal order is getGuideInfo, change
        // one field, then saveGuideInfo.
        SharedPreferences sharedPreferences = context.getSharedPreferences("guide_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("open_app_num", guideInfoBean.getOpenAppNum());
        editor.putBoolean("first_live", guideInfoBean.isFirstLive());
        editor.putBoolean("back_live", guideInfoBean.isBackLive());
        editor.putBoolean("turn_live", guideInfoBean.isTurnLive());
        editor.putBoolean("click_vip", guideInfoBean.isClickVip());
        editor.putBoolean("show_vip", guideInfoBean.isShowVip());
        editor.putBoolean("click_interest", guideInfoBean.isClickInterest());
        editor.putBoolean("click_function", guideInfoBean.isClickFunction());
        editor.putBoolean("click_pack", guideInfoBean.isClickPack());
        editor.putBoolean("click_gift", guideInfoBean.isClickGift());
        editor.putBoolean("quick_gift", guideInfoBean.isQuickGift());
        editor.apply();
    }

    //保存第一次进入视频详情的引导信息
    public static void saveVideoGuideInfo(Context context, boolean isfirst) {
        // Uses its own file, separate from "guide_config", so saveGuideInfo does not touch this
        // flag.
        SharedPreferences sharedPreferences = context.getSharedPreferences("video_guide_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_first_open_video_detail", isfirst);
        editor.apply();
    }

    //获取第一次进入视频详情的的引导信息
    public static boolean getVideoGuideInfo(Context context) {
        // A null context returns false, the opposite of the stored default true below.
        if (context == null) {
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("video_guide_config", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("is_first_open_video_detail", true);
    }

    //保存礼物的认识联系人数量
    public static void saveGiftCustomerNumber(Context context, int number) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("gift_customer_number", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("number", number);
        editor.apply();
    }

    //获取标准联系人数量
    public static int getGiftCustomerNumber(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("gift_customer_number", Activity.MODE_PRIVATE);
        // Returns 1 when no number has been saved.
        return sharedPreferences.getInt("number", 1);
    }

    //保存快捷聊天的状态信息
    public static void saveChatStatusInfo(Context context, boolean selected, String inputString) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("chat_status_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("selected", selected);
        editor.putString("inputString", inputString);
        editor.apply();
    }

    //获取快捷聊天的状态信息
    public static ChatStatusModel getChatStatusInfo(Context context) {
        // A new model is filled on each call. When nothing is stored, selected is false and
        // inputString is "".
        ChatStatusModel chatStatusModel = new ChatStatusModel();
        SharedPreferences sharedPreferences = context.getSharedPreferences("chat_status_info", Activity.MODE_PRIVATE);
        chatStatusModel.selected = sharedPreferences.getBoolean("selected", false);
        chatStatusModel.inputString = sharedPreferences.getString("inputString", "");
        return chatStatusModel;
    }

    //保存签到
    public static void saveSignIn(Context context, long day) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sign_in", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("day", day);
        editor.apply();
    }

    //获取签到
    public static long getSignIn(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sign_in", Activity.MODE_PRIVATE);
        // Returns 0 when no sign-in day has been saved.
        return sharedPreferences.getLong("day", 0);
    }

    //获取是否显示热门三大参数
    public static boolean getGuideHotShow(Context context) {
        // A null context returns true, while a missing stored value returns false, so the two
        // cases give opposite answers.
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("guide_hot_show", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isshow", false);
    }

    //保存是否显示热门三大参数
    public static void saveGuideHotShow(Context context, boolean ishow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("guide_hot_show", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isshow", ishow);
        editor.apply();
    }

    //保存默认的定制Dialog的联系人价格
    public static void saveChatPrice(Context context, String price) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("default_chat_price", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("price", price);
        editor.apply();
    }

    //获取默认的定制Dialog的联系人价格
    public static String getChatPrice(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("default_chat_price", Activity.MODE_PRIVATE);
        // When nothing has been saved, returns a default bracketed list of four prices as one
        // string. Parsing is left to the caller.
        return sharedPreferences.getString("price", "[98,198,398,598]");
    }

    //保存普通调教
    public static void saveChatSettingData(Context context, String name, ChatNeedShowModel chatNeedShowModel) {
        // The caller picks the file name, so each name gets its own file holding one "data" entry.
        // The value is chatNeedShowModel.toString(), so its format follows that method.
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("data", chatNeedShowModel.toString());
        editor.apply();
    }

    /**
     * Returns null when nothing has been saved under this file name.
     */
    public static String getChatSettingData(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Activity.MODE_PRIVATE);
        return sharedPreferences.getString("data", null);
    }

    /**
     * The string is stored as given, with no parsing or checking here.
     */
    public static void saveTrendTag(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("trend_tag", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("jsonData", data);
        editor.apply();
    }

    /**
     * Returns null, not "", when no tag data has been saved.
     */
    public static String getTrendTag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("trend_tag", Activity.MODE_PRIVATE);
        return sharedPreferences.getString("jsonData", null);
    }

    /**
     * Only ever writes false, so getGameGuide reads true before the first call and false after it,
     * until the file is cleared.
     */
    public static void saveGameGuide(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("game_guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isShow", false);
        editor.apply();
    }

    /**
     * Returns true when the key is absent.
     */
    public static boolean getGameGuide(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("game_guide", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isShow", true);
    }

    /**
     * Same one-way pattern as saveGameGuide, in a separate file so the two guides are tracked
     * apart.
     */
    public static void saveAnimalGameGuide(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("game_animal_guide", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isShow", false);
        editor.apply();
    }

    /**
     * Returns true until saveAnimalGameGuide has been called once.
     */
    public static boolean getAnimalGameGuide(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("game_animal_guide", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isShow", true);
    }

    /**
     * A single int in its own file.
     */
    public static void saveShowFlag(Context context, int showFlag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("show_flag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("show_flag", showFlag);
        editor.apply();
    }

    /**
     * Returns 0 when never set.
     */
    public static int getShowFlag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("show_flag", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("show_flag", 0);
    }

    /**
     * The user id is the key, so one file holds a separate time string for each user.
     */
    public static void saveLastPopSetNameTime(Context mContext, String uid, String time) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("set_name_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(uid, time);
        editor.apply();
    }

    public static String getLastPopSetNameTime(Context mContext, String uid) {
        // A null context returns null. Otherwise a user with no entry reads "0".
        if (mContext == null) {
            return null;
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("set_name_time", Context.MODE_PRIVATE);
        return sharedPreferences.getString(uid, "0");
    }

    /**
     * Keyed by uid like set_name_time, but in a different file.
     */
    public static void savePopAttentionTime(Context mContext, String uid, String time) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("pop_attention_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(uid, time);
        editor.apply();
    }

    /**
     * There is no null check on the context here, unlike getLastPopSetNameTime.
     */
    public static String getPopAttentionTime(Context mContext, String uid) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("pop_attention_time", Context.MODE_PRIVATE);
        // A uid with no saved time reads "0".
        return sharedPreferences.getString(uid, "0");
    }

    /**
     * A per-user count kept in a file separate from the per-user times.
     */
    public static void savePopAttentionNum(Context mContext, String uid, int num) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("pop_attention_num", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(uid, num);
        editor.apply();
    }

    public static int getPopAttentionNum(Context mContext, String uid) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("pop_attention_num", Context.MODE_PRIVATE);
        // A uid with no entry reads 0.
        return sharedPreferences.getInt(uid, 0);
    }

    public static void saveLiveMoreNum(Context mContext, int num) {

        // A single counter in its own file.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("live_more_num", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("live_more_num", num);
        editor.apply();
    }

    public static int getLiveMoreNum(Context mContext) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("live_more_num", Context.MODE_PRIVATE);
        // Returns 0 when never saved.
        return sharedPreferences.getInt("live_more_num", 0);
    }

    public static void saveMirror(Context mContext, boolean mirror) {

        // Stores one boolean in a file of its own.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("mirror", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("mirror", mirror);
        editor.apply();
    }

    public static boolean getMirror(Context mContext) {

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("mirror", Context.MODE_PRIVATE);
        // Defaults to true, so mirroring is on until saveMirror stores false.
        return sharedPreferences.getBoolean("mirror", true);
    }

    public static void saveSendgiftstr(Context mContext, String sendgiftstr) {
        // The file and the key share the same name.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("sendgiftstr", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sendgiftstr", sendgiftstr);
        editor.apply();
    }

    public static String getSendgiftstr(Context mContext) {
        // A null context returns null, while a missing value returns "", so callers may receive
        // either form of empty.
        if (mContext == null) {
            return null;
        }

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("sendgiftstr", Context.MODE_PRIVATE);
        return sharedPreferences.getString("sendgiftstr", "");
    }

    public static void savePopTipSendGiftNum(Context mContext, int num) {

        // A single counter in its own file.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("pop_tip_sendgift_num", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("pop_tip_sendgift_num", num);
        editor.apply();
    }

    public static int getPopTipSendGiftNum(Context mContext) {

        // A null context returns 0, the same value as a missing key.
        if (mContext == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("pop_tip_sendgift_num", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("pop_tip_sendgift_num", 0);
    }

    //保存登陆页广告链接地址
    public static void saveLoginAdvImgUrl(Context context, String imgUrl) {
        // A single URL string in its own file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("login_adv_img_url", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("login_adv_img_url", imgUrl);
        edit.apply();
    }

    //读取登陆页广告链接地址
    public static String getLoginAdvImgUrl(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("login_adv_img_url", Context.MODE_PRIVATE);
        // Returns "" when no URL has been saved.
        return sharedPreferences.getString("login_adv_img_url", "");
    }

    //保存所有开屏广告数据
    public static void saveAdvertData(Context context, String imgUrl, int type, int time, String content, long duetime) {
        // This overload writes all five advert fields in one apply.
        SharedPreferences sharedPreferences = context.getSharedPreferences("advert", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("advert_img_url", imgUrl);
        edit.putString("content", content);
        edit.putInt("type", type);
        edit.putInt("time", time);
        edit.putLong("duetime", duetime);
        edit.apply();
    }

    //仅保存开屏广告地址
    public static void saveAdvertData(Context context, String imgUrl) {
        // Replaces only the image URL. type, time, content and duetime keep whatever the last full
        // save stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences("advert", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("advert_img_url", imgUrl);
        edit.apply();
    }


    //读取开屏广告所有数据
    public static LaunchAdvertBeen getAdvertData(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("advert", Context.MODE_PRIVATE);
        LaunchAdvertBeen launchAdvertBeen = new LaunchAdvertBeen();

        // Fills a fresh bean field by field from the "advert" file.
        launchAdvertBeen.advert_img_url = sharedPreferences.getString("advert_img_url", "");
        launchAdvertBeen.content = sharedPreferences.getString("content", "");
        // When nothing has been saved, type and time default to 1, duetime to 0 and both strings
        // to "".
        launchAdvertBeen.type = sharedPreferences.getInt("type", 1);
        launchAdvertBeen.time = sharedPreferences.getInt("time", 1);
        launchAdvertBeen.duetime = sharedPreferences.getLong("duetime", 0);
        return launchAdvertBeen;
    }

    /**
     * Four image strings stored in one file under separate "sp_" keys.
     */
    public static void saveLoginImgData(Context context, String forceLoginImg, String loginIconImg, String popLoginImg, String clickLoginImg) {
        SharedPreferences loginSp = context.getSharedPreferences("login_img_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = loginSp.edit();
        // Each image is written only when it is non-empty, so passing null or "" keeps the
        // previously stored value. These keys cannot be cleared through this method.
        if (!TextUtils.isEmpty(forceLoginImg)) {
            edit.putString("sp_forceLoginImg", forceLoginImg);
        }
        if (!TextUtils.isEmpty(loginIconImg)) {
            edit.putString("sp_loginIconImg", loginIconImg);
        }
        if (!TextUtils.isEmpty(popLoginImg)) {
            edit.putString("sp_popLoginImg", popLoginImg);
        }
        if (!TextUtils.isEmpty(clickLoginImg)) {
            edit.putString("sp_clickLoginImg", clickLoginImg);
        }

        edit.apply();
    }

    /**
     * Returns "" when no forced-login image has been stored.
     */
    public static String getLoginForceLoginImg(Context context) {
        SharedPreferences loginSp = context.getSharedPreferences("login_img_data", Context.MODE_PRIVATE);
        return loginSp.getString("sp_forceLoginImg", "");
    }

    /**
     * Reads the value stored from the loginIconImg argument; "" when unset.
     */
    public static String getLoginSmallLoginImg(Context context) {
        SharedPreferences loginSp = context.getSharedPreferences("login_img_data", Context.MODE_PRIVATE);
        return loginSp.getString("sp_loginIconImg", "");
    }

    /**
     * Returns "" when unset.
     */
    public static String getLoginPopLoginImg(Context context) {
        SharedPreferences loginSp = context.getSharedPreferences("login_img_data", Context.MODE_PRIVATE);
        return loginSp.getString("sp_popLoginImg", "");
    }

    /**
     * Returns "" when unset.
     */
    public static String getLoginClickLoginImg(Context context) {
        SharedPreferences loginSp = context.getSharedPreferences("login_img_data", Context.MODE_PRIVATE);
        return loginSp.getString("sp_clickLoginImg", "");
    }

    public static void saveNearFilter(Context context, int which_sex, int which_day) {
        // The sex and day choices are saved together and read back together by getNearFilter.
        SharedPreferences sharedPreferences = context.getSharedPreferences("filter_sex_day", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("sex", which_sex);
        edit.putInt("day", which_day);
        edit.apply();
    }

    public static NearFilterDataBeen getNearFilter(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("filter_sex_day", Context.MODE_PRIVATE);
        NearFilterDataBeen nearFilterDataBeen = new NearFilterDataBeen();

        // Both fields default to 0 when nothing has been saved.
        nearFilterDataBeen.sex = sharedPreferences.getInt("sex", 0);
        nearFilterDataBeen.day = sharedPreferences.getInt("day", 0);
        return nearFilterDataBeen;
    }


    /**
     * One file holds many flags, each named by the caller's string.
     */
    public static void setFirstLaunch(Context context, String str, boolean isFirst) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("first_launch", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // The key is "first_launch" followed by str; for example, str "home" gives
        // "first_launchhome". A null str becomes the text "null" through string concatenation.
        edit.putBoolean("first_launch" + str, isFirst);
        edit.apply();
    }

    public static boolean isFirstLaunch(Context context, String str) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("first_launch", Context.MODE_PRIVATE);
        // Returns true for any str that has not been set yet.
        return sharedPreferences.getBoolean("first_launch" + str, true);
    }

    public static void setPrivacy(Context context, boolean accepted) {
        // The file and the key are both named "Privacy".
        SharedPreferences sharedPreferences = context.getSharedPreferences("Privacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("Privacy", accepted);
        edit.apply();
    }

    public static boolean isPrivacy(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Privacy", Context.MODE_PRIVATE);
        // Defaults to false, so acceptance reads false until setPrivacy(true) is called.
        return sharedPreferences.getBoolean("Privacy", false);
    }

    public static void setPhoneState(Context context, boolean isFirst) {
        // The file and the key are both named "PHONE_STATE".
        SharedPreferences sharedPreferences = context.getSharedPreferences("PHONE_STATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("PHONE_STATE", isFirst);
        edit.apply();
    }

    public static boolean isPhoneState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PHONE_STATE", Context.MODE_PRIVATE);
        // Defaults to false until setPhoneState stores true.
        return sharedPreferences.getBoolean("PHONE_STATE", false);
    }

    public static void saveSearchHistoryData(Context context, String keyword) {

        // Loads the current history first, so the new keyword is merged into it rather than
        // replacing it.
        ArrayList<String> list = getSearchHistoryData(context);
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        // 已存在的关键词先移除，再放到最前面
        for (int i = 0; i < list.size(); i++) {
            // equals matches the exact, case-sensitive text. Because each save removes any earlier
            // copy, the list holds at most one match, so stopping at the first is enough. For
            // example, ["a","b","c"] saved with "b" drops index 1, leaving ["a","c"].
            if(list.get(i).equals(keyword)){
                list.remove(i);
                break;
            }
        }
        // The keyword is put at the front, so the list runs newest first; the example becomes
        // ["b","a","c"]. The list has no size limit and grows with each new keyword.
        list.add(0, keyword);
        JSONArray objects = new JSONArray();
        objects.addAll(list);
        // Under the Editor contract, clear() is applied before the put in the same commit, so the
        // file ends up holding only the new "search_history" array.
        sharedPreferences.edit().clear().putString("search_history", objects.toString()).apply();
    }


    /**
     * Returns a new list on every call, and an empty list when there is no history.
     */
    public static ArrayList<String> getSearchHistoryData(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        SharedPreferences sharedPreferences = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        String json = null;
        try {
            // getString throws ClassCastException when the key holds a non-string value. The catch
            // then wipes the file and json stays null, so an empty list is returned.
            json = sharedPreferences.getString("search_history", null);
        } catch (Exception e) {
            sharedPreferences.edit().clear().apply();

        }
        if (json == null) {
            return list;
        } else {
            // A null parse result is treated like a missing value and returns an empty list.
            JSONArray jsonArray = JSON.parseArray(json);
            if (jsonArray == null) {
                return list;
            }
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element goes back in as its toString text, which for the strings saved
                // above is the keyword unchanged.
                list.add(jsonArray.get(i).toString());
            }
        }
        return list;
    }

    public static void clearSearchHistory(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        // Clears the whole "search_history" file, which holds only the single history array.
        sharedPreferences.edit().clear().apply();

    }


}
