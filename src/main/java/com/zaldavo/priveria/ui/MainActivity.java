/*
 * Runs the app's main screen: a pager of five fragments tied to a bottom TabLayout with custom tab
 * views, plus a bottom popup that starts live streaming or a media picker after runtime permission
 * checks. In onCreate it reads launch extras, shows network hints and starts several server
 * requests. Every reply comes back to one HttpListener, objectListener, which branches on the
 * request's what code and writes results into StaticConstantClass static fields, shared
 * preferences or dialogs. EventBus events reach onMessageEvent on the main thread and drive
 * dialogs, notifications and the unread badge, which a Handler recounts from the gift database.
 * The update flow compares version strings, downloads new_version.apk into the app's external
 * update folder with a progress notification, and then offers to install it through an ACTION_VIEW
 * intent.
 */
package com.zaldavo.priveria.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gyf.immersionbar.ImmersionBar;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.crash.UploadCashService;
import com.zaldavo.priveria.data.GuideInfoBean;
import com.zaldavo.priveria.data.LaunchAdvertBeen;
import com.zaldavo.priveria.data.NewUserFollowItemData;
import com.zaldavo.priveria.dialog.LiveAuthDialog;
import com.zaldavo.priveria.dialog.SoftUpdateDialog;
import com.zaldavo.priveria.event.AddMsgEvent;
import com.zaldavo.priveria.event.BuyActBagSuccessEvent;
import com.zaldavo.priveria.event.GetNewUserFollowEvent;
import com.zaldavo.priveria.event.KickOutEvent;
import com.zaldavo.priveria.event.KickUserEvent;
import com.zaldavo.priveria.event.LoginResultEvent;
import com.zaldavo.priveria.event.NewBadgeEvent;
import com.zaldavo.priveria.event.NewLoginRewardEvent;
import com.zaldavo.priveria.event.NewUserFollowIdsEvent;
import com.zaldavo.priveria.event.RefreshLiveDataEvent;
import com.zaldavo.priveria.event.RefreshMyEvent;
import com.zaldavo.priveria.event.SelectHomeTabEvent;
import com.zaldavo.priveria.event.UnreadUpdateEvent;
import com.zaldavo.priveria.fragment.BuyGuardSuccessFragment;
import com.zaldavo.priveria.fragment.DialogEveryDayGetDoumi;
import com.zaldavo.priveria.fragment.HomeFragment;
import com.zaldavo.priveria.fragment.NewMyFragment;
import com.zaldavo.priveria.fragment.NewUserFollowDialog;
import com.zaldavo.priveria.fragment.PlaceholderFragment;
import com.zaldavo.priveria.fragment.RankListFragment;
import com.zaldavo.priveria.fragment.SignInFragment;
import com.zaldavo.priveria.fragment.UnReadFragment;
import com.zaldavo.priveria.login.LoginActivity;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.receiver.NoticeClickReceiver;
import com.zaldavo.priveria.receiver.NotificationClickReceiver;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.ui.player.KSYFloatingPlayer;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.NoScrollViewPager;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.SDFileHelper;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.zaldavo.priveria.widget.BuyActivityBagSucceedDialog;
import com.zaldavo.priveria.widget.KickOutDialog;
import com.zaldavo.priveria.widget.KickUserDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadListener;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.tools.NetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity {

    /**
     * Time in ms of the last back press that showed the exit toast; a second press within 2000 ms
     * of it pops every activity.
     */
    private long exitTime = 0;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private MainTabAdaper mainTabAdaper;
    /**
     * Page fragments are first created by MainTabAdaper's constructor, then replaced in
     * instantiateItem by the instances the FragmentManager actually attaches.
     */
    private HomeFragment homeFragment;
    private RankListFragment rankListFragment;
    private PlaceholderFragment placeholderFragment;
    private UnReadFragment unReadFragment;
    private NewMyFragment myFragment;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set to the running activity in onCreate so other classes can reach it statically.
     */
    public static MainActivity instance = null;
    private ImageView iconImage;
    private Activity activity;
    private DialogEveryDayGetDoumi everyDayGetDoumi;
    /**
     * Tab handles by position 0 to 4; findTab holds position 1 and rankListTab holds position 2,
     * the placeholder page with an empty label.
     */
    private TabLayout.Tab homeTab;
    private TabLayout.Tab findTab;
    private TabLayout.Tab rankListTab;
    private TabLayout.Tab unReadTab;
    private TabLayout.Tab myTab;

    /**
     * Dims the whole activity window by setting its alpha; the popup animators call it with values
     * between 0.8 and 1.0.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Returns the activity stored by onCreate; only when none is stored does it construct one
     * under the class lock, re-checking inside the lock so two threads cannot both construct.
     */
    public static MainActivity getInstance() {
        if (instance == null) {
            synchronized (MainActivity.class) {
                if (instance == null) {
                    instance = new MainActivity();
                }
            }
        }
        return instance;
    }

    /**
     * 数据库优化
     */
    private GiftDBManger mGiftDBManger;

    /**
     * Lazily initializes the GiftDBManger singleton with the application object on first use, then
     * opens the database on every call so the caller can query right after it.
     */
    private void initGiftDBManger() {
        if (mGiftDBManger == null) {
            GiftDBManger.initializeInstance(DBApplication.getInstance());
            mGiftDBManger = GiftDBManger.getInstance();
        }
        mGiftDBManger.openDatabase();
    }

    /**
     * Overrides the base hook with nothing; the status bar is set up by ImmersionBar in onCreate
     * instead.
     */
    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch intent with isGoH5 true and a webviewUrl opens WebViewActivity first; the main
        // screen still finishes building underneath it.
        if (getIntent().hasExtra("isGoH5")) {
            if (getIntent().getBooleanExtra("isGoH5", false)) {
                if (getIntent().hasExtra("webviewUrl")) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("weburl", getIntent().getStringExtra("webviewUrl"));
                    startActivity(intent);
                }
            }
        }
        DBApplication.addActivity(this);
        setContentView(R.layout.activity_main);

        // Black status bar with automatic dark-icon mode turned off, and content fitted below the
        // bar.
        ImmersionBar.with(this)
                .statusBarColor(R.color.c000000)
                .autoStatusBarDarkModeEnable(false, 0.2f)
                .fitsSystemWindows(true) //使用该属性,必须指定状态栏颜色
                .init();

        // Registered here and unregistered in onDestroy; events posted before this line never
        // reach onMessageEvent.
        EventBus.getDefault().register(this);
        // Screen size goes into static fields for other screens; createPopupWindow uses
        // screenWidth as the popup width.
        StaticConstantClass.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        StaticConstantClass.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        StaticConstantClass.iUmengConnectErr = 0;
        activity = this;
        instance = this;

        StaticConstantClass.initDensity(this);
        // context holds the application object, not the activity, and is what Glide, inflation,
        // preferences and notifications use throughout this class.
        context = DBApplication.getInstance();
        // Pushed onto ScreenManager's stack so popAllActivity in onBackPressed and onDestroy
        // closes it too.
        ScreenManager.getScreenManager().pushActivity(this);

        PushAgent.getInstance(context).onAppStart();
        guideInfoBean = MyShareperference.getGuideInfo(context);
        // Flips the guide flag: it becomes true only when preferences record exactly one app open
        // and the flag was false, so a later onCreate in the same process with openAppNum 1 sets
        // it back to false.
        if (guideInfoBean.getOpenAppNum() == 1 && !StaticConstantClass.isShowGuide) {
            StaticConstantClass.isShowGuide = true;
        } else {
            StaticConstantClass.isShowGuide = false;
        }
        // A push or notice names the tab to open (page * 100), as onNewIntent reads it.
        selectItem = getIntent().getIntExtra("to_target_fragment", 0) / 100;
        // selectItem must be set before initViews, which opens the pager on that page.
        initViews();
        initEvents();

        // Shows at most one hint: no network at all, or mobile data without Wi-Fi; nothing on
        // Wi-Fi.
        if (!NetUtil.isNetworkAvailable())
            T.show(DBApplication.getInstance(), "当前网络状态不可用,请前往设置!", 0);
        else if (!NetUtil.isWifiConnected() && NetUtil.isMobileConnected()) {
            T.show(DBApplication.getInstance(), "您正在使用4G/3G网络\"观看直播\",\"视频预览\",可能会产生流量费用，土豪请随意!", 0);
        }

        // The calls below only start requests; replies arrive in objectListener. Task counts and
        // the sign-in list need a logged-in user, and the sign-in list is skipped when
        // forcenewlogin is nonzero.
        if (StaticConstantClass.userInfoBean != null) {
            getTaskCount();
        }
        updateVersion();
        if (StaticConstantClass.userInfoBean != null && StaticConstantClass.userInfoBean.getForcenewlogin() == 0) {
            getSignInList();
        }
        // getSocketAddress calls getAdvert; its reply both picks a socket address and saves launch
        // advert data.
        getSocketAddress();
        // A server option hotLogin of 1 pops the login prompt on startup.
        if (StaticConstantClass.optionsBeen.hotLogin == 1) {
            StaticConstantClass.needShowLoginDialog(this, StaticConstantClass.POP_LOGIN);
        }
        StaticConstantClass.umengKeepConnect(this);
        // Starts UploadCashService only when something exists at CRASH_PATH.
        getCrashLog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The default -1 tells a missing extra apart from a request for page 0; any negative value
        // leaves the screen as it is.
        int type = intent.getIntExtra("to_target_fragment", -1);
        if (type < 0) {
            return;
        } else {
            // Hundreds pick the pager page and the remainder a sub-page: 102 gives page 1 and
            // passes 2 to rankListFragment.switchFragment; only page 1 uses the remainder.
            int position = type / 100;
            // Any exception here is swallowed and the intent has no further effect.
            try {
                viewPager.setCurrentItem(position);
                if (position == 1)
                    rankListFragment.switchFragment(type-position*100);
            } catch (Exception e) {
            }
        }
    }

    private final static int PERMISSION_READ_PHONE_STATE = 0x01;
    private final static int PERMISSION_LIVE = 0x02;
    private final static int PERMISSION_DYNA = 0x03;
    //当前需要申请的权限
    private static final String[] INIT_PERMISSION = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};
    /**
     * Live streaming needs camera and microphone; the media picker also needs external storage
     * read and write.
     */
    private static final String[] CAMERA_AND_RECORD_AUDIO = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final String[] DYNA_PERMISSION = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Initializes the server headers when the phone-state, storage-read and call permissions are
     * all held, otherwise asks for them; after a full grant EasyPermissions calls this method
     * again through the annotation, and it then takes the first branch.
     */
    @AfterPermissionGranted(PERMISSION_READ_PHONE_STATE)
    public void checkPermission() {
        if (EasyPermissions.hasPermissions(this, INIT_PERMISSION)) {
            StaticConstantClass.initServerHead(context);

        } else {
            EasyPermissions.requestPermissions(this, null, PERMISSION_READ_PHONE_STATE, INIT_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void getCrashLog() {
        File crashpath = new File(StaticConstantClass.CRASH_PATH);
        if (crashpath.exists()) {//有异常日志
            Intent intent = new Intent(context, UploadCashService.class);
            startService(intent);
        }
    }

    /**
     * 这里注意类是EventBus包下的，接着定义一个方法，方法名随意取，需要注意方法的参数：只能有一个参数，参数类型可以为基本数据类型也可以为引用类型
     * ThreadMode主要有四种类型
     * POSTING：默认的类型就是这个类型，发布事件和接收事件在一个线程
     * MAIN：事件的接收在主线程，这个时候不能做耗时的操作，否则有ANR的风险
     * BACKGROUND：如果事件是在UI线程中发布出来的，那么订阅事件就会在新的线程中运行。如果事件本来就是子线程中发布出来的，那么订阅事件直接在该线程中执行
     * ASYNC：把事件的处理，放在新的线程中执行，在UI线程中的时候非常有用，因为它始终不会阻塞UI
     * <p/>
     * 最后记得注册你的事件（正常操作在onCreate中，用完我们需要动解除注册）:
     * EventBus.getDefault().unregister(this);
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        // One subscriber for every event type, dispatched by instanceof; an event of any other
        // type is ignored. It runs on the main thread, so the dialogs and view changes below are
        // allowed.
        if (event instanceof KickUserEvent) {
            KickUserEvent kickUserEvent = (KickUserEvent) event;
            // An empty message falls back to the dialog's default text.
            KickUserDialog kickUserDialog = TextUtils.isEmpty(kickUserEvent.msg) ? new KickUserDialog(this) : new KickUserDialog(this, kickUserEvent.msg);
            kickUserDialog.show();

        } else if (event instanceof KickOutEvent) {
            KickOutEvent kickOutEvent = (KickOutEvent) event;
            // A kick-out without a message shows nothing; with one, the dialog cannot be dismissed
            // by tapping outside.
            if (!TextUtils.isEmpty(kickOutEvent.msg)) {
                KickOutDialog dialog = new KickOutDialog(this, kickOutEvent.msg);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }

        } else if (event instanceof RefreshLiveDataEvent) {
            unReadFragment.loadData();

        } else if (event instanceof RefreshMyEvent) {
            showLoginSmallIcon();
            if (StaticConstantClass.userInfoBean != null) {
                getTaskCount();
                StaticConstantClass.checkChatSocket(this);
            }

        } else if (event instanceof NewLoginRewardEvent) {
            if (!TextUtils.isEmpty(StaticConstantClass.optionsBeen.loginRewardImg)) {
                // Kept in a field so the sign-in reply, what code 520, can skip its fragment while
                // this dialog is showing.
                everyDayGetDoumi = new DialogEveryDayGetDoumi(this);
                everyDayGetDoumi.setCanceledOnTouchOutside(true);
                everyDayGetDoumi.show();
            }

        } else if (event instanceof SelectHomeTabEvent) {
            // Returns to page 0, hides the unread badge and opens LoginActivity flagged as coming
            // from the welcome flow.
            viewPager.setCurrentItem(0);
            unReadTab.getCustomView().findViewById(R.id.tv_tab_bottom_num).setVisibility(View.GONE);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isFromWelcome", true);
            startActivity(intent);

        } else if (event instanceof NewBadgeEvent) {
            FragmentManager fm = getSupportFragmentManager();
            NewBadgeEvent newBadgeEvent = (NewBadgeEvent) event;
            BuyGuardSuccessFragment dialogFragment = BuyGuardSuccessFragment.newInstance(0, newBadgeEvent.content, "", newBadgeEvent.img);
            dialogFragment.show(fm, "BuyGuardSuccessFragment");

        } else if (event instanceof AddMsgEvent) {
            // 显示系统to聊天通知提醒action
            AddMsgEvent addMsgEvent = (AddMsgEvent) event;
            addChatNotice(addMsgEvent.title, addMsgEvent.msg);

        } else if (event instanceof UnreadUpdateEvent) {
            // The database read happens in handlerUpdateUI, not here; this only queues a message
            // for it.
            handlerUpdateUI.sendMessage(Message.obtain());

        } else if (event instanceof BuyActBagSuccessEvent) {
            MobclickAgent.onEvent(this, "210036");
            BuyActBagSuccessEvent buyActBagSuccessEvent = (BuyActBagSuccessEvent) event;
            if (!TextUtils.isEmpty(buyActBagSuccessEvent.actimg)) {
                BuyActivityBagSucceedDialog buyActivityBagSucceedDialog = new BuyActivityBagSucceedDialog(this, buyActBagSuccessEvent.actimg);
                buyActivityBagSucceedDialog.show();
            }

        } else if (event instanceof GetNewUserFollowEvent) {
            // Without ids the recommended anchors are fetched; with ids from NewUserFollowIdsEvent
            // those users are followed. Both replies come back to objectListener.
            getAnchorRecommend();

        } else if (event instanceof NewUserFollowIdsEvent) {
            getAnchorRecommend(((NewUserFollowIdsEvent) event).ids);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in a fixed order: analytics, EventBus, both sockets and the activity
        // stack, then queued badge messages, then the floating player, all before super.
        MobclickAgent.onKillProcess(this);
        EventBus.getDefault().unregister(this);
        // SOCKET_CONNECT is cleared before disconnecting, so shared state no longer reports a live
        // socket.
        StaticConstantClass.SOCKET_CONNECT = false;
        StaticConstantClass.disconnectSocket();
        ScreenManager.getScreenManager().popAllActivity();
        StaticConstantClass.disconnectChatSocket();
        // Drops queued badge updates so handleMessage cannot run against this destroyed activity's
        // views.
        if (handlerUpdateUI != null)
            handlerUpdateUI.removeCallbacksAndMessages(null);
        // The floating player is a singleton, so it is stopped and released here; otherwise
        // playback could outlive this screen.
        KSYFloatingPlayer.getInstance().stop();
        KSYFloatingPlayer.getInstance().release();
        super.onDestroy();
    }

    private ImageView main_login_img;

    private void initViews() {
        main_login_img = (ImageView) findViewById(R.id.main_login_img);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        iconImage = (ImageView) findViewById(R.id.iconImage);
        // The adapter constructor also fills the fragment fields, so they are non-null from here
        // on.
        mainTabAdaper = new MainTabAdaper(getSupportFragmentManager());
        viewPager.setAdapter(mainTabAdaper);
        // setupWithViewPager creates one tab per adapter page, so the five getTabAt calls below
        // depend on the adapter's five fragments.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(selectItem);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Keeps all five pages alive, so switching never recreates a fragment and the fragment
        // fields stay valid.
        viewPager.setOffscreenPageLimit(mainTabAdaper.getCount());

        homeTab = tabLayout.getTabAt(0);
        findTab = tabLayout.getTabAt(1);
        rankListTab = tabLayout.getTabAt(2);
        unReadTab = tabLayout.getTabAt(3);
        myTab = tabLayout.getTabAt(4);
        // Custom views replace the default tab look; the labels passed here are also what
        // initTabView's click listener matches on.
        initTabView(homeTab, R.drawable.new_main_home_selelctor, "首页");
        initTabView(findTab, R.drawable.new_main_ranklist_selelctor, "榜单");
        // Position 2 gets an empty label, so a click on it matches no branch in initTabView.
        initTabView(rankListTab, R.drawable.new_main_ranklist_selelctor, "");
        initTabView(unReadTab, R.drawable.new_main_unread_selelctor, "消息");
        initTabView(myTab, R.drawable.new_main_my_selelctor, "我的");

        showLoginSmallIcon();
    }

    /**
     * Hides the floating login image when server options turn it off (loginIcon 0) or a user is
     * logged in. Otherwise it loads the server image, or the bundled drawable when none is given,
     * skipping Glide's disk cache so a changed image is fetched again.
     */
    private void showLoginSmallIcon() {
        if (StaticConstantClass.optionsBeen.loginIcon == 0 || StaticConstantClass.userInfoBean != null) {
            main_login_img.setVisibility(View.GONE);
        } else {
            main_login_img.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(StaticConstantClass.optionsBeen.loginIconImg)) {
                Glide.with(context).load(R.drawable.log_in_remind).diskCacheStrategy(DiskCacheStrategy.NONE).into(main_login_img);
            } else {
                Glide.with(context).load(StaticConstantClass.optionsBeen.loginIconImg).diskCacheStrategy(DiskCacheStrategy.NONE).into(main_login_img);
            }
        }
    }

    private void initEvents() {
        // Selecting a tab syncs the pager and runs that tab's side effects; position 2 has none.
        // Positions 1, 3 and 4 stop KSYFloatingPlayer, and 3 and 4 also hide the login image,
        // which position 0 shows again.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (tab == tabLayout.getTabAt(0)) {
                    MobclickAgent.onEvent(context, "100075");
                    showLoginImg();
                } else if (tab == tabLayout.getTabAt(1)) {
                    // Rank data is reloaded every time that tab is selected.
                    if (rankListFragment != null)
                        rankListFragment.initData();
                    KSYFloatingPlayer.getInstance().stop();

                } else if (tab == tabLayout.getTabAt(3)) {
                    // Opening the message tab clears its unread badge.
                    tab.getCustomView().findViewById(R.id.tv_tab_bottom_num).setVisibility(View.GONE);
                    main_login_img.setVisibility(View.GONE);
                    KSYFloatingPlayer.getInstance().stop();

                } else if (tab == tabLayout.getTabAt(4)) {
                    MobclickAgent.onEvent(context, "100006");
                    main_login_img.setVisibility(View.GONE);
                    KSYFloatingPlayer.getInstance().stop();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The center icon asks for login first, and if a prompt is shown the popup stays closed;
        // the popup is built on the first click and reused after that.
        iconImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (StaticConstantClass.needShowLoginDialog(MainActivity.this)) {
                    return;
                }
                if (popupWindow == null)
                    createPopupWindow();
                showPopupWindow();
            }
        });
        main_login_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticConstantClass.needShowLoginDialog(MainActivity.this, StaticConstantClass.CLICK_LOGIN);
            }
        });
    }

    /**
     * Same rule as showLoginSmallIcon; it runs when the home tab is selected because the other
     * tabs hide the image.
     */
    private void showLoginImg() {
        if (StaticConstantClass.optionsBeen.loginIcon == 0 || StaticConstantClass.userInfoBean != null) {
            main_login_img.setVisibility(View.GONE);
        } else {
            main_login_img.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(StaticConstantClass.optionsBeen.loginIconImg)) {
                Glide.with(context).load(R.drawable.log_in_remind).diskCacheStrategy(DiskCacheStrategy.NONE).into(main_login_img);
            } else {
                Glide.with(context).load(StaticConstantClass.optionsBeen.loginIconImg).diskCacheStrategy(DiskCacheStrategy.NONE).into(main_login_img);
            }
        }
    }

    private void uploadCrashLog(String msg) {
        CallServerUtil.upLoadCrashLog(this, msg, objectListener);
    }

    /**
     * Each wrapper here only starts a request through CallServerUtil; results arrive in
     * objectListener, keyed by the request's what code.
     */
    private void updateVersion() {
        CallServerUtil.updateVersion(this, objectListener);
    }

    private void getTaskCount() {
        CallServerUtil.getTaskCount(this, StaticConstantClass.userInfoBean, objectListener);
    }

    /**
     * Requests the anchor auth code only for a logged-in user; in objectListener the reply chooses
     * LiveActivity, VideoAuthenticationActivity or a real-name dialog.
     */
    private void initData() {
        if (StaticConstantClass.userInfoBean != null) {
            CallServerUtil.getAnchorAuthCode(this, objectListener);
        }

    }

    /**
     * Binds the stored device_token to the current user with sync type 1; it runs after a re-login
     * succeeds.
     */
    private void deviceSYN() {
        CallServerUtil.setDeviceToken(this, StaticConstantClass.userInfoBean, StaticConstantClass.device_token, 1, objectListener);
    }

    private void getAnchorRecommend() {
        CallServerUtil.getAnchorRecommend(this, objectListener);
    }

    /**
     * Despite sharing the name getAnchorRecommend, this overload follows the users listed in ids.
     */
    private void getAnchorRecommend(String ids) {
        CallServerUtil.followUser(this, StaticConstantClass.userInfoBean, null, ids, objectListener);
    }

    private void getSignInList() {
        if (StaticConstantClass.userInfoBean != null) {
            CallServerUtil.getSignInList(this, StaticConstantClass.userInfoBean, objectListener);
        }
    }

    private void getSocketAddress() {
        CallServerUtil.getAdvert(this, objectListener);
    }

    /**
     * Takes the whole reply JSON. data must hold downUrl, content and version; a missing key
     * throws JSONException, and the check then ends without showing anything.
     */
    private void updateVersion(String result) {
        if (result == null || result.trim().equalsIgnoreCase(""))
            return;
        try {
            JSONObject jo = new JSONObject(result);
            jo = jo.getJSONObject("data");
            String downurl = jo.getString("downUrl");
            String content = jo.getString("content");
            String version = jo.getString("version");
            String myVersion = getVersion();
            // Only a server version newer than the installed versionName continues. An existing
            // new_version.apk is inspected by getApkInfo; otherwise an update dialog is offered
            // when downUrl is not blank.
            if (needUpdate(version, myVersion)) {
                String filepath = getPath() + "new_version.apk";
                File file = new File(filepath);
                if (file.exists()) {
                    getApkInfo(filepath, version, this, downurl, content);
                } else {
                    if (!needUpdate(version, myVersion) || downurl == null || downurl.trim().equalsIgnoreCase("")) {
                        return;
                    }
                    final SoftUpdateDialog dialog = createUpdateDialog(content, downurl);
                    if (dialog != null)
                        dialog.show();
                }

            }
        } catch (JSONException e) {

        }
    }

    private long homeLastClickTime = 0;


    @Override
    public void onBackPressed() {
        // Double-press exit. A press more than 2000 ms after the recorded time returns at once
        // when homeFragment is set; otherwise it shows the toast and records the time. A press
        // within 2000 ms pops every activity.
        long curTime = System.currentTimeMillis();
        if (curTime - exitTime > 2000) {
            if (homeFragment != null) {
                return;
            }
            T.show(DBApplication.getInstance(), "再按一次退出程序", Toast.LENGTH_SHORT);
            exitTime = System.currentTimeMillis();
        } else {
            ScreenManager.getScreenManager().popAllActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "100138");
        MobclickAgent.onResume(this);
        // Reconnects the chat socket for a logged-in user each time the screen comes back.
        if (StaticConstantClass.userInfoBean != null)
            StaticConstantClass.checkChatSocket(this);
        // gotoGC is a one-shot flag: it is cleared here before switching to page 1.
        if (StaticConstantClass.gotoGC) {
            StaticConstantClass.gotoGC = false;
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Builds the update prompt. Declining only logs an analytics event; accepting prepares the
     * progress notification, then queues a NoHttp download of downUrl into getPath() as
     * new_version.apk, reported to downloadListener.
     */
    private SoftUpdateDialog createUpdateDialog(String content, String downUrl) {
        return new SoftUpdateDialog.Builder(this).setContent(content).setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MobclickAgent.onEvent(MainActivity.this, "100143");
                dialog.dismiss();
            }
        }, "暂不更新").setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // addNotice must run before the download is queued: onProgress uses mBuilder and
                // mNotificationManager, which stay null until then.
                addNotice();
                dialog.dismiss();
                DownloadRequest request = NoHttp.createDownloadRequest(downUrl, getPath(), "new_version.apk", true, true);
                CallServer.getDownloadInstance().add(0, request, downloadListener);
                T.show(MainActivity.this, "逗播新版本正在下载中,请点开任务栏查看!", 1);
            }
        }, "下载更新").create();
    }

    /**
     * Install prompt whose positive button installs the file at getPath() plus new_version.apk.
     */
    private SoftUpdateDialog createInstallDialog(final String filename) {

        return new SoftUpdateDialog.Builder(this).setContent("逗播新版本已下载完成").setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "暂不安装").setPositiveButton(new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String filepath = getPath() + "new_version.apk";
                installApk(context, filepath);
            }
        }, "立即安装").create();
    }

    /**
     * Opens the system installer for an APK path. From Android 7 (N) a file URI may not be shared
     * with other apps, so a content URI comes from the FileProvider with this authority, which
     * must match the provider declared for the app. FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * Context start it. Any failure, such as no installer being found, is only printed.
     */
    public static void installApk(Context context, String filename) {
        try {
            File file = new File(filename);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.zaldavo.priveria.fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // A content URI is readable only by apps that hold a grant, so read and write grants
            // go to the package of every activity that can handle this intent.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfoList != null) {
                for (ResolveInfo resolveInfo : resInfoList) {
                    if (resolveInfo != null) {
                        if (resolveInfo.activityInfo != null) {
                            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        }
                    }
                }
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the installed versionName, or an empty string when the package lookup fails.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Compares dotted versions as integers: the shorter string gets .0 appended once, the dots are
     * removed, then the numbers are compared. For example, 1.2 against 1.2.3 becomes 120 against
     * 123, so no update; 2.1.0 against 2.0.9 gives 210 against 209, so update. A null or blank
     * remote returns false; myVersion must be non-null, and any non-digit character makes parseInt
     * throw NumberFormatException.
     */
    public boolean needUpdate(String remoteVersion, String myVersion) {
        boolean update = false;
        if (remoteVersion == null || remoteVersion.trim().equalsIgnoreCase("")) {
            return false;
        }
        // String lengths decide the padding, so it only lines up when the shorter version lacks
        // exactly one .N segment.
        if (remoteVersion.trim().length() < myVersion.trim().length()) {
            remoteVersion += ".0";
        } else if (remoteVersion.trim().length() > myVersion.trim().length()) {
            myVersion += ".0";
        }
        int value = Integer.parseInt(remoteVersion.replace(".", ""));
        int myvalue = Integer.parseInt(myVersion.replace(".", ""));
        if (value > myvalue) {
            update = true;
        }
        return update;
    }

    /**
     * Decides what to do with an APK already downloaded. A package name other than this app's
     * deletes the file and offers a fresh download. A file older than the server version is
     * deleted and offered again only when the installed app is also older. Otherwise the install
     * prompt is shown. An unreadable archive (null info) or any exception does nothing.
     */
    public void getApkInfo(String apkFilePath, String version, Context context, String downUrl, String content) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                String packagename = appInfo.packageName; //得到安装包名称
                appInfo.sourceDir = apkFilePath;
                appInfo.publicSourceDir = apkFilePath;
                String appVersion = info.versionName;
                if (!this.getPackageName().equalsIgnoreCase(packagename)) //如果包名不一样的程序，有可能是别人伪装的，必须要删了
                {
                    File file = new File(apkFilePath);
                    if (file.exists())
                        file.delete();
                    final SoftUpdateDialog dialog = createUpdateDialog(content, downUrl);
                    if (dialog != null)
                        dialog.show();
                } else {
                    if (needUpdate(version, appVersion)) //已下载的安装包版本低于服务器版本，需要重新下载
                    {
                        if (needUpdate(version, getVersion())) {
                            File file = new File(apkFilePath);
                            if (file.exists())
                                file.delete();
                            final SoftUpdateDialog dialog = createUpdateDialog(content, downUrl);
                            if (dialog != null)
                                dialog.show();
                        }
                    } else {
                        final SoftUpdateDialog dialog = createInstallDialog(apkFilePath);
                        if (dialog != null) {
                            // The 3000 ms wait runs on a new thread, so the main thread keeps
                            // drawing the screen until the prompt appears.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // 对话框必须在主线程显示
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.show();
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Single callback for every request this screen starts. Each case is keyed by the what code
     * the request was sent with, and any other code is ignored. Most cases swallow parse
     * exceptions, so a malformed reply simply changes nothing. Replies carrying
     * BaseDT.Code_Login_Status_Invalid call MyShareperference.loginAgain with this same listener.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                case 1: { // 软件更新
                    try {
                        // Only a status of success reaches the version check, and the whole object
                        // is passed on as a string.
                        if (jsonObject.getString("status").equals("success")) {
                            updateVersion(jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 111: { //关注上新
                    try {
                        // optInt gives 0 for a missing code, hence the has check before it.
                        if (jsonObject.has("code") && jsonObject.optInt("code") == 0) {
                            ToastUtil.showMidShort("恭喜！关注成功，主播开播会收到消息通知");
                        }
                    } catch (Exception e) {

                    }
                }
                break;
                case 136: { //直播 auth code
                    try {
                        // authcode 1 opens LiveActivity; 0 or -1 open VideoAuthenticationActivity
                        // with the code attached; -10 shows a dialog that leads to
                        // VideoAuthenticationNextActivity; any other value does nothing.
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) && jsonObject.has("code")) {
                            int authCode = jsonObject.getJSONObject("data").getInt("authcode");
                            if (authCode == 1) {   //主播已认证，可上镜直播
                                Intent intent = new Intent(MainActivity.this, LiveActivity.class);
                                startActivity(intent);
                            } else if (authCode == 0 || authCode == -1) {  //主播未认证 or 上次认证失败,跳到认证页面
                                Intent intent = new Intent(MainActivity.this, VideoAuthenticationActivity.class);
                                intent.putExtra("authCode", authCode);
                                startActivity(intent);
                            } else if (authCode == -10) {
                                LiveAuthDialog dialog = new LiveAuthDialog.Builder(MainActivity.this).setInfo("您还没有实名认证").setAuthInfo("立即认证").setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent intent = new Intent(MainActivity.this, VideoAuthenticationNextActivity.class);
                                        startActivity(intent);
                                        dialogInterface.dismiss();
                                    }
                                }).create();

                                if (dialog != null) dialog.show();

                            }
                        } else {
                            // When status is not success, an invalid-login code retries the login,
                            // and any other code shows a generic failure toast.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(MainActivity.this, StaticConstantClass.userInfoBean, objectListener);
                            } else {
                                T.show(DBApplication.getInstance(), "获取直播数据失败,请稍后重试!", 0);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                break;

                case 139: { //签到
                    try {
                        // Every reply except the invalid-login one shows the server's msg as a
                        // toast, success included.
                        if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(MainActivity.this, StaticConstantClass.userInfoBean, objectListener);
                        } else {
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), 0);
                        }
                    } catch (Exception e) {
                    }
                }
                break;
                case 140: {
                    try {
                        // Needs status success and code 0; otherwise a code of 1 shows the
                        // server's msg.
                        if (jsonObject.getString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            jsonObject = jsonObject.getJSONObject("data");
                            if (jsonObject.has("cip")) {
                                JSONArray ips = jsonObject.getJSONArray("cip");
                                if (ips != null && ips.length() > 0) {
                                    int size = new Random().nextInt(ips.length());
                                    CallServerUtil.SandBox_SocketIO = "http://" + ips.get(size).toString();
                                }
                            }
                            // Defaults when a key is absent: no image, type 1, time 1, empty
                            // content and due time 0.
                            String imgUrl = "";
                            if (jsonObject.has("img")) {
                                imgUrl = jsonObject.optString("img");
                            }
                            String path = "";
                            int type = 1;
                            if (jsonObject.has("type")) {
                                type = jsonObject.optInt("type");
                            }
                            int advertTime = 1;
                            if (jsonObject.has("time")) {
                                advertTime = jsonObject.optInt("time");
                            }
                            String advertUrl = "";
                            if (jsonObject.has("content")) {
                                advertUrl = jsonObject.optString("content");
                            }

                            long advertDueTime = 0;
                            if (jsonObject.has("duetime")) {
                                advertDueTime = jsonObject.optLong("duetime");
                            }

                            // With an image, type 1 is saved as launch.png and type 2 as
                            // launch.mp4; any other type leaves the file name empty. The previous
                            // advert URL is passed to savePicture along with the new one.
                            if (!TextUtils.isEmpty(imgUrl)) {
                                LaunchAdvertBeen advertBeen = MyShareperference.getAdvertData(context);
                                String oldAdvertImg = "";
                                if (advertBeen != null) {
                                    oldAdvertImg = advertBeen.advert_img_url;
                                }
                                SDFileHelper sdl = new SDFileHelper(context);
                                String fileName = "";
                                if (type == 1) {
                                    fileName = "launch.png";
                                } else if (type == 2) {
                                    fileName = "launch.mp4";
                                }
                                sdl.savePicture(fileName, imgUrl, oldAdvertImg);
                                // path points at the file under the app's external pic folder;
                                // without an image it stays empty and the advert is stored with no
                                // file.
                                path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/pic/" + fileName;
                            }
                            // Saved on every successful reply, so a reply without an image
                            // overwrites an earlier advert path with an empty one.
                            MyShareperference.saveAdvertData(context, path, type, advertTime, advertUrl, advertDueTime);
                        } else {
                            if (jsonObject.getInt("code") == 1) {
                                T.show(context, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 202:
                    try {
                        // Either status success or code 0 counts as success here. Each data field
                        // is copied to StaticConstantClass only when present, and both recharge
                        // images are also saved to local files.
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || ((jsonObject.has("code") && jsonObject.getInt("code") == 0))) {
                            if (jsonObject.has("data")) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                if (object.has("hasAward")) {
                                    StaticConstantClass.TaskReceive_Count = object.getInt("hasAward");
                                }

                                if (object.has("liveRechargeStatus")) {
                                    StaticConstantClass.liveRechargeStatus = object.optInt("liveRechargeStatus");
                                }

                                if (object.has("liveRechargeIcon")) {
                                    StaticConstantClass.liveRechargeIcon = object.optString("liveRechargeIcon");
                                }
                                SDFileHelper sdl = new SDFileHelper(MainActivity.this);
                                if (object.has("liveRechargeImg1")) {
                                    StaticConstantClass.liveRechargeImg1 = object.optString("liveRechargeImg1");
                                    sdl.savePicture("liveRechargeImg1.jpg", StaticConstantClass.liveRechargeImg1);
                                }
                                if (object.has("liveRechargeImg2")) {
                                    StaticConstantClass.liveRechargeImg2 = object.optString("liveRechargeImg2");
                                    sdl.savePicture("liveRechargeImg2.jpg", StaticConstantClass.liveRechargeImg2);
                                }
                            }
                        } else {
                            if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(MainActivity.this, StaticConstantClass.userInfoBean, objectListener);
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 520:  //领取登录奖励
                    try {
                        if ((jsonObject.has("status") && jsonObject.getString("status").equals("success")) || ((jsonObject.has("code") && jsonObject.getInt("code") == 0))) {
                            if (jsonObject.has("data")) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                if (object != null) {
                                    // The sign-in fragment appears only when data.status is 1 and
                                    // the daily reward dialog is not showing. A previous fragment
                                    // with the same tag is removed in the same transaction, so
                                    // only one is attached, and it receives the full reply JSON.
                                    if (object.has("status") && object.getInt("status") == 1) {
                                        if (everyDayGetDoumi == null || (everyDayGetDoumi != null && !everyDayGetDoumi.isShowing())) {
                                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                            Fragment prev = getSupportFragmentManager().findFragmentByTag("SignInFragment");
                                            if (prev != null) {
                                                ft.remove(prev);
                                            }
                                            SignInFragment signInFragment = SignInFragment.newInstance(jsonObject.toString());
                                            signInFragment.show(ft, "SignInFragment");
                                        }
                                    }

                                }
                            }

                        } else {
                            if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(MainActivity.this, StaticConstantClass.userInfoBean, objectListener);
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 141: {
                    try {
                        if (jsonObject.has("code") && jsonObject.optInt("code") == 0) {
                            if (jsonObject.has("data")) {
                                String filename = jsonObject.getJSONObject("data").optString("filename");
                                // The file name from the upload reply is only logged.
                                Log.d("uploadCrashLog", "filename------->" + filename);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                break;

                case 149: { //获取刚注册用户的推荐关注数据
                    try {
                        if (jsonObject.has("code") && jsonObject.optInt("code") == 0) {
                            if (jsonObject.has("data")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                if (jsonObject1.has("anchors")) {
                                    // fastjson maps the anchors array to NewUserFollowItemData; an
                                    // empty list shows nothing, and the dialog replaces any
                                    // earlier one with its tag.
                                    String json = jsonObject1.optJSONArray("anchors").toString();
                                    List<NewUserFollowItemData> datas = JSON.parseArray(json, NewUserFollowItemData.class);
                                    if (datas != null && datas.size() > 0) {
                                        if (getFragmentManager() != null) {
                                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                            Fragment prev = getSupportFragmentManager().findFragmentByTag("NewUserFollowDialog");
                                            if (prev != null) {
                                                ft.remove(prev);
                                            }

                                            NewUserFollowDialog newUserFollowDialog = NewUserFollowDialog.newInstance(datas);
                                            newUserFollowDialog.show(ft, "NewUserFollowDialog");
                                        }
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                }
                break;

                case 1111: { //重新登录结果
                    try {
                        // Success needs code 0 and status success: the new user_token and chat_key
                        // are stored, userInfoBean is reloaded from preferences, and then the
                        // device token and sign-in list are requested with the new token. Code 1
                        // shows msg; a phone or password error clears the login through
                        // clearLoginToLogin.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            MyShareperference.updateUserToken(MainActivity.this, jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(MainActivity.this);
                            deviceSYN();
                            getSignInList();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), 1);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(activity, StaticConstantClass.userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

                default:
                    break;
            }
        }

        // Failed requests get no handling, so no message or retry follows.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    /**
     * Update folder under the app's external data directory; it ends with a slash so a file name
     * can be appended directly.
     */
    private String getPath() {
        return android.os.Environment
                .getExternalStorageDirectory().getPath()
                + "/Android/data/" + context.getPackageName() + "/update/";
    }

    /**
     * Application object set in onCreate; it is null before that.
     */
    private Context context;
    /**
     * Callbacks for the update download; only progress and finish do anything.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
            // progress is a percentage, so the maximum is 100; reposting under the same id 100
            // updates a single notification entry.
            mBuilder.setProgress(100, progress, false);
            mBuilder.setContentInfo(progress + "%");
            mNotificationManager.notify(100, mBuilder.build());
        }

        @Override
        public void onFinish(int what, String filePath) {
            // Records completion in static state, then shows the install prompt for the fixed
            // update path.
            StaticConstantClass.isFinish = true; //下载完成
            StaticConstantClass.downloadUrl = filePath;

            String filepath = getPath() + "new_version.apk";
            final SoftUpdateDialog dialog = createInstallDialog(filepath);
            if (dialog != null)
                dialog.show();
        }

        @Override
        public void onDownloadError(int what, Exception exception) {

        }

        @Override
        public void onCancel(int what) {

        }
    };
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    /**
     * Prepares the download notification builder and manager; a tap broadcasts action clicked to
     * NotificationClickReceiver. FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent
     * across downloads. Nothing is posted until onProgress runs.
     */
    private void addNotice() {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);

        Intent intent = new Intent(this, NotificationClickReceiver.class);
        intent.setAction("clicked");
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setWhen(System.currentTimeMillis()).
                setContentIntent(pending).
                setContentText("逗播新版本更新").
                setPriority(Notification.PRIORITY_DEFAULT).
                setOngoing(false).
                setDefaults(Notification.DEFAULT_LIGHTS).
                setSmallIcon(R.drawable.ic_launcher);
    }

    /**
     * Inflates the tab's icon and label and sets them as the tab's view; clicks on that view
     * choose the page by label. The message and my pages check login first and stay put if the
     * login prompt shows, and every switch skips the scroll animation.
     */
    private void initTabView(TabLayout.Tab tab, int resid, final String content) {
        View view = View.inflate(context, R.layout.main_tab_bottom_item, null);
        ImageView iv_tab_bottom_item = (ImageView) view.findViewById(R.id.iv_tab_bootm_item);
        TextView tv_tab_bottom_item = (TextView) view.findViewById(R.id.tv_tab_bootm_item);
        iv_tab_bottom_item.setImageResource(resid);
        tv_tab_bottom_item.setText(content);
        tab.setCustomView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals("首页", content)) {
                    viewPager.setCurrentItem(0, false);
                } else if (TextUtils.equals("榜单", content)) {
                    viewPager.setCurrentItem(1, false);
                } else if (TextUtils.equals("消息", content)) {
                    if (StaticConstantClass.needShowLoginDialog(MainActivity.this)) {
                        return;
                    } else {
                        viewPager.setCurrentItem(3, false);
                    }
                } else if (TextUtils.equals("我的", content)) {
                    if (StaticConstantClass.needShowLoginDialog(MainActivity.this)) {
                        return;
                    } else {
                        viewPager.setCurrentItem(4, false);
                    }
                }

            }
        });
    }

    /**
     * Created on the main thread by the field initializers, so handleMessage runs there and may
     * touch views. While unReadIsShow is true the badge is left alone. Otherwise the current
     * user's unread count is read from the gift database: above 0 shows the number, and 0 hides
     * the badge. userInfoBean must be non-null at that point.
     */
    private Handler handlerUpdateUI = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (StaticConstantClass.unReadIsShow) {

            } else {
                //数据库
                initGiftDBManger();
                int unreadnumber = mGiftDBManger.getUnReadMsgNumber(StaticConstantClass.userInfoBean.getUser_id());
                if (unreadnumber > 0) {
                    unReadTab.getCustomView().findViewById(R.id.tv_tab_bottom_num).setVisibility(View.VISIBLE);
                    ((TextView) unReadTab.getCustomView().findViewById(R.id.tv_tab_bottom_num)).setText(String.valueOf(unreadnumber));
                } else {
                    unReadTab.getCustomView().findViewById(R.id.tv_tab_bottom_num).setVisibility(View.GONE);
                }


            }

        }
    };
    private GuideInfoBean guideInfoBean;
    /**
     * Page opened at startup: the launch intent's to_target_fragment divided by 100.
     */
    private int selectItem = 0;


    /**
     * Five fixed pages in the order home, rank list, placeholder, unread, my; the tab positions
     * and every setCurrentItem call in this class depend on that order.
     */
    class MainTabAdaper extends FragmentPagerAdapter {
        List<Fragment> fragmentList = new ArrayList<>();

        public MainTabAdaper(FragmentManager fm) {
            super(fm);
            homeFragment = HomeFragment.newInstance();
            myFragment = new NewMyFragment();
            rankListFragment = new RankListFragment();
            placeholderFragment = new PlaceholderFragment();
            unReadFragment = new UnReadFragment();

            fragmentList.add(homeFragment);
            fragmentList.add(rankListFragment);
            fragmentList.add(placeholderFragment);
            fragmentList.add(unReadFragment);
            fragmentList.add(myFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, FragmentPagerAdapter may return a fragment restored
            // by the FragmentManager instead of the one built in the constructor. The list entry
            // and the matching field are replaced, so later calls reach the attached instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            if (fragment instanceof HomeFragment) {
                homeFragment = (HomeFragment) fragment;
            } else if (fragment instanceof RankListFragment) {
                rankListFragment = (RankListFragment) fragment;
            } else if (fragment instanceof UnReadFragment) {
                unReadFragment = (UnReadFragment) fragment;
            } else if (fragment instanceof NewMyFragment) {
                myFragment = (NewMyFragment) fragment;
            }
            return fragment;
        }

    }

    private ImageView close;
    /**
     * Built once by createPopupWindow on the first icon click.
     */
    private PopupWindow popupWindow;
    private LinearLayout live;
    private LinearLayout dyna;
    private ValueAnimator valueAnimator1;
    private ValueAnimator valueAnimator2;

    /**
     * Does nothing once the activity is finishing. Showing is posted to tabLayout so it runs after
     * that view is laid out and attached. The enter animator, built once, runs 400 ms: window
     * alpha falls from 1.0 to 0.8 (fraction 0.5 gives 0.9) while the live and dyna buttons scale
     * from 0 to full size.
     */
    private void showPopupWindow() {
        if (isFinishing()) {
            return;
        }
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(tabLayout, Gravity.BOTTOM, 0, 0);
            }
        });
        if (valueAnimator1 == null) {
            valueAnimator1 = ValueAnimator.ofInt(0, 1).setDuration(400);
            valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction() * 0.2f;
                    float alpha = 1.0f - fraction;
                    setBackgroundAlpha(alpha);
                    float f = animation.getAnimatedFraction();
                    live.setScaleX(f);
                    live.setScaleY(f);
                    dyna.setScaleX(f);
                    dyna.setScaleY(f);


                }
            });
        }
        valueAnimator1.start();

    }

    /**
     * Inflates the popup at full screen width. A non-null background drawable together with
     * outside-touchable lets a touch outside the popup dismiss it. The dismiss listener raises
     * alpha from 0.8 back to 1.0 over 400 ms, so fraction 0.5 gives 0.9.
     */
    private void createPopupWindow() {
        View view = LayoutInflater.from(DBApplication.getInstance()).inflate(R.layout.main_window_layout, null);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        close = (ImageView) view.findViewById(R.id.close);

        live = (LinearLayout) view.findViewById(R.id.live);

        dyna = (LinearLayout) view.findViewById(R.id.dyna);

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(StaticConstantClass.screenWidth);
        popupWindow.setAnimationStyle(R.style.anim_popup_window_from_bottom);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(view);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (valueAnimator2 == null) {
                    valueAnimator2 = ValueAnimator.ofInt(0, 1).setDuration(400);
                    valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = animation.getAnimatedFraction() * 0.2f;
                            float alpha = fraction + 0.8f;
                            setBackgroundAlpha(alpha);
                        }
                    });
                }
                valueAnimator2.start();
            }
        });
        // Each button runs its permission check, and on success that check dismisses the popup
        // itself.
        live.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                checkCameraAndAudioPermission();
            }
        });
        dyna.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                checkDnyaPermission();
            }
        });
        close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
    }

    /**
     * With camera and microphone held, it closes the popup; without a network it shows a toast.
     * With a network, a logged-in user gets initData and anyone else the login prompt, and in both
     * cases the floating player stops. Without the permissions it asks for them, and
     * EasyPermissions runs this method again once they are granted.
     */
    @AfterPermissionGranted(PERMISSION_LIVE)
    public void checkCameraAndAudioPermission() {
        if (EasyPermissions.hasPermissions(this, CAMERA_AND_RECORD_AUDIO)) {
            // 开始直播
            if (popupWindow != null)
                popupWindow.dismiss();

            if (!NetUtil.isNetworkAvailable()) {
                T.show(context, context.getString(R.string.network_disable), 1000);
            } else {
                if (StaticConstantClass.userInfoBean != null) { //是否登录
                    MobclickAgent.onEvent(context, "100051");
                    initData();
                } else {
                    StaticConstantClass.needShowLoginDialog(activity);
                }
                KSYFloatingPlayer.getInstance().stop();
            }
        } else {
            EasyPermissions.requestPermissions(this, null, PERMISSION_LIVE, CAMERA_AND_RECORD_AUDIO);
        }
    }

    /**
     * With all four permissions held, it closes the popup and opens SelectFileActivity with type
     * true and count 0; otherwise it requests them and runs again on grant.
     */
    @AfterPermissionGranted(PERMISSION_DYNA)
    public void checkDnyaPermission() {
        if (EasyPermissions.hasPermissions(this, DYNA_PERMISSION)) {
            // 开启动态页面
            if (popupWindow != null)
                popupWindow.dismiss();
            MobclickAgent.onEvent(context, "100172");
            Intent intent = new Intent(this, SelectFileActivity.class);
            intent.putExtra("type", true);
            intent.putExtra("count", 0);
            startActivity(intent);

        } else {
            EasyPermissions.requestPermissions(this, null, PERMISSION_DYNA, DYNA_PERMISSION);
        }
    }

    // 显示通知栏聊天消息提醒
    private void addChatNotice(String title, String text) {
        // Posts a chat notification with a custom layout holding the title, the text and the
        // formatted current time. It always uses id 1, so a new message replaces the previous
        // notification; a tap broadcasts customer_click to NoticeClickReceiver and clears it. The
        // vibrate pattern waits 0 ms, then vibrates for 1000 ms.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.um_notification_view);
        remoteView.setTextViewText(R.id.notification_title, title);
        remoteView.setTextViewText(R.id.notification_text, text);
        remoteView.setTextViewText(R.id.time, StaticConstantClass.getTime1(System.currentTimeMillis()));
        Intent intent = new Intent(this, NoticeClickReceiver.class);
        intent.setAction("customer_click");
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder
                .setWhen(System.currentTimeMillis())
                .setContent(remoteView)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.drawable.ic_launcher)
                .setVibrate(new long[]{0, 1000, 0, 0});
        Notification notification = mBuilder.build();
        manager.notify(1, notification);
    }

    //登录结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, login or not, is posted on EventBus as a LoginResultEvent, so subscribers
        // can read requestCode, resultCode and data.
        LoginResultEvent loginResultEvent = new LoginResultEvent();
        loginResultEvent.requestCode = requestCode;
        loginResultEvent.resultCode = resultCode;
        loginResultEvent.data = data;
        EventBus.getDefault().post(loginResultEvent);
    }

    /**
     * The older screens' device sync (account/device of their API): binds (syn_type 1) or unbinds
     * (2) UserInfo.device_token for the logged-in user; is_bg loads without a dialog.
     */
    public static void deviceSYN(Context context, PageLoader.PageLoadListener listener, int syn_type, boolean is_bg) {
        // The map holds the stored user id, token and sync type; PageLoader parses the reply as
        // BaseDT and reports to listener.
        HashMap<String, String> requestMap = APIManager.getDeviceSYNMap(UserInfo.getUserID(context), UserInfo.device_token, syn_type);
        PageLoader pl = new PageLoader(context, APIType.DeviceSYN, requestMap, BaseDT.class, listener);
        if (is_bg) pl.startBackgroundLoad();
        else pl.startLoad();
    }
}
