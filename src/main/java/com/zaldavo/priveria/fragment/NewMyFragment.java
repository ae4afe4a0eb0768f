/*
 * Backs the user's own profile tab: it inflates the layout, binds its views, wires each row to
 * open another screen, and fills the views from a user-info request. initData sends that request
 * only while StaticConstantClass.userInfoBean is set. objectHttpListener parses the reply into
 * personalInfoBean and then calls setOtherInfo to write the views. A refresh runs when the tab
 * becomes visible, on resume while visible, on a RefreshMyEvent, after login or profile-edit
 * results return, and after a successful token re-login. A touch listener stretches the header
 * when the page is pulled down at its top and animates it back on release.
 */
package com.zaldavo.priveria.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.ImmersionFragment;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.PersonalInfoBean;
import com.zaldavo.priveria.event.RefreshMyEvent;
import com.zaldavo.priveria.fragment.livefragment.ReportUserDialog;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.GradeActivity;
import com.zaldavo.priveria.ui.GuardActivity;
import com.zaldavo.priveria.ui.HumanPopularActivity;
import com.zaldavo.priveria.ui.MyBeaActivity;
import com.zaldavo.priveria.ui.MyDynamicActivity;
import com.zaldavo.priveria.ui.MyNewALiCoinsActivity;
import com.zaldavo.priveria.ui.MyTaskActivity;
import com.zaldavo.priveria.ui.NewFansAndFollowActivity;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.ui.PayDetailsActivity;
import com.zaldavo.priveria.ui.SettingActivity;
import com.zaldavo.priveria.ui.VideoAuthenticationActivity;
import com.zaldavo.priveria.ui.VideoAuthenticationNextActivity;
import com.zaldavo.priveria.ui.VipInfoActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToolUtils;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.view.GradeViewLayout;
import com.zaldavo.priveria.view.NumberTextView;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.tools.NetUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMyFragment extends ImmersionFragment {

    /**
     * Used only as the log tag when a login result is logged in onActivityResult.
     */
    private static final String TAG = "NewMyFragment";
    /**
     * Holds the application instance from DBApplication, not the Activity, and is used for
     * intents, toasts and dimension conversion. Calls that need an Activity (login dialog, report
     * dialog) use getActivity() instead.
     */
    private Context context;
    private View view;
    private TextView nameLay, tvTaskNum, tvTaskRed;
    /**
     * Latest parsed user info. It stays null until the first successful info response and is
     * replaced by a new object on each one, so a key missing from a later response leaves the
     * bean's default rather than the old value.
     */
    private PersonalInfoBean personalInfoBean;
    private NumberTextView userId;
    private TextView desc;
    private TextView coins;
    private TextView income;
    private RelativeLayout myAccountLay;
    private RelativeLayout myLevelLay;
    private RelativeLayout settingLay;
    private LinearLayout fansLay;
    private LinearLayout followLay;
    private RelativeLayout myTask;
    private LinearLayout my_vip;
    private RelativeLayout my_live;
    private RelativeLayout my_auth;
    /**
     * Set on the first ACTION_MOVE made while the scroll view is at its top and cleared on
     * ACTION_UP. While it is set, clickY is not re-anchored, so every move is measured from the
     * same start point.
     */
    private boolean mScaling = false;
    private NumberTextView follow;
    private NumberTextView fans;
    private RelativeLayout myPopularLay;
    private ImageView ivGongXianOne;
    private ImageView ivGongXianTwo;
    private ImageView ivGongXianThree;
    private ImageView ivMyBg, vipRankImage;
    private ImageView editBtn;
    private GradeViewLayout iv_grade;
    private ScrollView scroll_view;
    /**
     * Taken from "consumeUrl" in the info response and handed to the account screen. It keeps its
     * previous value when a response lacks that key, and is null before any response arrives.
     */
    private String webUrl;
    /**
     * Read from "authcode" in the info response. The value -10 sends the auth row to the next-step
     * screen, and any other value, including the initial 0, opens the first screen with the code
     * attached.
     */
    private int authCode = 0;
    private RelativeLayout rlHead;
    /**
     * Both parameter objects are fetched again on every touch event. resetImageView uses whichever
     * objects the touch handler fetched last, so it depends on the touch handler having run first.
     */
    private LinearLayout.LayoutParams params;
    private RelativeLayout.LayoutParams imageParams;
    /**
     * Resting header height in pixels, computed from 240 in initViews. The stretch adds to it and
     * the spring-back returns to it.
     */
    private int height;
    /**
     * Raw screen Y at which the current stretch gesture started.
     */
    private int clickY;
    /**
     * Header height captured on release. It is the start value for the spring-back animation.
     */
    private int currentHeight;
    private TextView vipRank, dy_num;
    private RelativeLayout chat_setting_lay, dynamic_layout;
    RelativeLayout my_bea;

    private TextView chat_setting_info;
    private ReportUserDialog chatSettingDialog;
    /**
     * Options for the chat-setting dialog. A chosen index is sent to the server as a string, and
     * the last entry only closes the dialog. The server's "chat_mid" indexes this array directly,
     * so it must stay within its bounds.
     */
    private String[] settingValues = {"无限制", "青铜VIP及以上", "白银VIP及以上", "黄金VIP", "取消"};

    LinearLayout my_guard_item_layout;
    TextView my_guard_task_red;

    /**
     * Dispatches by view id. Only the guard row is handled, opening GuardActivity; any other id
     * does nothing.
     */
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.my_guard_item_layout:
                startActivity(new Intent(getActivity(), GuardActivity.class));
                break;
        }
    }

    /**
     * Left empty because the bar is initialized in setUserVisibleHint each time the tab becomes
     * visible.
     */
    @Override
    public void initImmersionBar() {

    }
    /**
     * Latest visibility hint. onResume refreshes data only while this is true, so a hidden tab
     * does not send requests on resume.
     */
    private boolean isShow;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is recorded on both true and false. Only becoming visible re-applies the
        // immersion bar and triggers a data refresh.
        isShow = isVisibleToUser;
        if (isVisibleToUser) {
            Logger.d("ceshiceshi","----->NewMyFragment isVisibleToUser--->"+isVisibleToUser);
            ImmersionBar.with(this).init();
            initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_new, container, false);
        // Binding happens before any view lookups so that ButterKnife-annotated members are ready;
        // the other views are found by hand in initViews.
        ButterKnife.bind(this, view);
        // The isRegistered guard matters because onCreateView can run again for a recreated view
        // while the fragment stays alive, and EventBus rejects registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // context must be set before initViews, which passes it to DensityUtil, and before
        // initEvent, whose click handlers use it.
        context = DBApplication.getInstance();
        isFirstLoad = false;
        // initViews must run before initEvent, because initEvent attaches listeners to the views
        // that initViews looks up.
        initViews();
        initEvent();
        return view;
    }

    /**
     * Looks up every view by id from the inflated layout, sets the logged-out visibility, caches
     * the screen width and computes the header's resting height.
     */
    private void initViews() {
        nameLay = (TextView) view.findViewById(R.id.name);
        dy_num = (TextView) view.findViewById(R.id.dy_num);
        userId = (NumberTextView) view.findViewById(R.id.user_id);
        editBtn = (ImageView) view.findViewById(R.id.edit);
        desc = (TextView) view.findViewById(R.id.desc);
        myAccountLay = (RelativeLayout) view.findViewById(R.id.my_account);
        myLevelLay = (RelativeLayout) view.findViewById(R.id.my_level);
        settingLay = (RelativeLayout) view.findViewById(R.id.setting_lay);
        myPopularLay = (RelativeLayout) view.findViewById(R.id.rl_popularLay);
        income = (TextView) view.findViewById(R.id.income_number);
        coins = (TextView) view.findViewById(R.id.coins_number);
        followLay = (LinearLayout) view.findViewById(R.id.follow_lay);
        fansLay = (LinearLayout) view.findViewById(R.id.fans_lay);
        follow = (NumberTextView)view.findViewById(R.id.follow);
        fans =(NumberTextView)view.findViewById(R.id.fans);
        ivGongXianOne = (ImageView) view.findViewById(R.id.iv_gongxian_one);
        ivGongXianTwo = (ImageView) view.findViewById(R.id.iv_gongxian_two);
        ivGongXianThree = (ImageView) view.findViewById(R.id.iv_gongxian_three);
        ivMyBg = (ImageView) view.findViewById(R.id.iv_my_bg);
        my_live = (RelativeLayout) view.findViewById(R.id.my_live);
        my_auth = (RelativeLayout) view.findViewById(R.id.my_auth);
        iv_grade = (GradeViewLayout) view.findViewById(R.id.iv_grade);
        myTask = (RelativeLayout) view.findViewById(R.id.my_task);
        tvTaskNum = (TextView) view.findViewById(R.id.tv_task_num);
        my_vip = (LinearLayout) view.findViewById(R.id.my_vip);
        vipRank = (TextView) view.findViewById(R.id.vipRank);
        vipRankImage = (ImageView) view.findViewById(R.id.vipRankImage);
        tvTaskRed = (TextView) view.findViewById(R.id.tv_task_red);
        chat_setting_lay = (RelativeLayout) view.findViewById(R.id.chat_setting_lay);
        chat_setting_info = (TextView) view.findViewById(R.id.chat_setting_info);
        rlHead = (RelativeLayout) view.findViewById(R.id.rl_head);
        scroll_view = (ScrollView) view.findViewById(R.id.scroll_view);
        dynamic_layout = (RelativeLayout) view.findViewById(R.id.dynamic_layout);
        my_bea = (RelativeLayout) view.findViewById(R.id.my_bea);
        // When nobody is logged in, the edit button, id and signature are hidden. initData and a
        // successful login result make them visible again.
        if (StaticConstantClass.userInfoBean == null) {
            editBtn.setVisibility(View.GONE);
            userId.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);
        }
        // The screen width is cached in a shared static the first time any code path finds it
        // still 0, so later reads reuse it.
        if (StaticConstantClass.screenWidth == 0) {
            StaticConstantClass.screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        }
        // Caps the name's width at the cached screen width minus DensityUtil.dip2px(context, 70),
        // keeping room beside it in the header row.
        nameLay.setMaxWidth(StaticConstantClass.screenWidth - DensityUtil.dip2px(context, 70));
        height = DensityUtil.dip2px(context, 240);
    }

    /**
     * Springs the header back from currentHeight to height over 500 ms. Each frame sets both
     * heights to currentHeight - (currentHeight - height) * fraction. With height 720 and
     * currentHeight 780, a fraction of 0.5 gives 780 - 30 = 750, and the final frame gives 720.
     */
    private void resetImageView() {
        // The animated values 0 and 1 are never read; only getAnimatedFraction drives the height.
        ValueAnimator anim = ValueAnimator.ofInt(0, 1);
        anim.setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                params.height = currentHeight - (int) ((currentHeight - height) * fraction);
                imageParams.height = currentHeight - (int) ((currentHeight - height) * fraction);
                // The params must be set back on each view for the new height to take effect in
                // layout.
                rlHead.setLayoutParams(params);
                ivMyBg.setLayoutParams(imageParams);

            }
        });
        anim.start();
    }

    /**
     * The parameter type is Object, so this subscriber receives every event posted on the default
     * bus. The instanceof check keeps only refresh requests, and MAIN delivery lets initData touch
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof RefreshMyEvent) {
            initData();
        }
    }


    private void initEvent() {
        // Pulling down at the top stretches the header; releasing animates it back.
        scroll_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = MotionEventCompat.getActionMasked(event);
                // The params are read fresh from the views on each event, so changes written
                // during a move are what ACTION_UP later reads.
                params = (LinearLayout.LayoutParams) rlHead.getLayoutParams();
                imageParams = (RelativeLayout.LayoutParams) ivMyBg.getLayoutParams();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!mScaling) {
                            // A stretch can only begin when the scroll view is at its very top.
                            // Returning false otherwise lets the ScrollView scroll as usual.
                            if (scroll_view.getScrollY() != 0) {
                                return false;
                            }
                            // Anchors the gesture at the first qualifying move, not at
                            // ACTION_DOWN, so the stretch starts from zero distance.
                            clickY = (int) event.getRawY();
                        }
                        mScaling = true;
                        Log.e("pos:", String.valueOf(event.getRawY()));
                        // Distance pulled since the anchor. For example, with height 720 and a
                        // pull of 100 px, finalHeight is 720 + (int)(0.3 * 100) = 750. The 0.3
                        // factor makes the header grow slower than the finger.
                        int moveY = (int) event.getRawY() - clickY;
                        Log.e("distance:", String.valueOf(moveY));
                        if (moveY > 0) {
                            int finalHeight = height + (int) (0.3f * moveY);
                            params.height = finalHeight;
                            imageParams.height = finalHeight;
                            rlHead.setLayoutParams(params);
                            ivMyBg.setLayoutParams(imageParams);
                            // Returning true consumes the move, so the ScrollView does not scroll
                            // while the header is being stretched.
                            return true;
                        }
                        // A zero or upward move falls through without consuming the event, so the
                        // ScrollView can scroll. mScaling stays true, so pulling down again is
                        // still measured from the same anchor.
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mScaling) {
                            mScaling = false;
                            // The height reached at release becomes the animation start. The
                            // spring-back runs only when that height is positive and a stretch was
                            // in progress.
                            currentHeight = imageParams.height;
                            if (currentHeight > 0)
                                resetImageView();
                        }
                        break;
                }

                return false;
            }
        });

        // The name only reacts when logged out, by offering the login dialog. When logged in,
        // tapping it does nothing.
        nameLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.isNetworkAvailable()) {
                    if (StaticConstantClass.userInfoBean == null)
                        StaticConstantClass.needShowLoginDialog(getActivity());

                } else {
                    T.show(context, context.getString(R.string.network_disable), 1000);
                }

            }
        });
        // Opens the user's own profile screen with isclose set and the user id as a string.
        editBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "100007");
                if (NetUtil.isNetworkAvailable()) {
                    Intent toIntent = null;
                    toIntent = new Intent(context, NewPersonalActivity.class);
                    toIntent.putExtra("isclose", true);
                    // userInfoBean is read here without a null check. The edit button is hidden in
                    // initViews while it is null and is only shown once a user is present.
                    toIntent.putExtra("user_id", String.valueOf(StaticConstantClass.userInfoBean.getUser_id()));
                    startActivity(toIntent);
                } else {
                    T.show(context, context.getString(R.string.network_disable), 1000);
                }
            }
        });

        // Opens the follow list with index 1, versus 0 for the fans row below. Here the user id is
        // passed as getUser_id() returns it, whereas the edit and popularity rows pass it as a
        // String, so receivers read different extra types.
        followLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.isNetworkAvailable()) {
                    if (StaticConstantClass.userInfoBean == null) {
                        StaticConstantClass.needShowLoginDialog(getActivity());
                    } else {
                        Intent intent = new Intent(context, NewFansAndFollowActivity.class);
                        intent.putExtra("index", 1);
                        intent.putExtra("user_id", StaticConstantClass.userInfoBean.getUser_id());
                        startActivity(intent);
                    }
                } else {
                    T.show(context, context.getString(R.string.network_disable), 1000);
                }
            }
        });
        fansLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.isNetworkAvailable()) {
                    if (StaticConstantClass.userInfoBean == null) {
                        StaticConstantClass.needShowLoginDialog(getActivity());
                    } else {
                        Intent intent = new Intent(context, NewFansAndFollowActivity.class);
                        intent.putExtra("index", 0);
                        intent.putExtra("user_id", StaticConstantClass.userInfoBean.getUser_id());
                        startActivity(intent);
                    }
                } else {
                    T.show(context, context.getString(R.string.network_disable), 1000);
                }
            }
        });
        // Opens the coin account screen with webUrl as "H5Url"; that extra is null until an info
        // response has supplied "consumeUrl".
        myAccountLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.isNetworkAvailable()) {
                    if (StaticConstantClass.userInfoBean == null) {
                        StaticConstantClass.needShowLoginDialog(getActivity());

                    } else {
                        MobclickAgent.onEvent(context, "100010");
                        Intent intent = new Intent(context, MyNewALiCoinsActivity.class);
                        intent.putExtra("H5Url", webUrl);
                        startActivity(intent);
                    }
                } else {
                    T.show(context, context.getString(R.string.network_disable), 1000);
                }
            }
        });

        // Settings requires only network access, not a login.
        settingLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable()) {
                    MobclickAgent.onEvent(context, "100013");
                    Intent intent = new Intent(context, SettingActivity.class);
                    startActivity(intent);
                } else {
                    T.show(context, context.getString(R.string.network_disable), 1000);
                }
            }
        });

        // The level screen requires only network access, not a login.
        myLevelLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable()) {
                    MobclickAgent.onEvent(context, "100011");
                    Intent intent = new Intent(context, GradeActivity.class);
                    startActivity(intent);
                } else {
                    T.show(context, context.getString(R.string.network_disable), 1000);
                }
            }
        });
        // The popularity screen requires a login and receives the user id as a string.
        myPopularLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.isNetworkAvailable()) {
                    if (StaticConstantClass.userInfoBean == null)
                        StaticConstantClass.needShowLoginDialog(getActivity());
                    else {
                        MobclickAgent.onEvent(context, "100008");
                        Intent intent = new Intent(context, HumanPopularActivity.class);
                        intent.putExtra("user_id", String.valueOf(StaticConstantClass.userInfoBean.getUser_id()));
                        startActivity(intent);
                    }
                } else {
                    T.show(context, context.getString(R.string.network_disable), 1000);
                }
            }
        });
        // Requires a login and passes the user token. The URL falls back to an empty string when
        // no info response has been parsed yet.
        my_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtil.isNetworkAvailable()) {
                    if (StaticConstantClass.userInfoBean == null) {
                        StaticConstantClass.needShowLoginDialog(getActivity());
                        return;
                    }
                    MobclickAgent.onEvent(context, "100012");
                    Intent intent = new Intent(context, PayDetailsActivity.class);
                    intent.putExtra("type", "living");
                    intent.putExtra("token", StaticConstantClass.userInfoBean.getUser_token());
                    intent.putExtra("url", personalInfoBean == null ? "" : personalInfoBean.getMyLiveUrl());
                    startActivity(intent);
                } else {
                    T.show(context, context.getString(R.string.network_disable), 1000);
                }
            }
        });
        // Guarded by NoDoubleClickListener, and it checks neither network nor login. authCode
        // chooses the target screen: -10 opens the next-step screen with userAuth set; any other
        // value opens the first screen carrying the code.
        my_auth.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent;
                if (authCode == -10) {
                    intent = new Intent(getActivity(), VideoAuthenticationNextActivity.class);
                    intent.putExtra("userAuth", true);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), VideoAuthenticationActivity.class);
                    intent.putExtra("authCode", authCode);
                    startActivity(intent);
                }
            }
        });
        // The task screen requires only network access.
        myTask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable()) {
                    MobclickAgent.onEvent(context, "100082");
                    Intent intent = new Intent(context, MyTaskActivity.class);
                    startActivity(intent);
                } else {
                    T.show(context, context.getString(R.string.network_disable), 1000);
                }
            }
        });
        // The member level and coin extras are attached only when their source objects exist, so
        // VipInfoActivity must cope with them being absent.
        my_vip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable()) {
                    MobclickAgent.onEvent(context, "100083");
                    Intent intent = new Intent(context, VipInfoActivity.class);
                    if (StaticConstantClass.userInfoBean != null)
                        intent.putExtra("member", StaticConstantClass.userInfoBean.getMember());
                    if (personalInfoBean != null)
                        intent.putExtra("coins", personalInfoBean.getCoin());
                    startActivity(intent);

                } else {
                    T.show(context, context.getString(R.string.network_disable), 1000);
                }

            }
        });
        // The dialog and its item listener are created once, on first tap, and the same instance
        // is shown on later taps.
        chat_setting_lay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (settingValues == null || settingValues.length <= 0) return;
                if (chatSettingDialog == null) {
                    chatSettingDialog = new ReportUserDialog(getActivity(), settingValues).builder();
                    chatSettingDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The last item only closes the dialog; no request is sent.
                            if (i == (settingValues.length - 1)) {
                                chatSettingDialog.dismiss();
                                return;
                            }
                            String chatString = settingValues[i];
                            // Sends the chosen index as a string and updates the label at once,
                            // without waiting for the reply. The reply is only turned into a
                            // success or failure toast.
                            CallServerUtil.SetChatInfo(getActivity(), StaticConstantClass.userInfoBean,
                                    String.valueOf(i), objectHttpListener);
                            chat_setting_info.setText(chatString);
                            chatSettingDialog.dismiss();
                        }
                    });
                }
                chatSettingDialog.show();
            }
        });
        // Requires a login but does not check the network. It opens the user's own dynamics with
        // flag "self".
        dynamic_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StaticConstantClass.userInfoBean == null) {
                    StaticConstantClass.needShowLoginDialog(getActivity());
                    return;
                }
                Intent intent = new Intent(getActivity(), MyDynamicActivity.class);
                intent.putExtra("flag", "self");
                intent.putExtra("user_id", StaticConstantClass.userInfoBean.getUser_id());
                startActivity(intent);
            }
        });
        // Opens MyBeaActivity with no login or network check, guarded only against double taps.
        my_bea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), MyBeaActivity.class);
                startActivity(intent);
            }
        });

    }

    private boolean isFirstLoad = true;


    /**
     * Does nothing while logged out. Otherwise it re-shows the views hidden in initViews and
     * requests the user's info; the reply arrives in objectHttpListener.
     */
    public void initData() {
        if (StaticConstantClass.userInfoBean != null) {
            editBtn.setVisibility(View.VISIBLE);
            userId.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            CallServerUtil.newGetUserInfos(getActivity(), StaticConstantClass.userInfoBean, String.valueOf(StaticConstantClass.userInfoBean.getUser_id()), objectHttpListener);
        }

    }

    /**
     * For each of the three request codes handled here, the user is reloaded from preferences
     * first, so StaticConstantClass.userInfoBean reflects any login or token change made by the
     * returning screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == StaticConstantClass.LOGIN_VIEW_OPEN) {
            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(context);
            if (StaticConstantClass.userInfoBean != null) {
                Log.w(TAG, StaticConstantClass.userInfoBean.toString());
                // initData sets the same three views visible; the calls below repeat that after
                // the request has been sent.
                initData();
                editBtn.setVisibility(View.VISIBLE);
                userId.setVisibility(View.VISIBLE);
                desc.setVisibility(View.VISIBLE);
            }

        } else if (requestCode == StaticConstantClass.MODIFY_INFO_OPEN) {
            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(context);
            // With result 1, the returned signature and gender are patched into the current bean.
            // The gender extra defaults to the current gender, so it stays unchanged when absent.
            // initData then fetches a fresh copy that replaces the bean.
            if (resultCode == 1 && data != null && personalInfoBean != null) {
                if (data.getStringExtra("sign") != null)
                    personalInfoBean.setUser_sign(data.getStringExtra("sign"));
                personalInfoBean.setGender(data.getIntExtra("gender", personalInfoBean.getGender()));
            }
            initData();
        } else if (requestCode == StaticConstantClass.MY_COIN_RECHARGE) {
            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(context);
            // With result 11, the returned coin count updates the bean and the coin label
            // directly. It defaults to the current count, and no network refresh follows.
            if (resultCode == 11 && data != null) {
                if (personalInfoBean != null) {
                    personalInfoBean.setCoin(data.getLongExtra("coin", personalInfoBean.getCoin()));
                    coins.setText(personalInfoBean.getCoin() + " 逗米");
                }
            }
        }

    }


    /**
     * Handles all replies sent with this listener, switching on the request's what value. onFailed
     * is empty, so a failed request leaves the views unchanged.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                case 606:
                    try {
                        // Because && binds tighter than ||, this succeeds when status is "success"
                        // or when code is 0; either key alone is enough.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success")
                                || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            T.show(DBApplication.getInstance(), "设置成功!", 500);
                        } else {
                            T.show(DBApplication.getInstance(), "设置失败!", 500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 121:
                    try {
                        // Same success test as above: a "success" status or a code of 0.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success")
                                || jsonObject.has("code") && jsonObject.getInt("code") == 0
                                ) {

                            if (jsonObject.has("data")) {
                                JSONObject json = jsonObject.getJSONObject("data");
                                // A fresh bean is built for each reply, so only keys present in
                                // this reply are set on it.
                                personalInfoBean = new PersonalInfoBean();
                                if (json.has("anchorId")) {
                                    personalInfoBean.setAnchorId(json.getInt("anchorId"));
                                }
                                if (json.has("devoteTop")) {
                                    JSONArray array = json.getJSONArray("devoteTop");
                                    if (array != null) {
                                        String[] values = new String[array.length()];
                                        for (int s = 0; s < array.length(); s++) {
                                            // Each entry's toString is stored, so a non-string
                                            // JSON value is kept as its JSON text.
                                            values[s] = array.get(s).toString();
                                        }
                                        personalInfoBean.setDevoteTop(values);
                                    }
                                }
                                if (json.has("fan_num")) {
                                    personalInfoBean.setFan_num(json.getInt("fan_num"));
                                }
                                if (json.has("follow_num")) {
                                    personalInfoBean.setFollow_num(json.getInt("follow_num"));
                                }
                                if (json.has("headimg")) {
                                    personalInfoBean.setHeadimg(json.getString("headimg"));
                                }
                                if (json.has("user_sign")) {
                                    personalInfoBean.setUser_sign(json.getString("user_sign"));
                                }
                                if (json.has("username")) {
                                    personalInfoBean.setUsername(json.getString("username"));
                                }
                                if (json.has("rank")) {
                                    personalInfoBean.setRank(json.getInt("rank"));
                                }
                                if (json.has("cash")) {
                                    personalInfoBean.setCash(json.getString("cash"));
                                }
                                if (json.has("coin")) {
                                    personalInfoBean.setCoin(json.getLong("coin"));
                                }
                                if (json.has("gender")) {
                                    personalInfoBean.setGender(json.getInt("gender"));
                                }
                                if (json.has("bgimg")) {
                                    personalInfoBean.setBgimg(json.getString("bgimg"));
                                }
                                if (json.has("myLiveUrl")) {
                                    personalInfoBean.setMyLiveUrl(json.getString("myLiveUrl"));
                                }
                                if (json.has("task")) {
                                    personalInfoBean.setTask(json.getInt("task"));
                                }
                                if (json.has("toComplete")) {
                                    personalInfoBean.setToComplete(json.getInt("toComplete"));
                                }
                                if (json.has("member")) {
                                    personalInfoBean.setMember(json.getInt("member"));
                                }
                                if (json.has("guardNum")) {
                                    personalInfoBean.setGuardNum(json.getInt("guardNum"));
                                }
                                if (json.has("consumeUrl"))
                                    webUrl = json.getString("consumeUrl");
                                // The shared static is assigned on every reply, taking webUrl's
                                // current value even when this reply had no "consumeUrl".
                                StaticConstantClass.comesumeH5Url = webUrl;
                                if (json.has("authcode"))
                                    authCode = json.getInt("authcode");
                                if (json.has("trend_num")) {
                                    dy_num.setText(json.getString("trend_num"));
                                }
                                // getInt throws when "chat_mid" is missing or is not an int, and
                                // an index outside settingValues also throws. Either way the catch
                                // below is reached and setOtherInfo is not called, so the views
                                // keep their old values.
                                int chat_mid = json.getInt("chat_mid");
                                chat_setting_info.setText(settingValues[chat_mid]);
                                // Only now do the views change; everything above writes only to
                                // the bean and fields.
                                setOtherInfo();
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // An invalid-login code triggers a re-login that passes this same
                            // listener, so its reply comes back through this switch.
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 1111:
                    try {
                        // Here all three must hold: code is present, status is "success" and code
                        // is 0. optString returns an empty string for a missing status, so that
                        // case fails without throwing.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            // Stores the new token and chat key, reloads the user from
                            // preferences, and refetches the info so the page uses the fresh
                            // token.
                            MyShareperference.updateUserToken(context, jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(context);
                            initData();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            // A code of 1 shows the server's message.
                            T.show(context, jsonObject.getString("msg"), 1);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            // Account-level failure codes clear the login and route the user to
                            // log in again.
                            StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }


        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
        }
    };

    /**
     * Sets the name and loads the header background. The image is skipped when called off the main
     * thread, because Glide.with requires the main thread, while the name is still set.
     */
    public void setUserInfo(String name, String img) {
        nameLay.setText(name);
        if (Util.isOnMainThread()) {
            Glide.with(DBApplication.getInstance()).load(img).crossFade(200).into(ivMyBg);
        }
    }

    /**
     * Loads one contributor avatar, center-cropped and circle-cut with a thin gray border. A
     * random default header image is picked as the placeholder on each call. Nothing is loaded off
     * the main thread.
     */
    public void setPopularImg(ImageView imageView, String url) {
        if (Util.isOnMainThread()) {
            int placeholder = StaticConstantClass.getRandomDefaultHeaderImage();
            Glide.with(DBApplication.getInstance()).load(url).centerCrop().placeholder(placeholder).dontAnimate().transform(new CropCircleBroderTransformation(DBApplication.getInstance(), 0.5f, R.color.gray_color)).into(imageView);
        }
    }

    /**
     * Copies personalInfoBean into the views. Each block checks the bean for null, so calling this
     * before any reply changes nothing.
     */
    private void setOtherInfo() {
        // The signature is written only when it is non-empty, so an empty value leaves the
        // previous text in place.
        if (personalInfoBean != null && personalInfoBean.getUser_sign() != null && personalInfoBean.getUser_sign().length() > 0) {
            desc.setText(personalInfoBean.getUser_sign());
        }
        if (personalInfoBean != null) {
            userId.setText("ID:" + personalInfoBean.getAnchorId());
            // The task count badge shows only for a positive count, for example 3 shows "3" and 0
            // hides it.
            if (personalInfoBean.getTask() > 0) {
                tvTaskNum.setVisibility(View.VISIBLE);
                tvTaskNum.setText("" + personalInfoBean.getTask());
            } else {
                tvTaskNum.setVisibility(View.GONE);
            }
            // The red dot needs both unfinished tasks and LOOK_TASK_LIST still false; once that
            // shared flag is true, the dot stays hidden.
            if (personalInfoBean.getToComplete() > 0 && !StaticConstantClass.LOOK_TASK_LIST) {
                tvTaskRed.setVisibility(View.VISIBLE);
            } else {
                tvTaskRed.setVisibility(View.GONE);
            }
            // Publishes the task count to shared static state for other screens.
            StaticConstantClass.TaskReceive_Count = personalInfoBean.getTask();
            // Follow and fan counts go through ToolUtils.getFormatString with "w" as its second
            // argument rather than being shown raw.
            follow.setText(ToolUtils.getFormatString(personalInfoBean.getFollow_num(),"w"));
            fans.setText(ToolUtils.getFormatString(personalInfoBean.getFan_num(),"w"));
            if (personalInfoBean.getGuardNum() > 0) {
                my_guard_task_red.setVisibility(View.VISIBLE);
                my_guard_task_red.setText(String.valueOf(personalInfoBean.getGuardNum()));
            } else {
                my_guard_task_red.setVisibility(View.GONE);

            }

        }
        // Income and coin labels are both written only when cash is present, so a reply without
        // "cash" leaves the coin label unchanged too.
        if (personalInfoBean != null && personalInfoBean.getCash() != null) {
            income.setText(personalInfoBean.getCash());
            coins.setText(personalInfoBean.getCoin() + " 逗米");
        }
        if (personalInfoBean != null) {
            iv_grade.loadGradeData(personalInfoBean.getRank());
        }
        // Fills the contributor avatars in order: one entry fills the first, two fill the first
        // two, and three or more fill all three, ignoring any beyond. Image views with no matching
        // entry keep whatever they showed before.
        if (personalInfoBean != null && personalInfoBean.getDevoteTop() != null && personalInfoBean.getDevoteTop().length > 0) {
            if (personalInfoBean.getDevoteTop().length == 1) {
                setPopularImg(ivGongXianOne, personalInfoBean.getDevoteTop()[0]);
            } else if (personalInfoBean.getDevoteTop().length == 2) {
                setPopularImg(ivGongXianOne, personalInfoBean.getDevoteTop()[0]);
                setPopularImg(ivGongXianTwo, personalInfoBean.getDevoteTop()[1]);
            } else {
                setPopularImg(ivGongXianOne, personalInfoBean.getDevoteTop()[0]);
                setPopularImg(ivGongXianTwo, personalInfoBean.getDevoteTop()[1]);
                setPopularImg(ivGongXianThree, personalInfoBean.getDevoteTop()[2]);
            }
        }
        if (personalInfoBean != null) {
            // Name and background come from the bean even when they are null, and setUserInfo
            // passes them on as they are.
            setUserInfo(personalInfoBean.getUsername(), personalInfoBean.getBgimg());
            int member = personalInfoBean.getMember();
            String text;
            // Member levels 1, 2 and 3 map to the three VIP labels; any other value, including 0,
            // shows the plain-user label.
            switch (member) {
                case 1:
                    text = "青铜VIP";
                    break;
                case 2:
                    text = "白银VIP";
                    break;
                case 3:
                    text = "黄金VIP";
                    break;
                default:
                    text = "普通用户";
                    break;
            }
            vipRank.setText(text);
            // The same member value sets the rank icon through the shared helper.
            StaticConstantClass.setUserVipRank(member, vipRankImage);
        }


    }

    @Override
    public void onResume() {
        // Refreshes before the base onResume, and only while the tab is marked visible.
        if (isShow) {
            initData();
        }
        super.onResume();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters when the fragment is destroyed, not when its view is, so events can still
        // reach it between onDestroyView and onDestroy.
        EventBus.getDefault().unregister(this);
    }

}
