/*
 * Shows live rooms in a vertical pager. Each page stands for one room, and a single shared
 * container holding the player layout and the room fragment is moved into whichever page settles
 * on screen. The room list gets a copy of its last room at the front and of its first room at the
 * end, so swiping past either end jumps back to the matching real page. Room details, skins,
 * follow actions and list refreshes all return through one HTTP listener that switches on the
 * request code. EventBus player events and connectivity broadcasts drive reloads, and an ended
 * room swaps in a live-end view and trims the list.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.GuideInfoBean;
import com.zaldavo.priveria.data.LiveActivityBeen;
import com.zaldavo.priveria.data.LiveInfoBeen;
import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.event.AgoraRecoveryEvent;
import com.zaldavo.priveria.event.AnimPlayerEvemt;
import com.zaldavo.priveria.event.ChangeLiveRoomBgEnent;
import com.zaldavo.priveria.event.GetNewUserFollowEvent;
import com.zaldavo.priveria.event.KickUserEvent;
import com.zaldavo.priveria.event.LiveUrlUpdateEvent;
import com.zaldavo.priveria.event.LoginResultEvent;
import com.zaldavo.priveria.event.MediaPlayerErrorEvent;
import com.zaldavo.priveria.event.MediaPlayerStartEvent;
import com.zaldavo.priveria.event.RefreshLiveDataEvent;
import com.zaldavo.priveria.event.SkinEvent;
import com.zaldavo.priveria.fragment.ShareFragment;
import com.zaldavo.priveria.fragment.livefragment.LiveMainFragment;
import com.zaldavo.priveria.listern.LiveEndListern;
import com.zaldavo.priveria.listern.LiveMainMessageListern;
import com.zaldavo.priveria.model.LiveEndBeen;
import com.zaldavo.priveria.nohttp.CallServer;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.ui.player.KSYFloatingPlayer;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.StatusBarUtil;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.view.SkinView;
import com.zaldavo.priveria.view.VerticalViewPager;
import com.zaldavo.priveria.widget.FlashView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both the live-end view and the room fragment, so callbacks from either
 * one land here and reshape the shared list, pager and player state.
 */
public class StreamLookActivity extends BaseActivity implements LiveEndListern, LiveMainMessageListern {

    private Activity activity;
    private Activity context = this;

    private RelativeLayout activity_stream_look;
    //-------直播列表---------
    private List<LiveListBean> liveListBeen;//直播列表集合
    /**
     * Refreshed list held back while maxList is false; onPageSelected swaps it in on the next page
     * change.
     */
    private List<LiveListBean> liveListBeenEnd;
    private int userId;//主播id
    /**
     * Position reported by the pager while scrolling, or chosen by a jump; loadVideoAndChatRoom is
     * called with it.
     */
    private int mCurrentItem;
    private boolean isFromFollow;//判断是否存在关注
    /**
     * Index of the room in focus; transformPage compares it with each page's id, which equals that
     * page's adapter position.
     */
    private int currentItem = 0;//当前列表position
    private boolean isNeedPause = true;

    private String cover;// 封面url
    /**
     * Position whose page already holds the room container. A value of -1 lets the next settled
     * page load, which is why every adapter rebuild resets it.
     */
    private int mRoomId = -1;  //直播房间号
    /**
     * Becomes true on the first scroll callback; while false, loadVideoAndChatRoom skips
     * restarting the timer and closing the previous room's data.
     */
    private boolean mInit = false;
    private String live_id;// 直播Id
    /**
     * Stream address handed to the floating player; reloadPlayer and the retry paths replay
     * whatever this field holds when they run.
     */
    private String live_high_uri;// 高清视频Uri

    //---------------------视频----------------------
    private FrameLayout mRoomContainer;
    private ImageView closeImg;
    //---------------------adpter--------------------
    private ViewGroup currentViewGroup;

    private ImageView live_room_bg_img;//背景
    private SkinView skin_view;
    private VerticalViewPager mViewPager;//上下切换布局

    private LiveMainFragment liveMainFragment = null;
    private LiveActivityBeen liveActivityBeen;
    private LiveEndUI liveEndUI;

    private RelativeLayout rlGuideTipBack;//导播返回提示
    private ImageView ivGuideTipBack;//导播返回提示

    private GuideInfoBean guideInfoBean;

    private LiveInfoBeen liveInfoBeen;

    /**
     * A value of 1 selects a blurred cover as background in setLiveRoomBg; any other value gives
     * the default image.
     */
    private int showFlag;//模糊高斯

    /**
     * When true, the PK image overrides every other background choice.
     */
    private boolean showPkBg;//PK背景图

    private LinearLayout add_player_layout;

    private boolean isLoadPlay;

    private String jsonData;

    private long lasttimespace;

    private long lasttime;
    //------------------------网络------------------------
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the active network on each connectivity broadcast; a null result means no
            // connection and sets mConnectionError.
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Cleared first, so the recover flag stays true only for the broadcast that found a
            // network after an error or after an earlier recorded type.
            mConnectionRecover = false;
            if (activeNetworkInfo != null) {
                int currentNetworkType = activeNetworkInfo.getType();
                // Mobile maps to 0 and Wi-Fi to 1; other types keep their platform value.
                if (currentNetworkType == ConnectivityManager.TYPE_MOBILE) {
                    currentNetworkType = 0; // 3g
                } else if (currentNetworkType == ConnectivityManager.TYPE_WIFI) {
                    currentNetworkType = 1;  // wifi
                }
                // Before any broadcast the last type is -2. A first broadcast with a network
                // therefore marks recovery only if an error was seen, while any later broadcast
                // with a network marks it.
                if (mConnectionError || mLastConnectionType != -2) {
                    mConnectionError = false;
                    mConnectionRecover = true;
                }
                mLastConnectionType = currentNetworkType;
            } else {
                mConnectionError = true;
            }
        }
    }
    /**
     * Marks that no network type has been recorded yet.
     */
    protected final int CONNECTION_INIT = -2;
    protected int mLastConnectionType = CONNECTION_INIT;
    protected boolean mConnectionError;
    protected boolean mConnectionRecover;
    protected boolean mMediaError;
    protected boolean mMediaCompletion;
    private String mFileRecodingFormat = "";
    private boolean mCallStateRunning = false;

    protected ConnectionChangeReceiver mConnectionChangeReceiver;
    /**
     * Last pause state reported by the room fragment through isShowPause; reset to false on each
     * room switch.
     */
    private boolean isShowPause = false;
    /**
     * Counter for runnable's 100 ms retries while waiting for the fragment; past 200 the activity
     * finishes.
     */
    private int loadingNum = 0;//3秒屏幕判断
    /**
     * Placeholder bean reused while the refresh handlers pad their lists.
     */
    private LiveListBean temp;
    /**
     * True for 3 s after entering or switching rooms; runnableFirst clears it and getFirstLoad
     * exposes it.
     */
    private boolean isFirstLoad = true;//是否第一次进入房间
    private boolean isShowPlayManager = false;//是否显示加载图标
    /**
     * A value of 0 means the caller passed a list in the extras; any other value means a
     * notification supplied a single live id.
     */
    private int type = 0;//是否推送， 1是
    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DBApplication.addActivity(StreamLookActivity.this);
        ScreenManager.getScreenManager().pushActivity(StreamLookActivity.this);
        setContentView(R.layout.activity_stream_look);
        activity = this;
        // The static socket flags are raised before the fragment's socket is set up; onDestroy
        // lowers SOCKET_CONNECT and disconnects.
        StaticConstantClass.SOCKET_CONNECT = true;
        StaticConstantClass.SOCKET_FIRST = true;
        PushAgent.getInstance(context).onAppStart();
        // initIntent must come first because initEvent reads jumpType, currentItem and the list to
        // decide whether to show the passed list or fetch one. initViews must come before
        // initEvent because it supplies the pager and container.
        initIntent();//获取数据
        initViews();//初始化view
        initEvent();//初始化事件
        // Clears isFirstLoad after 3 s; loadVideoAndChatRoom restarts this delay on each later
        // room switch.
        if(handlerFirst!=null && runnableFirst!=null) {
            handlerFirst.postDelayed(runnableFirst, 3000);
        }
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        guideInfoBean = MyShareperference.getGuideInfo(context);
        // The player is attached to add_player_layout inside the shared room container, so it
        // travels with that container from page to page.
        KSYFloatingPlayer.getInstance();
        KSYFloatingPlayer.isFirstEnterLiveRoom = true;
        KSYFloatingPlayer.getInstance().setContentView(add_player_layout, context);
    }

    //去除集合中的重复项
    private ArrayList delRepeatList(List li){
        // Keeps the first of each group of elements that are equal by equals(), in their original
        // order; for example [a, b, a] becomes [a, b]. The result is an ArrayList, so the cast
        // holds.
        List newLi = new ArrayList();
        Iterator iterator = li.iterator();
        while (iterator.hasNext()){
            Object next = iterator.next();
            if(!newLi.contains(next)){
                newLi.add(next);
            }
        }
        return (ArrayList)newLi;
    }

    /**
     * A value of 6 means the intent had no numtype extra. Values 4 to 8 make initEvent fetch a
     * fresh list, and 2 selects the followed list in getListData. It is set to 1 once a refresh
     * list has been handled.
     */
    private int jumpType=0;
    private String strIntentCover="";
    /**
     * True while the room was opened from a notification; the room-info handler then fills the
     * bean at index 1 from the server response.
     */
    private boolean isFromUmengNotify;
    /**
     * Live id carried by the notification; the refresh-list handler moves the matching room to
     * index 1.
     */
    private String live_id_form_umeng;

    @Override
    public void onStart() {
        super.onStart();
        // Puts the shared player back in foreground mode, the counterpart of runInBackground in
        // onStop. EventBus registration here pairs with the unregister in onStop, so events arrive
        // only while the activity is started.
        KSYFloatingPlayer.getInstance().getKSYMediaPlayer(this).runInForeground();
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    /**
     * 接收事件回调方法
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        // One subscriber for every event type, tested in order; types not listed are ignored.
        if (event instanceof LiveUrlUpdateEvent) {
            // Restarts the player only when the pushed address differs, so repeated identical
            // updates do not interrupt playback.
            if (!TextUtils.equals(live_high_uri, ((LiveUrlUpdateEvent) event).live_url)) {
                live_high_uri = ((LiveUrlUpdateEvent) event).live_url;
                try {
                    KSYFloatingPlayer.getInstance().refreshPlayUrl(live_high_uri);
                    // Marks this room's stream as started, so a later room-info response does not
                    // start it a second time.
                    isloadUrl = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (event instanceof ChangeLiveRoomBgEnent) {
            showPkBg = ((ChangeLiveRoomBgEnent) event).showPkBg;
            setLiveRoomBg();
        } else if (event instanceof RefreshLiveDataEvent) {
            // Refetches both room info and skin data for the current index.
            getLiveInfo();
            getLiveActivity();
        }else if (event instanceof MediaPlayerStartEvent) {
            // The player view is hidden on each room switch and shown again only when playback
            // starts; the fragment restart follows 300 ms later through runnable.
            add_player_layout.setVisibility(View.VISIBLE);
            // Leaves retry mode, so the next room-info response compares addresses instead of
            // forcing a restart.
            isTimeOut15 = false;
            if (handler != null) {
                handler.postDelayed(runnable, 300);
            }
        } else if (event instanceof MediaPlayerErrorEvent) {
            // On a playback error, room info is fetched again and retry mode is set. If that
            // response carries a non-empty address, the player restarts with it, and the 3 s
            // reload then replays whatever address is stored at that moment.
            getLiveInfo();
            isTimeOut15 = true;
            reloadPlayer(3000);
        } else if (event instanceof SkinEvent) {
            skin_view.setSkinData(((SkinEvent) event).skin_imgs);
        } else if (event instanceof AgoraRecoveryEvent) {
        } else if (event instanceof AnimPlayerEvemt) {
            // Slides the player in from the right: it starts one screen width to the right,
            // reaches its place after 1000 ms and keeps that end position.
            Animation translateAnimation = new TranslateAnimation(StaticConstantClass.screenWidth, 0f, 0f, 0f);
            translateAnimation.setDuration(1000);
            add_player_layout.setAnimation(translateAnimation);
            //动画过后停留在终点位置
            translateAnimation.setFillEnabled(true);
            translateAnimation.setFillAfter(true);
            //开始执行位移动画
            translateAnimation.startNow();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            jumpType = intent.getIntExtra("numtype", 6);
            type = intent.getIntExtra("type", 0);//判断是否是友盟通知
            if (intent.hasExtra("isFromFollow")) {
                isFromFollow = intent.getBooleanExtra("isFromFollow", false);//1是从关注跳过来
            }

            // With type 0 the room list arrived in the extras; otherwise a notification supplied
            // one live id, a user id and a cover.
            if (type == 0) {
                isFromUmengNotify = false;
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The extra is a list whose first element is the room list itself.
                    ArrayList list = bundle.getParcelableArrayList("videoList");
                    //去除重复数据
                    if (list != null && list.size() > 0) {
                        list = delRepeatList(list);
                    }
                    // Position the caller selected in the unpadded list.
                    currentItem = bundle.getInt("currentItem");
                    if (list != null && list.size() > 0) {
                        liveListBeen = (List<LiveListBean>) list.get(0);
                        if (liveListBeen != null && liveListBeen.size() > 1) {
                            // Wrap-around padding. With rooms [A, B, C] and currentItem 1,
                            // inserting the last room at the front gives [C, A, B, C], and
                            // appending the new index 1 gives [C, A, B, C, A]. currentItem becomes
                            // 2, so it still points at B. The copies are the same objects, not
                            // clones.
                            liveListBeen.add(0, liveListBeen.get(liveListBeen.size() - 1));
                            liveListBeen.add(liveListBeen.size(), liveListBeen.get(1));
                            currentItem++;
                            isChange = true;
                        } else {
                            // A single room gets no padding, so onPageSelected makes no wrap
                            // jumps.
                            isChange = false;
                        }
                    }
                }
            } else {
                isFromUmengNotify = true;
                live_id_form_umeng = intent.getStringExtra("live_id");
                if (intent.hasExtra("user_id")) {
                    String str_user_id = intent.getStringExtra("user_id");
                    // Integer.valueOf throws NumberFormatException if the extra is not a number.
                    userId = Integer.valueOf(str_user_id);
                }
                // Builds a one-entry list from the notification's id, cover and user id, focused
                // at index 0.
                if (liveListBeen == null) {
                    liveListBeen = new ArrayList<>();
                    LiveListBean temp = new LiveListBean();
                    liveListBeen.add(temp);
                    liveListBeen.get(0).setLive_id(live_id_form_umeng);
                    strIntentCover = intent.getStringExtra("cover");
                    liveListBeen.get(0).setCover(strIntentCover);
                    liveListBeen.get(0).setUser_id(userId);
                    currentItem = 0;
                }
            }
        }
    }

    /***
     * 请求直播间信息
     */
    private void initData() {
        // Requests room data for the focused id. The token, when logged in, and the api flag go
        // both into the request and into the map passed to serverhead. The response comes back to
        // objectHttpListener with request code 0.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("https://api.live.example/lives/live/" + liveListBeen.get(currentItem).getLive_id(), RequestMethod.GET);
        Map<String, String> params = new HashMap<String, String>();
        if (null != StaticConstantClass.userInfoBean) {
            params.put("user_token", StaticConstantClass.userInfoBean.getUser_token());
            request.add("user_token", StaticConstantClass.userInfoBean.getUser_token());
        }
        params.put("api", String.valueOf(1));
        request.add("api", String.valueOf(1));
        request = StaticConstantClass.serverhead(request, params);
        CallServer.getRequestInstance().add(context, 0, request, objectHttpListener, true, false);
    }

    /***
     * 加载接口 直播间信息
     */
    private void getLiveInfo() {
        // Skips the request on a null or empty list; currentItem must still be a valid index.
        if (liveListBeen != null && !liveListBeen.isEmpty())
            CallServerUtil.getLiveInfo(this, StaticConstantClass.userInfoBean, liveListBeen.get(currentItem).getLive_id(), objectHttpListener);
    }

    /***
     * 获取背景
     */
    private void getLiveActivity() {
        if (liveListBeen != null && !liveListBeen.isEmpty())
            CallServerUtil.getLiveActivity(this, StaticConstantClass.userInfoBean, liveListBeen.get(currentItem).getLive_id(), objectHttpListener);
    }

    /***
     * 初始化view
     */
    private void initViews() {
        activity_stream_look = (RelativeLayout) findViewById(R.id.activity_stream_look);
        mViewPager = (VerticalViewPager) findViewById(R.id.view_pager);
        rlGuideTipBack = (RelativeLayout) findViewById(R.id.rl_guide_tip_back);
        ivGuideTipBack = (ImageView) findViewById(R.id.iv_guide_tip_back);

        // inflate mRoomContainer
        mRoomContainer = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_cnc_mediaplayer, null);
        // mRoomContainer was inflated with no parent so it can be added to whichever page is
        // showing; its own children are looked up through it rather than through the activity.
        live_room_bg_img = (ImageView) findViewById(R.id.live_room_bg_img);
        closeImg = (ImageView) findViewById(R.id.close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // skin_view and add_player_layout live inside the room container and move with it.
        skin_view = (SkinView) mRoomContainer.findViewById(R.id.skin_view);
        add_player_layout = (LinearLayout) mRoomContainer.findViewById(R.id.add_player_layout);

        // Registered once here and unregistered in onDestroy.
        registerConnectionChangeReceiver();

        Field field = null;
        try {
            // Raises the pager's touch slop to 80 dp through reflection, so a drag must travel
            // further before it becomes a page swipe. If VerticalViewPager itself does not declare
            // the field, the exception is only logged and the default slop stays.
            field = VerticalViewPager.class.getDeclaredField("mTouchSlop");
            field.setAccessible(true);
            try {
                field.setInt(mViewPager, DimensionUtil.dpToPx(context, 80));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set back to true whenever a list is installed, whether by sendData, by onPageSelected or by
     * the end-refresh response.
     */
    private boolean maxList = true;
    /**
     * Recreated whenever the list is replaced, because instantiated pages carry positional ids.
     */
    private PagerAdapter mPagerAdapter;

    /***
     * 管理主页面的方法，监听和进入直播界面
     */
    private void initEvent() {
        mPagerAdapter = new PagerAdapter();
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // maxList is false only after the current room ended while more than three entries
                // were loaded. On the next page change a list held in liveListBeenEnd replaces the
                // current one; otherwise the ended room at mRoomId is dropped and the adapter
                // rebuilt, so the list never keeps a dead room between live ones.
                if (!maxList) {
                    if (liveListBeenEnd != null && liveListBeenEnd.size() > 0) {
                        maxList = true;
                        // The held list becomes the live list and a new empty holder replaces it.
                        // isChange follows the size, since a padded list has more than two
                        // entries.
                        liveListBeen = liveListBeenEnd;
                        liveListBeenEnd = new ArrayList<>();
                        isChange = liveListBeen.size() > 2;
                        mPagerAdapter = new PagerAdapter();
                        mViewPager.setAdapter(mPagerAdapter);
                        mViewPager.setCurrentItem(isChange ? 1 : 0, false);
                        mRoomId = -1;
                        return;
                    }
                    if (liveListBeen != null && liveListBeen.size() > 0) {
                        maxList = true;
                        // Removes the ended room unless it sits at the trailing copy's index.
                        if (mRoomId >= 0 && mRoomId <= liveListBeen.size() - 2) {
                            liveListBeen.remove(mRoomId);//删除移除列表页面的数据
                        }
                        if (liveListBeen.size() > 3) {//超过三个时重建适配器
                            isChange = true;
                            mPagerAdapter = new PagerAdapter();
                            mViewPager.setAdapter(mPagerAdapter);
                            // After the removal, pages past the removed index shift down by one.
                            // For example, with 5 entries left and mRoomId 2, landing on 5 gives
                            // 4, which is the trailing copy, so page 1 is shown instead; landing
                            // on 3 gives 2.
                            if (position > mRoomId) {
                                mRoomId = -1;
                                int newPosition = position - 1;
                                if (newPosition == liveListBeen.size() - 1) {
                                    mViewPager.setCurrentItem(1, false);
                                } else {
                                    mViewPager.setCurrentItem(newPosition, false);
                                }
                            } else {
                                mRoomId = -1;
                                // Moving backwards onto the leading copy at 0 jumps to the last
                                // real room at size-2.
                                if (position == 0) {
                                    mViewPager.setCurrentItem(liveListBeen.size() - 2, false);
                                } else {
                                    mViewPager.setCurrentItem(position, false);
                                }
                            }
                        } else if (liveListBeen.size() == 3) {
                            mRoomId = -1;
                            isChange = false;
                            liveListBeen.remove(2);
                            liveListBeen.remove(0);
                            mPagerAdapter = new PagerAdapter();
                            mViewPager.setAdapter(mPagerAdapter);
                            mViewPager.setCurrentItem(0, false);
                        }
                        mRoomId = -1;
                    }
                }

                // Wrap jump at the front: landing on the leading copy shows the last real room.
                // For example, with size 5, landing on 0 moves to 3 and resets mRoomId so that
                // page loads.
                if (isChange && liveListBeen.size() > 2) {
                    if (position < 1) {
                        position = liveListBeen.size() - 2;
                        mCurrentItem = position;

                        currentItem = mCurrentItem;
                        mViewPager.setAdapter(mPagerAdapter);
                        mViewPager.setCurrentItem(position, false);
                        mRoomId = -1;
                    } else if (position > liveListBeen.size() - 2) {
                        if (!isFromFollow) {
                            // A fresh list no longer follows the notification room, so
                            // notification handling stops.
                            isFromUmengNotify = false;
                           getListData(false);
                        } else {
                            mCurrentItem = 1;
                            currentItem = mCurrentItem;
                            mViewPager.setAdapter(mPagerAdapter);
                            mViewPager.setCurrentItem(mCurrentItem, false);
                            mRoomId = -1;
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll marks the activity as past its first room and makes the scrolled
                // position the focus.
                mInit = true;
                mCurrentItem = position;

                currentItem = mCurrentItem;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                Log.e("streamLook", "position:" + position);

                // With padding, pages are handled only while the focus is a real room (1 to
                // size-2), so the copies are not loaded just before onPageSelected jumps away from
                // them.
                if (isChange) {
                    if (!(currentItem < 1 || currentItem > liveListBeen.size() - 2)) {

                        ViewGroup viewGroup = (ViewGroup) page;
                        // A page moving off above the screen (negative offset) that is not the
                        // focus has its video_layout child removed.
                        if (position < 0 && viewGroup.getId() != currentItem) {
                            View find = viewGroup.findViewById(R.id.video_layout);
                            if (find != null) {
                                if (find.getParent() != null && find.getParent() instanceof ViewGroup) {
                                    ((ViewGroup) find.getParent()).removeView(find);
                                }
                            }
                        }

                        // Loads the room only when the focus page is fully settled (offset exactly
                        // 0) and does not already hold the container; setting mRoomId then blocks
                        // repeat loads from later transform calls.
                        if (viewGroup.getId() == currentItem && position == 0 && currentItem != mRoomId) {
                            // A view can have only one parent, so the container is detached from
                            // its previous page before loadVideoAndChatRoom adds it here.
                            if (mRoomContainer.getParent() != null && mRoomContainer.getParent() instanceof ViewGroup) {
                                ((ViewGroup) mRoomContainer.getParent()).removeView(mRoomContainer);
                            }

                            loadVideoAndChatRoom(viewGroup, mCurrentItem);
                            currentViewGroup = viewGroup;
                        }
                    }
                } else {

                    ViewGroup viewGroup = (ViewGroup) page;
                    if (position < 0 && viewGroup.getId() != currentItem) {
                        View find = viewGroup.findViewById(R.id.video_layout);
                        if (find != null) {
                            if (find.getParent() != null && find.getParent() instanceof ViewGroup) {
                                ((ViewGroup) find.getParent()).removeView(find);
                            }
                        }
                    }

                    if (viewGroup.getId() == currentItem && position == 0 && currentItem != mRoomId) {
                        if (mRoomContainer.getParent() != null && mRoomContainer.getParent() instanceof ViewGroup) {
                            ((ViewGroup) mRoomContainer.getParent()).removeView(mRoomContainer);
                        }
                        // With isNoData set, no room is loaded into the single placeholder page.
                        if (!isNoData) {
                            loadVideoAndChatRoom(viewGroup, mCurrentItem);
                            currentViewGroup = viewGroup;
                        }
                    }
                }
            }
        });
        //刷新请求
        if (jumpType != 6 && jumpType != 4 && jumpType != 5 && jumpType != 7 && jumpType != 8) {
            // A caller-supplied list is shown at once. For jump types 4 to 8, including the
            // default 6, a list is requested instead and the pager is set up from the response.
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setCurrentItem(currentItem);
            // Keeps one page built on each side of the current one.
            mViewPager.setOffscreenPageLimit(1);
        } else {//其它地方跳过来进行刷新的地方
            getListData(true);
        }
        // Any touch on the guide tip hides it and stores that the guide is done; returning false
        // leaves the touch unconsumed.
        rlGuideTipBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (rlGuideTipBack != null) {
                    rlGuideTipBack.setVisibility(View.GONE);
                }
                if (ivGuideTipBack != null) {
                    ivGuideTipBack.setImageDrawable(null);
                }
                guideInfoBean = MyShareperference.getGuideInfo(context);
                guideInfoBean.setTurnLive(false);
                MyShareperference.saveGuideInfo(context, guideInfoBean);
                return false;
            }
        });
    }

    /**
     * 获取刷新接口
     * @param b 是否刷新
     */
    private void getListData(boolean b){
        // true asks for the home live page and false for the refresh after a room ended. In both
        // cases the list type is 2 when jumpType is 2 and 1 otherwise, always from page 0.
        if (b) {
            if (jumpType == 2) {//关注
                CallServerUtil.getHomeLivePage(context, StaticConstantClass.userInfoBean, 2, 0, objectHttpListener);
            } else {
                CallServerUtil.getHomeLivePage(context, StaticConstantClass.userInfoBean, 1, 0, objectHttpListener);
            }
        } else {
            if (jumpType == 2) {
                CallServerUtil.getLiveEndRefresh(context, StaticConstantClass.userInfoBean, 2, 0, objectHttpListener);//关注
            } else {
                CallServerUtil.getLiveEndRefresh(context, StaticConstantClass.userInfoBean, 1, 0, objectHttpListener);
            }
        }
    }

    /**
     * 加载chatroom和视频信息
     */
    private void loadVideoAndChatRoom(ViewGroup viewGroup, int position) {
        // Hides the player until a start event shows it again.
        add_player_layout.setVisibility(View.GONE);
        // Copies the room's fields into the activity state that the background, the fragment and
        // the player read.
        showFlag = liveListBeen.get(position).getShow_flag();
        live_high_uri = liveListBeen.get(position).getLive_high_uri();
        cover = liveListBeen.get(position).getCover();
        userId = liveListBeen.get(position).getUser_id();
        live_id = liveListBeen.get(position).getLive_id();

        // A new room starts without the PK background; a later ChangeLiveRoomBgEnent can turn it
        // on.
        showPkBg = false;
        setLiveRoomBg();

        // Only after the first scroll, and with a fragment present, are the first-load timer
        // restarted and the fragment told to close data for the new live id.
        if (!mInit || liveMainFragment == null) {
        } else {
            if(handlerFirst!=null) {
                if(runnableFirst!=null) {
                    handlerFirst.removeCallbacks(runnableFirst);
                }
            }
            // Resets per-room playback state so the old room's pause flag, polling count and retry
            // mode do not carry over.
            isShowPause = false;
            loadingNum = 0;
            isTimeOut15 = false;
            if(handlerFirst!=null) {
                if(runnableFirst!=null) {
                    handler.removeCallbacks(runnableFirst);
                    handlerFirst.postDelayed(runnableFirst, 3000);
                }
            }
            liveMainFragment.closeSomeData(liveListBeen.get(position).getLive_id());
        }
        // The fragment is created once and reused across rooms; paths that set it to null make the
        // next load build a new one.
        if (liveMainFragment == null) {
            addLiveMainFragment();
        }
        isHaveBg = true;
        MobclickAgent.onEvent(StreamLookActivity.this, "100139");
        // isloadUrl records whether this room's stream was started. It stays false when the list
        // entry has no address, which leaves the room-info response to start the player.
        isloadUrl = false;
        currentItem = position;
        isFirstLoad = true;
        isShowPlayManager = false;
        if (liveListBeen != null && liveListBeen.size() > position && !TextUtils.isEmpty(live_high_uri)) {
            try {
                KSYFloatingPlayer.getInstance().refreshPlayUrl(live_high_uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            isloadUrl = true;
        }
        // Room info and skin data are requested for currentItem, which was just set to this
        // position.
        getLiveInfo();
        getLiveActivity();
        if (viewGroup != null) {
            viewGroup.addView(mRoomContainer);
        }

        // Recording the position stops transformPage from loading the same page again.
        mRoomId = position;
    }

    /***
     * 设置直播间背景
     */
    private void setLiveRoomBg() {
        // Priority runs as follows: the PK image first, then a blurred cover when showFlag is 1
        // and a cover exists, otherwise the default background. Glide is bound to the application,
        // so these loads are not tied to this activity's lifecycle.
        if (showPkBg) {
            Glide.with(DBApplication.getInstance()).load(R.drawable.pk_bg).into(live_room_bg_img);
        } else {
            if (!TextUtils.isEmpty(cover)) {
                if (showFlag == 1) {
                    // The cover is blurred with radius 20 before it is shown.
                    Glide.with(DBApplication.getInstance())
                            .load(cover)
                            .dontAnimate()
                            .bitmapTransform(new BlurTransformation(context, 20))
                            .crossFade(10)
                            .into(live_room_bg_img);
                } else {
                    Glide.with(DBApplication.getInstance()).load(R.drawable.live_main_bg).into(live_room_bg_img);
                }
            } else {
                Glide.with(DBApplication.getInstance()).load(R.drawable.live_main_bg).dontAnimate().into(live_room_bg_img);
            }
        }
    }

    /***
     * 主播走了调用方法
     * @param liveEndBeen
     */
    private void initLiveEndUI(LiveEndBeen liveEndBeen) {
        // With mInit false, the next room load skips closing this ended room's data. Orientation
        // returns to portrait and the horizontal flag is cleared, so back presses can leave again.
        mInit = false;
        liveEndUI = new LiveEndUI(activity, liveEndBeen);
        liveEndUI.setLiveEndListern(this);
        isHorizontalScreen=false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /***
     * 加入fragment
     */
    private void addLiveMainFragment() {
        // isDestroyed exists from API 17, hence the version check; on older devices no fragment is
        // added.
        if (getSupportFragmentManager() != null && (Build.VERSION.SDK_INT > 16 && !isDestroyed())) {
            FragmentTransaction mFragmentTrasaction = getSupportFragmentManager().beginTransaction();
            liveMainFragment = LiveMainFragment.newInstance(cover, live_id, showFlag, userId);
            // The fragment receives the pager, and the socket is initialised before the fragment
            // is committed.
            liveMainFragment.setViewPager(mViewPager);
            StaticConstantClass.initSocket(this);
            if (liveMainFragment != null && !liveMainFragment.isAdded() && mRoomContainer != null && !isFinishing()) {
                try {
                    mFragmentTrasaction.add(R.id.content_frame_cnc, liveMainFragment);
                    // commitAllowingStateLoss lets the add proceed even after state was saved; any
                    // other exception is dropped and the fragment stays unadded.
                    mFragmentTrasaction.commitAllowingStateLoss();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sees every touch before the children do. A release within 80 px of the press on both
        // axes counts as a tap, and the press point is passed to the fragment. For example, a
        // press at (100, 300) and a release at (150, 340) give deltas of 50 and 40, which is a
        // tap.
        float curX = ev.getX();
        float curY = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://手指按下
                mDownPosX = curX;
                mDownPosY = curY;
                break;
            case MotionEvent.ACTION_UP://手指抬起
                float deltaX = Math.abs(curX - mDownPosX);
                float deltaY = Math.abs(curY - mDownPosY);
                MobclickAgent.onEvent(context,"100069");
                //将点击位置传递给fragment
                if (deltaX < 80 && deltaY < 80) {
                    if (liveMainFragment != null) {
                        liveMainFragment.clickLocation((int) mDownPosX, (int) mDownPosY);
                    }
                }
                break;
        }
        try {
            // Exceptions from normal dispatch are swallowed and the event is reported as
            // unhandled.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    private float mDownPosX;
    private float mDownPosY;
    private static final int GET_FILE_RECODING_CURRENT_DURATION = 1;
    private boolean isloadUrl=false;

    /**
     * Only stores the address; the caller restarts the player.
     */
    private void initRtmp(String uri) {
        live_high_uri = uri;
    }

    /**
     * Retry mode: set after a playback error, it makes the next room-info response that has an
     * address restart the player directly.
     */
    protected boolean isTimeOut15;

    /**
     * Each page is an empty room item, or the live-end view when isNoData is set. The id set to
     * its position is how transformPage finds the focus page and how destroyItem finds the page to
     * remove.
     */
    class PagerAdapter extends android.support.v4.view.PagerAdapter {

        @Override
        public int getCount() {
            // The count includes both wrap-around copies.
            return liveListBeen == null ? 0 : liveListBeen.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            View view = null;
            if (isNoData && liveEndUI != null) {
                // With no data, the live-end view, once created, is the page for every position.
                view = liveEndUI;
            } else {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_room_item, null);
            }
            view.setId(position);
            viewGroup.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // findViewById on the container matches the child whose id equals the position, since
            // instantiateItem set that id.
            container.removeView(container.findViewById(position));
        }
    }
    /***
     * 直播间信息回调
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Every request in this activity reports back here; the switch on what picks the
            // handler, and unknown codes are ignored.
            JSONObject json = response.get();
            switch (what) {
                //取消关注接口返回
                case 112:
                    // Unfollow succeeded when the status is success or the code is 0; the local
                    // info and the live-end view are then updated. An expired login triggers a
                    // re-login that reports back to this listener.
                    try {
                        if ((json.has("status") && json.getString("status").equals("success")) || (json.has("code") && json.getInt("code") == 0)) {
                            T.show(context, "取消关注成功", 0);
                            liveInfoBeen.setFollow(0);
                            liveEndUI.updateFollow(false);
                        } else if (json.has("code") && json.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(StreamLookActivity.this, StaticConstantClass.userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {
                    }
                    break;
                //关注接口返回
                case 111:
                    // Follow succeeded under the same rule as unfollow; the stored follow value
                    // becomes 1 and the live-end view shows followed.
                    try {
                        if ((json.has("status") && json.getString("status").equals("success")) || (json.has("code") && json.getInt("code") == 0)) {
                            T.show(context, "关注成功", 0);
                            liveInfoBeen.setFollow(1);
                            liveEndUI.updateFollow(true);
                        } else if (json.has("code") && json.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(StreamLookActivity.this, StaticConstantClass.userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {
                    }
                    break;
                //获取用户数据
                case 1111:
                    // Re-login result: on success the new token and chat key are stored, and then
                    // either the list (jump types 4 to 8) or the room info is fetched again with
                    // them.
                    try {

                        if (json.has("code") && json.optString("status").equals("success") && json.getInt("code") == 0) {
                            MyShareperference.updateUserToken(StreamLookActivity.this, json.getString("user_token"), json.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(StreamLookActivity.this);

                            if (jumpType == 6 || jumpType == 4 || jumpType == 5  || jumpType == 7 || jumpType == 8) {
                                getListData(true);
                            } else {
                                getLiveInfo();
                            }
                        } else if (json.has("code") && json.getInt("code") == 1) {
                            // Code 1 only shows the server message.
                            T.show(context, json.getString("msg"), 1);

                        } else if (json.has("code") && (json.getInt("code") == BaseDT.Code_TEL_Not_Available || json.getInt("code") == BaseDT.Code_Password_Invalid)) {

                            StaticConstantClass.clearLoginToLogin(activity, StaticConstantClass.userInfoBean, json);
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    break;
                //获取直播间的信息
                case 114:
                    // Room info counts only when the code is 0 and the status is success.
                    try {
                        if ((json.has("code") && json.getString("status").equals("success") && json.getInt("code") == 0)) {
                            MobclickAgent.onEvent(StreamLookActivity.this, "210004");
                            JSONObject jsonObject = json.getJSONObject("data");
                            // fastjson maps the data object onto LiveInfoBeen; a null result ends
                            // handling.
                            liveInfoBeen = JSON.parseObject(jsonObject.toString(), LiveInfoBeen.class);
                            if (liveInfoBeen == null)
                                return;
                            // This local variable shadows the field; the field is reached through
                            // StreamLookActivity.this below.
                            String live_high_uri = liveInfoBeen.getPlayUrl();
                            // In retry mode, a non-empty address restarts the player at once and
                            // returns, skipping the rest of the update; an empty one falls
                            // through.
                            if (isTimeOut15) {

                                if (TextUtils.isEmpty(live_high_uri)) {

                                } else {
                                    isTimeOut15 = false;
                                    initRtmp(live_high_uri);

                                    try {
                                        KSYFloatingPlayer.getInstance().refreshPlayUrl(StreamLookActivity.this.live_high_uri);
                                        isloadUrl = true;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                            } else {
                                // Outside retry mode only the part before '?' is compared, so
                                // addresses that differ only in their query string keep the
                                // current playback, while a different base restarts it. With no
                                // current address nothing restarts here.
                                String newUrl = live_high_uri;

                                if (!TextUtils.isEmpty(newUrl) && !TextUtils.isEmpty(StreamLookActivity.this.live_high_uri)) {
                                    newUrl = newUrl.split("[?]")[0];
                                    String curUrl = StreamLookActivity.this.live_high_uri.split("[?]")[0];
                                    if (!curUrl.equals(newUrl)) {
                                        initRtmp(live_high_uri);
                                        try {
                                            KSYFloatingPlayer.getInstance().refreshPlayUrl(StreamLookActivity.this.live_high_uri);
                                            isloadUrl = true;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // The field takes the new address either way, so later reloads use it.
                            StreamLookActivity.this.live_high_uri = live_high_uri;
                            showFlag = liveInfoBeen.getShowFlag();
                            // For a notification room, the bean at index 1 gets the full server
                            // data when the live ids match.
                            if (isFromUmengNotify) {
                                if (liveListBeen != null && liveListBeen.size() > 2) {
                                    if (liveInfoBeen.getLiveId().equals(live_id_form_umeng)) {
                                        liveListBeen.get(1).setLive_id(liveInfoBeen.getLiveId());
                                        liveListBeen.get(1).setCover(liveInfoBeen.getCover());
                                        liveListBeen.get(1).setUser_id(liveInfoBeen.getUserId());
                                        liveListBeen.get(1).setLive_high_uri(liveInfoBeen.getPlayUrl());
                                        liveListBeen.get(1).setShow_flag(liveInfoBeen.getShowFlag());
                                    }
                                }
                            }
                            // Status 3 means the room is over. The fragment is destroyed, a
                            // live-end bean is built from the room info, and its view goes into
                            // the current page in place of the container.
                            if (liveInfoBeen.getLiveStatus() == 3) {
                                //当开播状态为离线的时候 PlayFragment销毁 并加入结束直播逻辑
                                if (liveMainFragment != null) {
                                    liveMainFragment.destroy();
                                }
                                boolean isFollow = false;
                                if (liveInfoBeen.getFollow() == 1) {
                                    isFollow = true;
                                }
                                LiveEndBeen liveEndBeen = new LiveEndBeen();
                                liveEndBeen.anchorId = liveInfoBeen.getAnchorId();
                                liveEndBeen.cover = liveInfoBeen.getCover();
                                liveEndBeen.headimg = liveInfoBeen.getHeadImg();
                                liveEndBeen.isFollow = isFollow;
                                liveEndBeen.isLiver = false;
                                liveEndBeen.showFlag = showFlag;
                                liveEndBeen.title = liveInfoBeen.getTitle();
                                liveEndBeen.name = liveInfoBeen.getUserName();
                                liveEndBeen.userSign = "";
                                initLiveEndUI(liveEndBeen);
                                if (mRoomContainer.getParent() != null && mRoomContainer.getParent() instanceof ViewGroup) {
                                    ((ViewGroup) mRoomContainer.getParent()).removeView(mRoomContainer);
                                }
                                if (currentViewGroup != null) {
                                    currentViewGroup.addView(liveEndUI);
                                }
                                // Padding is turned off. With three entries, meaning one real
                                // room, the copies are dropped and the adapter refreshed; with
                                // more, maxList false defers the rebuild to the next page change.
                                isChange = false;
                                if (liveListBeen.size() == 3) {
                                    liveListBeen.remove(2);
                                    liveListBeen.remove(0);
                                    mPagerAdapter.notifyDataSetChanged();
                                } else if (liveListBeen.size() > 3) {
                                    maxList = false;
                                }
                            } else {
                                // A live room with a play address passes its info to the fragment,
                                // and starts the player if this room's stream was not started yet.
                                if (liveMainFragment != null && liveInfoBeen != null && liveInfoBeen.getPlayUrl() != null && liveInfoBeen.getPlayUrl().length() > 0) {
                                    liveMainFragment.setLiveInfoData(liveInfoBeen);
                                    if (live_high_uri != null && !isloadUrl) {


                                        try {
                                            KSYFloatingPlayer.getInstance().refreshPlayUrl(live_high_uri);
                                            isloadUrl = true;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else if (json.has("code") && json.getInt("code") == BaseDT.Code_Login_Status_Invalid) {//过期

                            MyShareperference.loginAgain(StreamLookActivity.this, StaticConstantClass.userInfoBean, objectHttpListener);
                        } else if (json.has("code") && json.getInt("code") == 40005) {
                            String msg = "";
                            if (json.has("msg")) {
                                msg = json.optString("msg");
                            }
                            KickUserEvent event = new KickUserEvent();
                            event.msg = msg;
                            EventBus.getDefault().post(event);
                            StreamLookActivity.this.finish();
                        } else {
                            MobclickAgent.onEvent(StreamLookActivity.this, "100121");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // On success, activity data is parsed; its skins go to the skin view and the whole
                // object goes to the fragment if one exists.
                case 115:
                    try {
                        if (json.has("code") && json.getString("status").equals("success") && json.getInt("code") == 0) {
                            JSONObject jsonObject = json.getJSONObject("data");
                            liveActivityBeen = JSON.parseObject(jsonObject.toString(), LiveActivityBeen.class);
                            skin_view.setSkinData(liveActivityBeen.skinImgs);
                            if (liveMainFragment != null) {
                                liveMainFragment.setLiveActivityData(liveActivityBeen);
                            }
                        } else if (json.has("code") && json.getInt("code") == BaseDT.Code_Login_Status_Invalid) {//过期

                            MyShareperference.loginAgain(StreamLookActivity.this, StaticConstantClass.userInfoBean, objectHttpListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //获取刷新直播列表
                case 137:
                    // A refresh list built around the notification room.
                    try {
                        if ((json.has("status") && json.getString("status").equals("success")) || (json.has("code") && json.getInt("code") == 0)) {
                            JSONArray jsonArray = json.getJSONArray("live_list");
                            // Needs at least two rooms; otherwise the current list is kept and
                            // shown from index 0.
                            if (jsonArray.length() > 1) {
                                if (liveListBeen == null) {
                                    liveListBeen = new ArrayList<>();
                                } else {
                                    liveListBeen.clear();
                                }
                                // Two placeholders go first: index 0 will mirror the last room and
                                // index 1 will hold the notification room.
                                temp = new LiveListBean();
                                liveListBeen.add(temp);
                                liveListBeen.add(new LiveListBean());
                                liveListBeen.addAll(JSON.parseArray(jsonArray.toString(), LiveListBean.class));
                                LiveListBean temp_bean = null;
                                if (liveListBeen != null && liveListBeen.size() > 2) {
                                    // If the notification room is in the response, it is taken out
                                    // so it can be placed at index 1.
                                    for (int i = 2; i < liveListBeen.size(); i++) {
                                        if (liveListBeen.get(i).getLive_id().equals(live_id_form_umeng)) {
                                            temp_bean = liveListBeen.get(i);
                                            liveListBeen.remove(i);
                                            break;
                                        }
                                    }
                                }
                                // For example, a response [X, Y, N] with N as the notified id
                                // gives [_, _, X, Y, N]. After N is removed, index 0 takes Y's id
                                // and cover and index 1 becomes N: [Y', N, X, Y]. The appended
                                // copy of N makes [Y', N, X, Y, N'], and the pager opens on N.
                                liveListBeen.get(0).setLive_id(liveListBeen.get(liveListBeen.size() - 1).getLive_id());
                                liveListBeen.get(0).setCover(liveListBeen.get(liveListBeen.size() - 1).getCover());

                                if (temp_bean != null) {
                                    liveListBeen.set(1, temp_bean);
                                } else {

                                    // If the room is absent from the response, index 1 is filled
                                    // from the notification's id and cover.
                                    liveListBeen.get(1).setLive_id(live_id_form_umeng);
                                    liveListBeen.get(1).setCover(strIntentCover);
                                }
                                if (liveListBeen != null && liveListBeen.size() > 2) {
                                    temp = new LiveListBean();
                                    liveListBeen.add(temp);
                                    liveListBeen.get(liveListBeen.size() - 1).setLive_id(live_id_form_umeng);
                                    liveListBeen.get(liveListBeen.size() - 1).setCover(strIntentCover);
                                    isChange = true;
                                } else {
                                    isChange = false;
                                }
                                mViewPager.setAdapter(mPagerAdapter);

                                mViewPager.setCurrentItem(1);
                                mViewPager.setOffscreenPageLimit(1);
                            } else {
                                mViewPager.setAdapter(mPagerAdapter);
                                mViewPager.setCurrentItem(0);
                                mViewPager.setOffscreenPageLimit(1);
                            }
                            // From here on, later logic treats the activity as holding a list
                            // rather than fetching one.
                            jumpType = 1;
                        } else if (json.has("code") && json.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(StreamLookActivity.this, StaticConstantClass.userInfoBean, objectHttpListener);
                        } else {
                            jumpType = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // List fetched after a room ended; it is built in liveListBeenEnd with the same
                // padding.
                case 147:
                    try {
                        if ((json.has("status") && json.getString("status").equals("success")) || (json.has("code") && json.getInt("code") == 0)) {
                            JSONArray jsonArray = json.getJSONArray("live_list");
                            if (jsonArray.length() > 0) {
                                if (liveListBeenEnd == null) {
                                    liveListBeenEnd = new ArrayList<>();
                                } else {
                                    liveListBeenEnd.clear();
                                }
                                // For example, [X, Y, Z] becomes [_, X, Y, Z]; index 0 then takes
                                // Z's id and cover and a copy of X is appended, giving [Z', X, Y,
                                // Z, X']. A single room [X] gives [_, X], and the placeholder is
                                // dropped.
                                temp = new LiveListBean();
                                liveListBeenEnd.add(temp);
                                liveListBeenEnd.addAll(JSON.parseArray(jsonArray.toString(), LiveListBean.class));
                                if (liveListBeenEnd != null && liveListBeenEnd.size() > 2) {
                                    liveListBeenEnd.get(0).setLive_id(liveListBeenEnd.get(liveListBeenEnd.size() - 1).getLive_id());
                                    liveListBeenEnd.get(0).setCover(liveListBeenEnd.get(liveListBeenEnd.size() - 1).getCover());
                                    temp = new LiveListBean();
                                    liveListBeenEnd.add(temp);
                                    liveListBeenEnd.get(liveListBeenEnd.size() - 1).setLive_id(liveListBeenEnd.get(1).getLive_id());
                                    liveListBeenEnd.get(liveListBeenEnd.size() - 1).setCover(liveListBeenEnd.get(1).getCover());
                                } else {

                                    liveListBeenEnd.remove(0);
                                }
                                // With no rebuild pending, the list is installed at once and the
                                // pager opens on the first real room; otherwise it waits for
                                // onPageSelected.
                                if (maxList) {
                                    if (liveListBeen == null) {
                                        liveListBeen = new ArrayList<>();
                                    }
                                    liveListBeen = liveListBeenEnd;
                                    liveListBeenEnd = new ArrayList<>();
                                    isChange = liveListBeen.size() > 2;
                                    if (liveListBeen.size() > 0) {
                                        mPagerAdapter = null;
                                        mPagerAdapter = new PagerAdapter();
                                        mViewPager.setAdapter(mPagerAdapter);
                                        if (isChange) {
                                            mViewPager.setCurrentItem(1, false);
                                        } else {
                                            mViewPager.setCurrentItem(0, false);
                                        }
                                        mRoomId = -1;
                                    }
                                }
                            } else {
                                // An empty response leaves one placeholder page with isNoData set.
                                // instantiateItem shows the live-end view there if one exists, and
                                // transformPage loads no room.
                                isNoData = true;
                                isChange = false;
                                if (liveListBeen == null) {
                                    liveListBeen = new ArrayList<>();
                                } else {
                                    liveListBeen.clear();
                                }
                                temp = new LiveListBean();
                                liveListBeen.add(temp);
                                mViewPager.setAdapter(mPagerAdapter);
                                mRoomId = -1;
                            }
                        } else if (json.has("code") && json.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(context, StaticConstantClass.userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Any failed request leaves retry mode.
            isTimeOut15 = false;
            MobclickAgent.onEvent(StreamLookActivity.this, "100121");
        }
    };

    /**
     * Reads live_high_uri when the delay ends rather than when posted, so an address stored in the
     * meantime is used. It is queued on handler, whose callbacks finish() clears.
     */
    private void reloadPlayer(long time) {
        Handler mHandler = handler;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    KSYFloatingPlayer.getInstance().refreshPlayUrl(StreamLookActivity.this.live_high_uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, time);
    }

    //==============================LiveEndListern=====================

    @Override
    public void changeCamera() {

    }

    @Override
    public void follow() {
        // The result returns to objectHttpListener; liveInfoBeen must already be set by a
        // room-info response.
        CallServerUtil.followUser(this, StaticConstantClass.userInfoBean, null, String.valueOf(liveInfoBeen.getUserId()), objectHttpListener);
    }

    @Override
    public void removeFollow() {
        CallServerUtil.removefollowUser(this, StaticConstantClass.userInfoBean, null, String.valueOf(liveInfoBeen.getUserId()), objectHttpListener);
    }

    @Override
    public void setBeautiful() {

    }

    @Override
    public void isNeedToRefresh(boolean isRefresh) {

    }

    @Override
    public void packupFullScreen() {

    }

    @Override
    public void callBackValue(String live_id, int show_flag) {
        // Jumps to a given live id. If it is found from index 1 on, that index is selected;
        // otherwise a bean with that id is inserted at 2 and selected.
        if (liveListBeen != null) {
            if (liveListBeen.size() > 0) {
                if (liveListBeen.size() != 1) {
                    isRoadJump = false;
                    for (int i = 1; i < liveListBeen.size(); i++) {
                        if (liveListBeen.get(i).getLive_id().equals(live_id)) {
                            isRoadJump = true;
                            mCurrentItem = i;
                            currentItem = mCurrentItem;
                            break;
                        }
                    }
                    if (!isRoadJump) {
                        LiveListBean liveListBean = new LiveListBean();
                        liveListBean.setLive_id(live_id);
                        liveListBean.setCover("");
                        liveListBean.setShow_flag(show_flag);
                        liveListBeen.add(2, liveListBean);
                        mCurrentItem = 2;
                        currentItem = mCurrentItem;
                    }
                } else {
                    // With a single entry, [A] becomes [N, A, N, A], where N is the new id. Index
                    // 2 is the new room, index 0 its copy and index 3 a copy of A, so the real
                    // rooms sit at 1 and 2 and padding is turned on.
                    liveListBeen.add(0, new LiveListBean());
                    liveListBeen.add(new LiveListBean());
                    liveListBeen.add(new LiveListBean());
                    liveListBeen.get(0).setLive_id(live_id);
                    liveListBeen.get(0).setShow_flag(show_flag);
                    liveListBeen.get(0).setCover("");
                    liveListBeen.get(2).setLive_id(live_id);
                    liveListBeen.get(2).setCover("");
                    liveListBeen.get(2).setShow_flag(show_flag);
                    liveListBeen.set(3, liveListBeen.get(1));
                    mCurrentItem = 2;
                    currentItem = mCurrentItem;
                    isChange = true;
                }

                // Resetting mRoomId lets transformPage load the selected page.
                mViewPager.setAdapter(mPagerAdapter);
                mViewPager.setCurrentItem(mCurrentItem, false);
                mRoomId = -1;
            }

        }
    }

    @Override
    public void sendData(List<LiveListBean> list, int pattern, int type) {
        // Installs a list from the fragment with the same padding as initIntent; pattern is the
        // selected position in the unpadded list.
        jumpType = type;
        currentItem = pattern;

        if (list != null && list.size() > 0) {
            if (liveListBeen == null) {
                liveListBeen = new ArrayList<>();
            } else {
                liveListBeen.clear();
            }
            // list.get(0) is the room list itself; the clear above empties the old list object
            // before the field is replaced.
            liveListBeen = (List) list.get(0);
            if (liveListBeen != null && liveListBeen.size() > 1) {
                liveListBeen.add(0, liveListBeen.get(liveListBeen.size() - 1));
                liveListBeen.add(liveListBeen.size(), liveListBeen.get(1));
                currentItem++;
                isChange = true;
            } else {
                isChange = false;
            }
        }

        if (liveListBeen != null) {
            // A position outside the real range 1 to size-2 falls back to 0.
            if ((liveListBeen != null && currentItem > liveListBeen.size() - 2 || currentItem < 1)) {//返回时刷新
                currentItem = 0;
            }
        }
        // Any pending deferred list is set aside; the new list is installed directly.
        maxList = true;
        mPagerAdapter = new PagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(currentItem, false);
        mRoomId = -1;
    }

    @Override
    public void updataFollow(boolean isfollon) {
        if (liveInfoBeen != null) {
            liveInfoBeen.setFollow(isfollon ? 1 : 0);
        }
    }

    @Override
    public void close(int type) {
        // Type 10 calls popPointActivity and starts MainActivity. Other types simply finish when
        // findActivityByName reports MainActivity, and otherwise start it first.
        if (type == 10) {
            if (ScreenManager.getScreenManager() != null)
                ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
            startActivity(new Intent(StreamLookActivity.this, MainActivity.class));
            finish();
        } else {

            if (ScreenManager.getScreenManager().findActivityByName(MainActivity.class)) {
                finish();
            } else {
                startActivity(new Intent(StreamLookActivity.this, MainActivity.class));
                finish();
            }
        }
    }

    @Override
    public void messageClose() {
        // The first close while the guide is pending shows the back tip and calls
        // turnGuideRecord(false) instead of leaving. The next close hides the tip, stores that the
        // guide is done and leaves.
        if (guideInfoBean.isTurnLive() && isGuideBack) {
            if (rlGuideTipBack != null) {
                rlGuideTipBack.setVisibility(View.VISIBLE);
            }
            if (ivGuideTipBack != null) {
                ivGuideTipBack.setImageResource(R.drawable.guide_intro_5);
            }
            if (liveMainFragment != null) {
                liveMainFragment.turnGuideRecord(false);
            }
            isGuideBack = false;
        } else {

            if (!isGuideBack) {
                if (rlGuideTipBack != null) {
                    rlGuideTipBack.setVisibility(View.GONE);
                }
                if (ivGuideTipBack != null) {
                    ivGuideTipBack.setImageDrawable(null);
                }
                guideInfoBean = MyShareperference.getGuideInfo(context);
                guideInfoBean.setTurnLive(false);
                MyShareperference.saveGuideInfo(context, guideInfoBean);
            }
            CloseLookLive();
        }
    }

    /***
     * 直播间关闭退出
     */
    private void CloseLookLive() {
        if (liveMainFragment != null) {
            liveMainFragment.destroy();
            liveMainFragment = null;
        }
        if (ScreenManager.getScreenManager().findActivityByName(MainActivity.class)) {
            finish();
        } else {
            startActivity(new Intent(StreamLookActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void isLiveBan(SocketMessageBean socketMessageBean, boolean isFollow) {
        // Follows the same end flow as the room-info status 3 case, but with an empty title and
        // the follow state from the caller. Any list with two or more entries other than three
        // sets maxList false.
        if (liveMainFragment != null) {
            liveMainFragment.destroy();
        }
        LiveEndBeen liveEndBeen = new LiveEndBeen();
        liveEndBeen.anchorId = liveInfoBeen.getAnchorId();
        liveEndBeen.cover = liveInfoBeen.getCover();
        liveEndBeen.headimg = liveInfoBeen.getHeadImg();
        liveEndBeen.isFollow = isFollow;
        liveEndBeen.isLiver = false;
        liveEndBeen.showFlag = showFlag;
        liveEndBeen.title = "";
        liveEndBeen.name = liveInfoBeen.getUserName();
        liveEndBeen.userSign = "";
        initLiveEndUI(liveEndBeen);
        if (mRoomContainer.getParent() != null && mRoomContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRoomContainer.getParent()).removeView(mRoomContainer);
        }
        if (currentViewGroup != null) {
            currentViewGroup.addView(liveEndUI);
        }
        isChange = false;
        if (liveListBeen.size() == 3) {
            liveListBeen.remove(2);
            liveListBeen.remove(0);
            mPagerAdapter.notifyDataSetChanged();
        } else if (liveListBeen.size() >= 2) {
            maxList = false;
        }
    }

    @Override
    public void isShowPause(boolean isShowPause) {
        Logger.d("DBDBDB", "isShowPause------->" + isShowPause);
        this.isShowPause = isShowPause;
    }

    @Override
    public void reconnect() {
        Logger.d("DBDBDB", "------->Override reconnect");
        // Replays the stored address with no delay.
        reloadPlayer(0);
    }

    /***
     * 主播关闭直播
     */
    @Override
    public void endLive(SocketMessageBean socketMessageBean, boolean isFollow) {
        // Unlike the status 3 path, a longer list also requests a refresh list at once; the
        // response is held for the next page change.
        if (liveMainFragment != null) {
            liveMainFragment.destroy();
        }
        LiveEndBeen liveEndBeen = new LiveEndBeen();
        liveEndBeen.anchorId = liveInfoBeen.getAnchorId();
        liveEndBeen.cover = liveInfoBeen.getCover();
        liveEndBeen.headimg = liveInfoBeen.getHeadImg();
        liveEndBeen.isFollow = isFollow;
        liveEndBeen.isLiver = false;
        liveEndBeen.showFlag = showFlag;
        liveEndBeen.title = "";
        liveEndBeen.name = liveInfoBeen.getUserName();
        liveEndBeen.userSign = "";

        initLiveEndUI(liveEndBeen);
        if (mRoomContainer.getParent() != null && mRoomContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRoomContainer.getParent()).removeView(mRoomContainer);
        }
        if (currentViewGroup != null) {
            currentViewGroup.addView(liveEndUI);
        }
        isChange = false;
        if (liveListBeen.size() == 3) {
            liveListBeen.remove(2);
            liveListBeen.remove(0);
            mPagerAdapter.notifyDataSetChanged();
        } else if (liveListBeen.size() > 3) {
            maxList = false;
            getListData(false);
        }
    }

    @Override
    public void openShareView() {
        // Any existing share dialog is removed in the same transaction before the new one is
        // shown, so only one is open.
        if (liveInfoBeen != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Remove any existing fragments with the same tag
            Fragment prev = getSupportFragmentManager().findFragmentByTag("ShareFragment");
            if (prev != null) {
                ft.remove(prev);
            }
            String message = liveInfoBeen.getUserName();
            ShareFragment mShareFragment = ShareFragment.newInstance(message, liveInfoBeen.getLiveId(), liveInfoBeen.getHeadImg(), true, "", 0L);
            // Create and show the dialog.
            mShareFragment.show(ft, "ShareFragment");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the share screen sets isNeedPause. Result 11 reloads the user info and
        // passes the coin count to the fragment. Any other result is forwarded on EventBus as a
        // LoginResultEvent.
        if (requestCode == StaticConstantClass.SHARE_VIEW_OPEN) {
            isNeedPause = true;
        } else if (resultCode == 11) {
            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(context);
            if (data != null) {
                int coin = data.getIntExtra("coin", 0);
                if (liveMainFragment != null)
                    liveMainFragment.updateCoins(coin);
            }
        } else {
            LoginResultEvent loginResultEvent = new LoginResultEvent();
            loginResultEvent.requestCode = requestCode;
            loginResultEvent.resultCode = resultCode;
            loginResultEvent.data = data;
            EventBus.getDefault().post(loginResultEvent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MobclickAgent.onResume(this);
        // Skin and activity data are fetched again each time the activity resumes.
        getLiveActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player keeps running in background mode; EventBus is unregistered so events stop
        // until onStart.
        KSYFloatingPlayer.getInstance().getKSYMediaPlayer(this).runInBackground(true);
        //取消注册EventBus
        EventBus.getDefault().unregister(this);
    }

    private boolean mAudioBackgroundPlay = true;

    @Override
    public void finish() {
        super.finish();
        // All pending posts on handler, including reloads and polling, are dropped so they do not
        // reach the player after exit.
        handler.removeCallbacksAndMessages(null);
        KSYFloatingPlayer.getInstance().stop();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private boolean isHasFrame = false;
    private boolean isRoadJump;
    private boolean isHaveBg = true;
    private boolean isGuideBack = true;
    private boolean isHorizontalScreen = false;

    @Override
    public void onBackPressed() {
        // Back is consumed while the gift view is open.
        if (liveMainFragment != null && (liveMainFragment.giftViewIsOpen())) {
            return;
        }

        // Same two-step guide handling as messageClose: the first back press shows the tip, and
        // the next one hides it and records the guide as done.
        if (guideInfoBean.isTurnLive() && isGuideBack) {
            if (rlGuideTipBack != null) {
                rlGuideTipBack.setVisibility(View.VISIBLE);
            }
            if (ivGuideTipBack != null) {
                ivGuideTipBack.setImageResource(R.drawable.guide_intro_5);
            }
            if (liveMainFragment != null) {
                liveMainFragment.turnGuideRecord(false);
            }
            isGuideBack = false;
        } else {

            if (!isGuideBack) {
                if (rlGuideTipBack != null) {
                    rlGuideTipBack.setVisibility(View.GONE);
                }
                if (ivGuideTipBack != null) {
                    ivGuideTipBack.setImageDrawable(null);
                }
                guideInfoBean = MyShareperference.getGuideInfo(context);
                guideInfoBean.setTurnLive(false);
                MyShareperference.saveGuideInfo(context, guideInfoBean);
            }

            // The activity leaves only when the fragment allows closing or no fragment exists, and
            // not while isHorizontalScreen is set. MainActivity is started first when
            // findActivityByName reports none.
            if (liveMainFragment != null && liveMainFragment.isCloseMethod()) {
                liveMainFragment.destroy();
                liveMainFragment = null;
                if (ScreenManager.getScreenManager().findActivityByName(MainActivity.class) && !isHorizontalScreen) {
                    finish();
                    Log.e("stream退出", "退出");
                } else if (!isHorizontalScreen) {
                    startActivity(new Intent(StreamLookActivity.this, MainActivity.class));
                    finish();
                    Log.e("stream退出", "退出");
                }
            } else if (liveMainFragment == null) {
                if (ScreenManager.getScreenManager().findActivityByName(MainActivity.class) && !isHorizontalScreen) {
                    finish();
                    Log.e("stream退出", "退出");
                } else if (!isHorizontalScreen) {
                    startActivity(new Intent(StreamLookActivity.this, MainActivity.class));
                    finish();
                    Log.e("stream退出", "退出");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases shared static state: gift bitmaps are recycled before their cache is cleared,
        // and flash views drop their bitmaps. After that the socket is disconnected and stored
        // chat entries are deleted.
        StaticConstantClass.curLiveId = null;
        unregisterConnectionChangeReceiver();
        Iterator<Map.Entry<String, Bitmap>> iterator = StaticConstantClass.giftCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Bitmap> next = iterator.next();
            if (next.getValue() != null)
                next.getValue().recycle();
        }
        Iterator<Map.Entry<String, FlashView>> iteratorF = StaticConstantClass.flashViews.entrySet().iterator();
        while (iteratorF.hasNext()) {
            Map.Entry<String, FlashView> next = iteratorF.next();
            if (next.getValue() != null)
                next.getValue().clearBitmap();
        }
        StaticConstantClass.giftCache.clear();
        StaticConstantClass.flashNameList.clear();
        StaticConstantClass.flashViews.clear();
        if (liveMainFragment != null) {
            if (!liveMainFragment.isDetached()) {
                liveMainFragment.destroy();
                liveMainFragment = null;
            }
        }
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnableFirst);
        loadingNum = 0;
        StaticConstantClass.SOCKET_CONNECT = false;
        StaticConstantClass.disconnectSocket();
        clearPillowData();
        // Resets the stored gift counter to 1 and posts GetNewUserFollowEvent.
        MyShareperference.saveGiftCustomerNumber(DBApplication.getInstance(), 1);
        GetNewUserFollowEvent getNewUserFollowEvent = new GetNewUserFollowEvent();
        EventBus.getDefault().post(getNewUserFollowEvent);
    }

    /***
     * 清除本地信息listView
     */
    private void clearPillowData() {
        // The manager is initialised with the application before getInstance, and the database is
        // opened before the talk entries are deleted.
        GiftDBManger.initializeInstance(DBApplication.getInstance());
        GiftDBManger giftDBManger = GiftDBManger.getInstance();
        if (giftDBManger != null) {
            giftDBManger.openDatabase();
            giftDBManger.deleteTalkInfos();
        }
    }

    /**
     * Created on the main thread, so runnables posted to it run there.
     */
    final android.os.Handler handler = new android.os.Handler();
    /**
     * True while the list carries wrap-around copies at both ends.
     */
    private boolean isChange = false;
    /**
     * Set when an end refresh returns no rooms; it makes pages show the live-end view and stops
     * room loads.
     */
    private boolean isNoData = false;
    android.os.Handler handlerFirst = new android.os.Handler();

    /**
     * Waits for the fragment. If one is present, it restarts the fragment and asks the head user
     * list listener to load. Otherwise it retries every 100 ms and finishes after more than 200
     * tries, about 20 s.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (liveMainFragment != null) {
                liveMainFragment.startAgain();
                handler.removeCallbacks(runnable);
                loadingNum = 0;
                if (StaticConstantClass.loadHeadUserListListener != null) {
                    StaticConstantClass.loadHeadUserListListener.loadUserData();
                }
            } else {
                loadingNum++;
                if (loadingNum > 200) {
                    finish();
                } else {
                    handler.postDelayed(this, 100);
                }
            }
        }
    };

    public boolean getFirstLoad() {
        return isFirstLoad;
    }

    Runnable runnableFirst = new Runnable() {
        @Override
        public void run() {
            isFirstLoad = false;
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * The null check keeps a second call from registering another receiver.
     */
    protected void registerConnectionChangeReceiver() {
        if (mConnectionChangeReceiver == null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            mConnectionChangeReceiver = new ConnectionChangeReceiver();
            registerReceiver(mConnectionChangeReceiver, filter);
        }
    }

    /**
     * Nulling the field makes a repeated call do nothing.
     */
    protected void unregisterConnectionChangeReceiver() {
        if (mConnectionChangeReceiver != null) {
            unregisterReceiver(mConnectionChangeReceiver);
            mConnectionChangeReceiver = null;
        }
    }
}
