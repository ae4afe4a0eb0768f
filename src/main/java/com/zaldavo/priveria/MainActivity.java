/*
 * Launch screen that registers for push, runs automatic login, then opens the home screen or, when
 * started from a push notification of type "1", the live video it names. onCreate reads
 * VisitSetting, may switch APIManager to sandbox mode and register for push, then calls
 * autoLogin2. setXGPush runs in either case: directly when autoLogin2 returns false, otherwise
 * from the listener callback that fires. The static deviceSYN, registerXinGe and unregisterXinGe
 * keep the server's binding of UserInfo.device_token in step with push registration.
 */
package com.zaldavo.priveria;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;

import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.LiveVideoInfo;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.zaldavo.priveria.utils.data.VisitSetting;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.tool.utils.SYSTools;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 类描述：启动页 ,首页
 */
public class MainActivity extends RootActivity {

    public static final int DeviceSYN_Bind = 1;        //device token 系统对应值
    public static final int DeviceSYN_UnBind = 2;      //解绑 device token
    /**
     * Holds the start time set in onCreate until jumpHomeActivity overwrites it with the delay
     * left before the home screen opens.
     */
    private long launchTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        initHandler();
        printf(PageLoader.phander.getLooper() + "*PageLoaderHandler*" + Looper.getMainLooper());
        launchTime = System.currentTimeMillis();

        final VisitSetting visitSetting = VisitSetting.getVisitSetting(MainActivity.this);
        if (visitSetting.sandboxMode) APIManager.updateSandboxMode();
        if (visitSetting.pushOn) registerXinGe(MainActivity.this, null);          //推送

        // All three listener callbacks and the false return lead to setXGPush, so the launch moves
        // on whatever the login outcome.
        if (!UserInfo.getUserInfo(MainActivity.this).autoLogin2(MainActivity.this, new PageLoader.LoginListener() {
            @Override
            public void onLoginSuccess(){
                setXGPush(visitSetting);
            }

            @Override
            public void onLoginFailed(){
                setXGPush(visitSetting);
            }

            @Override
            public void onCancel(){
                setXGPush(visitSetting);
            }
        }, true))setXGPush(visitSetting);
    }

    /**
     * Push data is handled only when push is on. A click whose custom content has type "1" loads
     * the live video named by live_id and returns early, so on that path the notification callback
     * is not set and jumpHomeActivity is not called.
     */
    private void setXGPush(final VisitSetting visitSetting){
        if (visitSetting.pushOn) {
            printf("getIntent().getStringExtra" + getIntent().getExtras());
            XGPushClickedResult click = XGPushManager.onActivityStarted(this);
            printf("XGPushClickedResult" + click);
            if (click != null) {
                try {
                    JSONObject json = new JSONObject(click.getCustomContent());
                    // Throws when the custom content is not JSON or lacks "type"; the catch below
                    // then lets the normal home-screen path run.
                    String type = json.getString("type");
                    String live_id = "";
                    if (json.has("live_id")) live_id = "" + json.get("live_id");
                    String topic_id = "";
                    if (json.has("topic_id")) topic_id = "" + json.getString("topic_id");

                    if (type.equals("1")) {
                        LiveVideoInfo.getLiveVideoInfo(live_id, getActivity(), new PageLoader.PageLoadListener() {
                            @Override
                            public void networkCallback(int errorCode, BaseDT resp) {
                                // Falls back to the home screen after 100 ms when the request
                                // failed or PlayActivity did not start playback.
                                if (!PageLoader.checkComError(errorCode, resp, getActivity()) || !PlayActivity.startPlayingActivity(getActivity(), (LiveVideoInfo) resp, true)) {

                                    postRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            //进入首页
                                            startActivity(Home2Activity.getHomeIntent(MainActivity.this));
                                        }
                                    }, 100);

                                }
                            }
                        }, true);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Every incoming notification is logged, along with the package of the top running
            // task, and is then always shown with doNotify.
            XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
                @Override
                public void handleNotify(XGNotifaction xGNotifaction) {
                    printf("处理信鸽通知：" + xGNotifaction);
                    // 获取标签、内容、自定义内容
                    String title = xGNotifaction.getTitle();
                    String content = xGNotifaction.getContent();
                    String customContent = xGNotifaction.getCustomContent();
                    printf("处理信鸽通知：" + customContent);
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                    String currentPackageName = cn.getPackageName();
                    printf("currentPackageName：" + currentPackageName + "***" + getPackageName());

                    // 弹出通知
                    xGNotifaction.doNotify();
                }
            });
        }
        jumpHomeActivity();
    }

    private void jumpHomeActivity() {
        // Turns the start time into what is left of a 3-second splash: started at t, now t+1200
        // gives t - (t+1200) + 3000 = 1800 ms. When 3000 ms or more have passed, the result is
        // zero or negative and 100 ms is used instead.
        launchTime = launchTime - System.currentTimeMillis() + 3000;
        printf("=====================launchTime = " + launchTime);
        postRunnable(new Runnable() {
            @Override
            public void run() {
                //进入首页
                startActivity(Home2Activity.getHomeIntent(MainActivity.this));
            }
        }, launchTime > 0 ? launchTime : 100);
    }

    @Override
    protected void onResume() {
        // When RootActivity.ExitTag is set, the activity finishes and the process exits instead of
        // resuming.
        if (RootActivity.ExitTag) {
            finish();
            System.exit(0);
        } else super.onResume();
    }

    /**
     * Builds the request from the current user ID, the static device_token and syn_type
     * (DeviceSYN_Bind or DeviceSYN_UnBind). is_bg chooses startBackgroundLoad over startLoad, and
     * results go to listener, which onCreate's registration path passes as null.
     */
    public static void deviceSYN(Context context, PageLoader.PageLoadListener listener, int syn_type, boolean is_bg) {
        HashMap<String, String> requestMap = APIManager.getDeviceSYNMap(UserInfo.getUserID(context), UserInfo.device_token, syn_type);
        PageLoader pl = new PageLoader(context, APIType.DeviceSYN, requestMap, BaseDT.class, listener);
        if (is_bg) pl.startBackgroundLoad();
        else pl.startLoad();
    }

    public static void registerXinGe(final Context context, final PageLoader.PageLoadListener listener) {
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // The token is stored as text before deviceSYN reads it to bind this device.
                UserInfo.device_token = "" + data;
                deviceSYN(context, listener, DeviceSYN_Bind, true);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                // Failure only shows an info box; device_token is left as it was.
                SYSTools.showInfoBox("推送服务注册失败" + errCode + "*" + msg, context);
            }
        });
    }

    public static void unregisterXinGe(final Context context, final PageLoader.PageLoadListener listener){
        XGPushManager.unregisterPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // Cleared after deviceSYN, which reads this field to build its request.
                deviceSYN(context, listener, DeviceSYN_UnBind, true);
                UserInfo.device_token = "";
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                SYSTools.showInfoBox("推送服务注销失败" + errCode + "*" + msg, context);
            }
        });
    }

}
