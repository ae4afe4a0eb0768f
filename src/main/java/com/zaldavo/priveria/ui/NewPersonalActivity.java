/*
 * Shows one user's profile page: a photo pager, name and stats, tags, badges, guard ranking,
 * recent posts and received gifts, with actions to follow, greet or chat, report, blacklist, copy
 * the ID or open that user's live stream. onResume asks for the blacklist status and the profile.
 * Every server request here reports to objectHttpListener, which switches on the request code. Its
 * profile branch fills the views through initGuardData and setOtherInfo and then requests the gift
 * list, whose branch splits the gifts into pages of eight for a second pager. Scrolling past a
 * threshold cross-fades two headers and tints the status bar, and pulling down at the top
 * stretches the current photo until release animates it back. When the shown user is the logged-in
 * user, the report and follow controls are hidden and several areas open the profile editor
 * instead.
 */
package com.zaldavo.priveria.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.BadgeListAdapter;
import com.zaldavo.priveria.adapter.DynamicOtherImagesGridViewAdapter;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.BadgeBean;
import com.zaldavo.priveria.data.GiftListBean;
import com.zaldavo.priveria.data.PersonalInfoBean;
import com.zaldavo.priveria.event.LoginResultEvent;
import com.zaldavo.priveria.event.RefreshMyEvent;
import com.zaldavo.priveria.fragment.GreetFragment;
import com.zaldavo.priveria.fragment.livefragment.ReportUserDialog;
import com.zaldavo.priveria.listern.ScrollViewListener;
import com.zaldavo.priveria.model.RecentModel;
import com.zaldavo.priveria.model.TagModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.JsonHelper;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.ScreenUtils;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.StatusBarColorUtil;
import com.zaldavo.priveria.utils.StatusBarUtil;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToolUtils;
import com.zaldavo.priveria.utils.UserGiftListView;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.view.GradeViewLayout;
import com.zaldavo.priveria.view.GuardHeadView;
import com.zaldavo.priveria.view.ObservableScrollView;
import com.zaldavo.priveria.view.TagRelativeLayout;
import com.zaldavo.priveria.view.WrapContentHeightViewPager;
import com.zaldavo.priveria.widget.WrapContentLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.tools.NetUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page state lives in fields shared by the anonymous listeners below. personalInfoBean is the
 * last parsed profile. greetNum and statusFlag steer the chat button and the blacklist menu.
 * showImageView, mScalxing and mPosition drive the pull-to-stretch gesture.
 */
public class NewPersonalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The activity itself, kept so the anonymous listeners can pass a Context without qualifying
     * this.
     */
    private Context context = NewPersonalActivity.this;
    public boolean isClose = false;
    private String user_id;//用户ID
    /**
     * Filled from the profile reply's live_id and passed to the stream viewer. It stays empty
     * until a profile has loaded.
     */
    private String strLiveId = "";
    /**
     * Head image URL set in setOtherInfo. It is sent as the stream cover and the chat avatar, and
     * it is saved to preferences when the page shows one's own profile.
     */
    private String strHeadImg = "";

    /**
     * True when the page was opened from a live room. In that case tapping the live badge shows a
     * toast instead of starting another stream viewer.
     */
    private boolean live = false;

    private ImageView backBtn;
    private TextView name;
    private TextView bigUserName;
    private ImageView gender;
    private TextView sign;
    private TextView userId;
    private LinearLayout living;
    private LinearLayout gongxian;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private TextView follows;
    private TextView fans;
    private LinearLayout follow_fans_layout;
    private GradeViewLayout gradeView;
    private ImageView auth;
    private WrapContentHeightViewPager imagesViewPager;
    private LinearLayout signLayout, locationLayout;
    private LinearLayout followUser;
    private TextView followText;
    private ImageView vipRankImage;
    private ImageView report;
    private ImageView black_back;
    private ImageView black_img_report;
    private TextView copy;
    private TextView locationData;

    private TextView cosumeValue;
    private TextView incomeValue;
    private TextView editText;
    private TextView blackEditText;

    private TextView online;
    private TextView location;
    private ImageView locationImage;
    private TextView photoInfo;
    private TextView chat_user;

    /**
     * Gift pages built by initAdapter: entry i holds gifts 8*i to 8*i+7 of giftListBeen, and its
     * size is the gift pager's page count.
     */
    private List<List<GiftListBean>> giftList = new ArrayList<List<GiftListBean>>();
    /**
     * Flat list of the viewed user's gifts, rebuilt from the local gift database each time a gift
     * reply arrives.
     */
    private List<GiftListBean> giftListBeen = new ArrayList<>();
    /**
     * One prebuilt grid view per gift page, in the same order as giftList, handed to the pager as
     * is.
     */
    private List<UserGiftListView> listViews = new ArrayList<UserGiftListView>();
    /**
     * Image URLs for the photo pager. When the profile has no photos, it holds the single
     * background image instead.
     */
    private List<String> photos = new ArrayList<String>();
    private ViewPager viewpagerPersonal;
    private LinearLayout indicatorPersonal;
    /**
     * Page views for the photo pager. setOtherInfo appends one inflated view per photo on each
     * profile reply, and MyPagerAdapter reads them by position.
     */
    private List<View> views = new ArrayList<View>();
    private GiftPagerAdapter giftPagerAdapter = null;
    /**
     * Indicator dot currently drawn as selected, so that the page listener can restore its
     * unselected background when another page is chosen.
     */
    private Button mPreSelectedBt;

    private RelativeLayout bottomHeadLayout, headLayout;
    private LinearLayout scrollLinearLayout, he_guard_layout;
    private ObservableScrollView scroll_view;
    private LinearLayout llNewPersonalGift;

    LinearLayout otherDynamic;
    TextView other_num;
    private LinearLayout badgeLayout;
    private RecyclerView rvBadge;
    GridView grid_view;

    private LinearLayout constellationLayout, ageLayout, relationshipLayout, hometownLayout;
    private TextView constellationData, ageData, relationshipData, hometownData, vocationData;
    private LinearLayout interestsLayout, llFragmentTag;//兴趣爱好
    private LinearLayout vehicleLayout, vocationLayout;
    private ImageView ivVehicle;
    /**
     * Resting height in pixels of the head photo and its container, converted from 360dp in
     * onCreate. The stretch gesture adds to it, and resetImageView animates back to it.
     */
    private int imageHeight;
    private RelativeLayout rl_goto_live;
    private PersonalInfoBean personalInfoBean;
    private int greetNum = 0;
    private BadgeListAdapter badgeAdapter;
    private List<BadgeBean> listBadge;

    /**
     * Photo count for the n/total label. It starts from the intent extra, defaulting to 1, and
     * setOtherInfo replaces it with the real count.
     */
    private int photo_num;
    /**
     * hasAnim enables the header cross-fade only when the content can scroll further than SPACE.
     * scrollHeight is that scroll range and spaceHeight is SPACE in pixels. flag and showWhiteHead
     * stop each direction of the fade from restarting on every scroll event.
     */
    private boolean hasAnim;
    private int screenHeight;
    private int screenWidth;
    private int totalHeight;
    private int scrollHeight;
    private int spaceHeight;
    private boolean flag;
    /**
     * Photo view of the currently selected page. The touch handler stretches it and resetImageView
     * shrinks it back; both do nothing while it is null.
     */
    private ImageView showImageView;
    private ImageView live_img;
    private boolean showWhiteHead;
    private LinearLayout linearLayout;
    /**
     * Remaining pixel width in the current hobby-tag row. addLinearLayout resets it, and
     * createTextView subtracts each tag's width plus a 10dp gap.
     */
    private int layoutWidth;
    private List<TagModel> listHobbies;
    private GuardHeadView guard_head_view;
    private TextView total_guard_txt;
    private boolean chat_in;
    /**
     * A value of 0 from the profile reply hides the greet/chat button.
     */
    private int greet_btn;
    /**
     * Fallback rank sent to the chat screen when no profile has loaded yet.
     */
    private int rank = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_personal);
        // Registered here and unregistered in onDestroy, so onMessageEvent receives posts for the
        // whole lifetime of the activity.
        EventBus.getDefault().register(this);

        // Start mark for the elapsed-time lines that initData and the profile branch print to
        // standard output.
        sysTime = System.currentTimeMillis();

        // Puts the page on the ScreenManager stack, the same stack the live badge handler pops a
        // stream viewer from.
        ScreenManager.getScreenManager().pushActivity(this);
        PushAgent.getInstance(context).onAppStart();
        Intent intent = getIntent();
        // The extras other than user_id are read only when user_id is present. photo_num defaults
        // to 1 until the profile replaces it.
        if (intent != null)
            if (intent.getStringExtra("user_id") != null) {
                user_id = intent.getStringExtra("user_id");
                isClose = intent.getBooleanExtra("isclose", false);
                live = intent.getBooleanExtra("live", false);
                photo_num = intent.getIntExtra("photo_num", 1);
                chat_in = intent.getBooleanExtra("chat_in", false);
            }
        // When the page was opened from a live room, it is pushed onto the ScreenManager stack a
        // second time.
        if (live)
            ScreenManager.getScreenManager().pushActivity(this);
        // initViews must run before initEvent, because initEvent attaches listeners to the views
        // that initViews looks up.
        initViews();
        initEvent();

        // The listeners registered in initEvent read imageHeight only when they fire, which is
        // after onCreate returns.
        imageHeight = DensityUtil.dip2px(context, 360);
    }

    /**
     * Labels shown by the report dialog. The last entry cancels, the second-to-last toggles the
     * blacklist, and the rest are report reasons; showDialog relies on these positions.
     */
    private String[] values;

    /**
     * false builds the menu with the add-to-blacklist label and true with the remove label. The
     * four report reasons and the cancel entry are the same in both.
     */
    private void setMenu(boolean statusFlag) {
        if (!statusFlag) {
            values = new String[]{"垃圾广告", "恶意谩骂", "淫秽色情", "反动政治", "移入黑名单", "取消"};
        } else {
            values = new String[]{"垃圾广告", "恶意谩骂", "淫秽色情", "反动政治", "移出黑名单", "取消"};
        }
    }

    /**
     * Starts as true, so until a blacklist status reply arrives the dialog offers removal.
     */
    private boolean statusFlag = true;//标记 true为加入黑名单 false为移出

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof RefreshMyEvent) {
            if (StaticConstantClass.userInfoBean != null) {
                // 获取黑名单状态
                CallServerUtil.getBlackStatus(this, StaticConstantClass.userInfoBean, user_id, objectHttpListener);
            }
            initData();
        }
    }

    private void initViews() {
        // Binds the views by id. Later code uses these references directly, though some of the
        // layouts are still null-checked before use.
        bottomHeadLayout = (RelativeLayout) findViewById(R.id.bottomHeadLayout);
        headLayout = (RelativeLayout) findViewById(R.id.headLayout);
        scrollLinearLayout = (LinearLayout) findViewById(R.id.scrollLinearLayout);
        rl_goto_live = (RelativeLayout) findViewById(R.id.rl_goto_live);
        scroll_view = (ObservableScrollView) findViewById(R.id.scrollView);
        backBtn = (ImageView) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        gender = (ImageView) findViewById(R.id.gender);
        sign = (TextView) findViewById(R.id.desc);
        userId = (TextView) findViewById(R.id.user_id);
        living = (LinearLayout) findViewById(R.id.living);
        gongxian = (LinearLayout) findViewById(R.id.gongxian);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        follows = (TextView) findViewById(R.id.follow);
        fans = (TextView) findViewById(R.id.fans);
        follow_fans_layout = (LinearLayout) findViewById(R.id.follow_fans_layout);
        gradeView = (GradeViewLayout) findViewById(R.id.gradeView);
        auth = (ImageView) findViewById(R.id.auth);
        imagesViewPager = (WrapContentHeightViewPager) findViewById(R.id.imagesViewPager);
        signLayout = (LinearLayout) findViewById(R.id.signLayout);
        locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
        followUser = (LinearLayout) findViewById(R.id.followUser);
        followText = (TextView) findViewById(R.id.follow_text);
        vipRankImage = (ImageView) findViewById(R.id.vipRankImage);
        report = (ImageView) findViewById(R.id.img_report);
        black_back = (ImageView) findViewById(R.id.black_back);
        black_img_report = (ImageView) findViewById(R.id.black_img_report);
        bigUserName = (TextView) findViewById(R.id.bigUserName);
        copy = (TextView) findViewById(R.id.copy);
        locationData = (TextView) findViewById(R.id.locationData);
        cosumeValue = (TextView) findViewById(R.id.cosumeValue);
        incomeValue = (TextView) findViewById(R.id.incomeValue);
        editText = (TextView) findViewById(R.id.editText);
        blackEditText = (TextView) findViewById(R.id.blackEditText);
        online = (TextView) findViewById(R.id.online);
        location = (TextView) findViewById(R.id.location);
        locationImage = (ImageView) findViewById(R.id.locationImage);
        photoInfo = (TextView) findViewById(R.id.photoInfo);
        chat_user = (TextView) findViewById(R.id.chat_user);
        viewpagerPersonal = (ViewPager) findViewById(R.id.viewpager_personal);
        indicatorPersonal = (LinearLayout) findViewById(R.id.indicator_personal);
        llNewPersonalGift = (LinearLayout) findViewById(R.id.ll_new_personal_gift);
        otherDynamic = (LinearLayout) findViewById(R.id.otherDynamic);
        other_num = (TextView) findViewById(R.id.other_num);
        grid_view = (GridView) findViewById(R.id.grid_view);
        constellationLayout = (LinearLayout) findViewById(R.id.constellationLayout);
        constellationData = (TextView) findViewById(R.id.constellationData);
        ageLayout = (LinearLayout) findViewById(R.id.ageLayout);
        ageData = (TextView) findViewById(R.id.ageData);
        relationshipLayout = (LinearLayout) findViewById(R.id.relationshipLayout);
        relationshipData = (TextView) findViewById(R.id.relationshipData);
        hometownLayout = (LinearLayout) findViewById(R.id.hometownLayout);
        hometownData = (TextView) findViewById(R.id.hometownData);
        interestsLayout = (LinearLayout) findViewById(R.id.interestsLayout);
        llFragmentTag = (LinearLayout) findViewById(R.id.ll_fragment_tag);
        vehicleLayout = (LinearLayout) findViewById(R.id.vehicleLayout);
        ivVehicle = (ImageView) findViewById(R.id.iv_vehicle);
        badgeLayout = (LinearLayout) findViewById(R.id.badgeLayout);
        rvBadge = (RecyclerView) findViewById(R.id.rv_badge);
        vocationLayout = (LinearLayout) findViewById(R.id.vocationLayout);
        vocationData = (TextView) findViewById(R.id.vocationData);
        he_guard_layout = (LinearLayout) findViewById(R.id.he_guard_layout);
        guard_head_view = (GuardHeadView) findViewById(R.id.guard_head_view);
        total_guard_txt = (TextView) findViewById(R.id.total_guard_txt);
        live_img = (ImageView) findViewById(R.id.live_img);

        // Badges are laid out in a single horizontal row.
        rvBadge.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayout.HORIZONTAL, false));

        // Moves the selected style from the previous indicator dot to the one for the new page. It
        // expects one dot per gift page, and initAdapter creates dots only when there is more than
        // one page.
        viewpagerPersonal.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mPreSelectedBt != null) {
                    mPreSelectedBt.setBackgroundResource(R.drawable.user_gift_unselect_bg);
                }
                Button nowModelBt = (Button) indicatorPersonal.getChildAt(position);
                nowModelBt.setBackgroundResource(R.drawable.user_gift_select_bg);
                mPreSelectedBt = nowModelBt;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The page shows one's own profile when the ids match as strings, ignoring case. In that
        // case the report, follow and blacklist controls give way to the two edit buttons, one on
        // each header.
        if (user_id != null && StaticConstantClass.userInfoBean != null &&
                user_id.equalsIgnoreCase(String.valueOf(StaticConstantClass.userInfoBean.getUser_id()))) {
            report.setVisibility(View.GONE);
            followUser.setVisibility(View.GONE);
            black_img_report.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            blackEditText.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        // Recomputed on every layout pass, because the content height changes as the profile, tags
        // and gifts arrive. Example: a 1920px screen with 2800px of content gives scrollHeight
        // 880; at density 3, spaceHeight is 600, so hasAnim turns on. scrollHeight keeps its old
        // value when the content is not taller than the screen.
        scrollLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenHeight = ScreenUtils.getScreenHeight(context);
                screenWidth = ScreenUtils.getScreenWidth(context);
                totalHeight = scrollLinearLayout.getMeasuredHeight();
                if (totalHeight > screenHeight) {
                    scrollHeight = totalHeight - screenHeight;
                }
                spaceHeight = DensityUtil.dip2px(context, SPACE);
                if (scrollHeight > spaceHeight) {
                    hasAnim = true;
                }
            }

        });
        // Cross-fades from headLayout to bottomHeadLayout when the previous scroll position
        // reaches spaceHeight, and back again when it returns to or below spaceHeight. Each fade
        // takes 500ms and tints the status bar along with it.
        scroll_view.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int scrollY, int oldX, int oldY) {
                if (!hasAnim) {
                    return;
                }

                // flag blocks a second fade-in while the white header is showing. The reverse
                // branch requires showWhiteHead, so it runs only after a fade-in has started.
                if (oldY >= spaceHeight && !flag) {
                    flag = true;
                    showWhiteHead = true;
                    ObjectAnimator alphaBottomHeader = ObjectAnimator.ofFloat(bottomHeadLayout, "alpha", 0f, 1f);
                    alphaBottomHeader.setDuration(500);
                    alphaBottomHeader.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // The new header is made visible at the start so the fade from alpha 0
                            // can be seen. The old header is hidden only when the fade finishes.
                            bottomHeadLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            headLayout.setVisibility(View.GONE);
                        }
                    });
                    alphaBottomHeader.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            try {
                                // Builds an ARGB string: black with an alpha that follows the
                                // animation. At fraction 0.5, (int)127.5 is 127, hex 7f, giving
                                // #7f000000. At fraction 0.02 the alpha is 5, hex 5, so the string
                                // 5000000 has seven digits and is padded to 05000000 to keep the
                                // alpha in the top byte.
                                String color = Integer.toHexString((int) (valueAnimator.getAnimatedFraction() * 255)) + "000000";
                                if (color.length() == 7) {
                                    color = "0" + color;
                                }
                                color = "#" + color;
                                StatusBarColorUtil.setStatusBarColor(NewPersonalActivity.this, Color.parseColor(color));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    alphaBottomHeader.start();
                } else if (oldY <= spaceHeight && showWhiteHead) {
                    showWhiteHead = false;
                    flag = false;
                    ObjectAnimator alphaBottomHeader = ObjectAnimator.ofFloat(bottomHeadLayout, "alpha", 1f, 0f);
                    alphaBottomHeader.setDuration(500);
                    alphaBottomHeader.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // On fade-out, the original header comes back only after the white
                            // header is fully transparent.
                            headLayout.setVisibility(View.VISIBLE);
                            bottomHeadLayout.setVisibility(View.GONE);
                        }
                    });
                    alphaBottomHeader.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            try {
                                // Mirror of the fade-in: the alpha runs from 255 down to 0 as the
                                // fraction goes from 0 to 1, with the same zero padding for a
                                // single hex digit.
                                String color = Integer.toHexString((int) ((1 - valueAnimator.getAnimatedFraction()) * 255)) + "000000";
                                if (color.length() == 7) {
                                    color = "0" + color;
                                }
                                color = "#" + color;
                                StatusBarColorUtil.setStatusBarColor(NewPersonalActivity.this, Color.parseColor(color));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    alphaBottomHeader.start();
                }
            }
        });
        // Pull-to-stretch for the current photo, active only while the scroll view is at the top.
        // A stretching move returns true, which consumes it so the scroll view does not scroll as
        // well. Every other event returns false and scrolls normally.
        scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent mEvent) {
                if (showImageView != null) {
                    ViewGroup.LayoutParams params = showImageView.getLayoutParams();
                    final LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) rl_goto_live.getLayoutParams();
                    switch (mEvent.getAction()) {
                        // 手指离开后恢复图片
                        case MotionEvent.ACTION_UP:
                            // Released at the top after a stretch, so the photo animates back to
                            // imageHeight.
                            if (mScalxing && scroll_view.getScrollY() == 0) {
                                mScalxing = false;
                                resetImageView();
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // The first move at scrollY 0 records the anchor. Moves made while the
                            // view is scrolled down do nothing until it reaches the top.
                            if (!mScalxing) {
                                if (scroll_view.getScrollY() != 0)
                                    break;
                                mPosition = mEvent.getY();
                            }
                            mScalxing = true;
                            // The finger's travel is damped to 30 percent: dragging 100px below
                            // the anchor adds 30px to both the photo and rl_goto_live, so they
                            // grow together. A move at or above the anchor gives 0 or less and
                            // falls through without resizing.
                            int value = (int) ((mEvent.getY() - mPosition) * 0.3);
                            if (value > 0) {
                                if (showImageView != null) {
                                    viewParams.height = imageHeight + value;
                                    rl_goto_live.setLayoutParams(viewParams);
                                    params.height = imageHeight + value;
                                    showImageView.setLayoutParams(params);
                                }
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
        gongxian.setOnClickListener(this);
        followUser.setOnClickListener(this);

        // Both back buttons close the page, one on each header. NoDoubleClickListener filters out
        // rapid repeat taps.
        backBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        black_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

        report.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // When needShowLoginDialog returns true, the report dialog is not opened. The
                // report button on the other header opens the dialog without this check.
                if (StaticConstantClass.needShowLoginDialog(NewPersonalActivity.this))
                    return;

                showDialog();
            }
        });
        black_img_report.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showDialog();
            }
        });

        editText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(new Intent(context, ModifyUseInfoActivity.class));
            }
        });
        blackEditText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(new Intent(context, ModifyUseInfoActivity.class));
            }
        });
        copy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Copies the displayed user ID, trimmed, through the platform clipboard service.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(userId.getText().toString().trim());
                T.show(DBApplication.getInstance(), "用户ID已复制!", 1000);
            }
        });
        living.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Acts only when a profile has loaded and it reports on_live as 1.
                if (personalInfoBean != null)
                    if (personalInfoBean.getOn_live() == 1) {
                        if (live) {
                            T.show(context, "当前正在观看直播!", 2000);
                            return;
                        }

                        MobclickAgent.onEvent(context, "100048");

                        if (ScreenManager.getScreenManager() != null) {
                            // Any stream viewer already on the ScreenManager stack is popped
                            // before the new one starts.
                            ScreenManager.getScreenManager().popPointActivity(StreamLookActivity.class);
                        }
                        Intent intent = new Intent(NewPersonalActivity.this, StreamLookActivity.class);
                        // numtype and type are fixed values for this entry point. live_id comes
                        // from the profile reply, and the head image serves as the cover.
                        intent.putExtra("numtype", 5);
                        intent.putExtra("type", 1);
                        intent.putExtra("live_id", strLiveId);
                        intent.putExtra("user_id", user_id);
                        intent.putExtra("cover", strHeadImg);
                        startActivity(intent);
                    }
            }
        });

        follow_fans_layout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // user_id is parsed as a long, so it must be numeric. It is added to the intent
                // only once a profile has loaded.
                if (NetUtil.isNetworkAvailable()) {
                    Intent intent = new Intent(context, NewFansAndFollowActivity.class);
                    intent.putExtra("index", 0);
                    if (personalInfoBean != null) {
                        intent.putExtra("user_id", Long.parseLong(user_id));
                    }
                    startActivity(intent);
                } else {
                    T.show(context, context.getString(R.string.network_disable), 1000);
                }
            }
        });

        // 打招呼
        chat_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StaticConstantClass.needShowLoginDialog(NewPersonalActivity.this))
                    return;

                // A greetNum of 0 opens the greet dialog. Any other value opens the chat screen
                // and passes greetNum along as num.
                if (greetNum == 0) {
                    // 弹出打招呼
                    FragmentTransaction ftGreet = getSupportFragmentManager().beginTransaction();
                    // Removing any dialog already registered under the same tag, in the same
                    // transaction, keeps two greet dialogs from stacking.
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("GreetFragment");
                    if (prev != null) {
                        ftGreet.remove(prev);
                    }
                    // Create and show the dialog.
                    GreetFragment newFragment = new GreetFragment();
                    newFragment.show(ftGreet, "GreetFragment");
                } else {
                    // 私信
                    MobclickAgent.onEvent(context, "100162");
                    Intent intent = new Intent(NewPersonalActivity.this, ChatActivity.class);
                    intent.putExtra("chatName", name.getText().toString().trim());
                    intent.putExtra("chatId", user_id);
                    intent.putExtra("fromPersonPage", true);
                    // rank falls back to the field's initial 0 when no profile has loaded.
                    if (personalInfoBean == null) {
                        intent.putExtra("rank", rank);
                    } else {
                        intent.putExtra("rank", personalInfoBean.getRank());
                    }
                    intent.putExtra("headimg", strHeadImg);
                    intent.putExtra("num", greetNum);
                    startActivity(intent);
                }
            }
        });

        imagesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // The label is 1-based: selecting page 0 of 4 shows 1/4. showImageView follows the
                // selected page so the stretch gesture acts on the photo that is on screen.
                photoInfo.setText(String.valueOf(arg0 + 1) + "/" + String.valueOf(photo_num));
                showImageView = (ImageView) views.get(arg0).findViewById(R.id.head);
                // Only the first photo gets a click handler, and it opens the editor only on one's
                // own profile.
                if (arg0 == 0) {
                    if (showImageView != null) {
                        showImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (StaticConstantClass.userInfoBean != null &&
                                        user_id.equalsIgnoreCase(String.valueOf(StaticConstantClass.userInfoBean.getUser_id()))) {
                                    startActivity(new Intent(context, ModifyUseInfoActivity.class));
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // The name, signature, location, interests and job areas open the profile editor only on
        // one's own profile; on anyone else's they do nothing.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StaticConstantClass.userInfoBean != null &&
                        user_id.equalsIgnoreCase(String.valueOf(StaticConstantClass.userInfoBean.getUser_id())))
                    startActivity(new Intent(context, ModifyUseInfoActivity.class));
            }
        });

        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StaticConstantClass.userInfoBean != null &&
                        user_id.equalsIgnoreCase(String.valueOf(StaticConstantClass.userInfoBean.getUser_id())))
                    startActivity(new Intent(context, ModifyUseInfoActivity.class));
            }
        });

        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StaticConstantClass.userInfoBean != null &&
                        user_id.equalsIgnoreCase(String.valueOf(StaticConstantClass.userInfoBean.getUser_id())))
                    startActivity(new Intent(context, ModifyUseInfoActivity.class));
            }
        });

        // The recent-posts header and every grid cell open the same list of this user's posts.
        // user_id must parse as a long.
        otherDynamic.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(NewPersonalActivity.this, MyDynamicActivity.class);
                intent.putExtra("flag", "other");
                intent.putExtra("user_id", Long.parseLong(user_id));
                startActivity(intent);
            }
        });

        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewPersonalActivity.this, MyDynamicActivity.class);
                intent.putExtra("flag", "other");
                intent.putExtra("user_id", Long.parseLong(user_id));
                startActivity(intent);
            }
        });

        interestsLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (StaticConstantClass.userInfoBean != null &&
                        user_id.equalsIgnoreCase(String.valueOf(StaticConstantClass.userInfoBean.getUser_id())))
                    startActivity(new Intent(context, ModifyUseInfoActivity.class));
            }
        });

        vocationLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (StaticConstantClass.userInfoBean != null &&
                        user_id.equalsIgnoreCase(String.valueOf(StaticConstantClass.userInfoBean.getUser_id())))
                    startActivity(new Intent(context, ModifyUseInfoActivity.class));
            }
        });
        // Opens the guard list for this user. The user's name is included once a profile has
        // loaded.
        he_guard_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HeGuardActivity.class);
                intent.putExtra("user_id", user_id);
                if (personalInfoBean != null) {
                    intent.putExtra("user_name", personalInfoBean.getUsername());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Y coordinate where the current stretch began. It is only meaningful while mScalxing is true.
     */
    private float mPosition = 0;
    private boolean mScalxing = false;//是否缩放标志
    /**
     * Scroll distance in dp at which the headers swap. It is converted to spaceHeight on each
     * layout pass.
     */
    private final int SPACE = 200;

    private void resetImageView() {
        if (showImageView != null) {
            final ViewGroup.LayoutParams params = showImageView.getLayoutParams();
            final LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) rl_goto_live.getLayoutParams();
            // The height at release is captured once, and each frame interpolates from it to
            // imageHeight over 500ms. With an imageHeight of 1080 and a release height of 1140,
            // the halfway frame sets both views to 1140 - 60 * 0.5 = 1110.
            final int showHeight = params.height;
            // 属性动画实现（从当前高度恢复到原始高度）
            ValueAnimator anim = ObjectAnimator.ofFloat(0f, 1f).setDuration(500);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float cVal = (Float) valueAnimator.getAnimatedValue();
                    viewParams.height = (int) (showHeight - (showHeight - imageHeight) * cVal);
                    rl_goto_live.setLayoutParams(viewParams);
                    params.height = (int) (showHeight - (showHeight - imageHeight) * cVal);
                    showImageView.setLayoutParams(params);
                }
            });
            anim.start();
        }
    }

    /**
     * statusFlag says whether the user is on the blacklist. The menu label is built from it, and
     * the blacklist item adds when the user is not on it and removes when they are; statusFlag
     * changes only when the server confirms.
     */
    private void showDialog() {
        // The menu and the add-or-remove choice are fixed when the dialog opens. A status reply
        // that arrives while it is open does not change what a tap does.
        setMenu(statusFlag);
        final boolean addToBlack = !statusFlag;

        ReportUserDialog dialog = new ReportUserDialog(context, values).builder();
        dialog.show();
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Positions are matched from the end of the menu: the last entry cancels, the
                // second-to-last toggles the blacklist, and any other entry sends its label as the
                // report reason.
                if (arg2 == dialog.getData().length - 1) {
                    dialog.dismiss();
                    return;
                } else if (arg2 == dialog.getData().length - 2) {
                    if (addToBlack) {
                        //加入黑名单
                        CallServerUtil.addChatBlack(NewPersonalActivity.this, StaticConstantClass.userInfoBean, user_id, objectHttpListener);
                    } else {
                        //移除黑名单
                        CallServerUtil.chatBlackDel(NewPersonalActivity.this, StaticConstantClass.userInfoBean, user_id, objectHttpListener);
                    }
                } else {
                    String s = dialog.getData()[arg2];
                    CallServerUtil.reportUser((Activity) context, StaticConstantClass.userInfoBean, "", user_id, s, objectHttpListener);
                }
                // Every tap other than cancel closes the dialog after sending its request. The
                // result arrives at objectHttpListener.
                dialog.dismiss();
            }
        });
    }

    /**
     * Dispatches replies by request code. Most branches accept either status "success" or code 0,
     * but the gift branch (522) and the report branch (113) need both. Each branch catches its own
     * parse errors, so a malformed reply leaves the page as it was.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject json = response.get();
            switch (what) {
                case 620:
                    try {
                        // Blacklist status reply: a data.status of "1" sets statusFlag to true and
                        // any other value sets it to false. On failure, the server's msg is shown.
                        if ((json.has("status") && json.getString("status").equals("success")) ||
                                (json.has("code") && json.getInt("code") == 0)) {
                            Object object = json.get("data");
                            if (object instanceof JSONObject) {
                                JSONObject jobj = (JSONObject) object;
                                String num = jobj.getString("status");//0为非黑名单 1为被加入黑名单
                                statusFlag = num.equalsIgnoreCase("1");
                                setMenu(!statusFlag);
                            }
                        } else {
                            //查询黑名单状态失败
                            T.show(DBApplication.getInstance(), json.getString("msg"), 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 520:
                    try {
                        // Add-to-blacklist reply: on success, statusFlag becomes true, so the next
                        // dialog offers removal.
                        if ((json.has("status") && json.getString("status").equals("success")) ||
                                (json.has("code") && json.getInt("code") == 0)) {
                            //添加成功
                            T.show(DBApplication.getInstance(), "该用户已被移入黑名单!", 1000);
                            statusFlag = true;
                            setMenu(statusFlag);
                        } else {
                            T.show(DBApplication.getInstance(), json.getString("msg"), 1000);
                        }
                    } catch (JSONException e) {
                    }
                    break;
                case 525:
                    try {
                        // Removal reply: on success, statusFlag becomes false, so the next dialog
                        // offers adding.
                        if ((json.has("status") && json.getString("status").equals("success")) ||
                                (json.has("code") && json.getInt("code") == 0)) {
                            //移除成功
                            T.show(DBApplication.getInstance(), "该用户已被移出黑名单!", 1000);
                            statusFlag = false;
                            setMenu(statusFlag);
                        } else {
                            T.show(DBApplication.getInstance(), json.getString("msg"), 1000);
                        }
                    } catch (JSONException e) {
                    }
                    break;
                case 522:
                    try {
                        // Gift list reply. data.list holds entries with an id and a count. Each id
                        // is looked up in the local gift database, and the stored gift is kept
                        // with the entry's count copied onto it.
                        if (json.getString("status").equals("success") && json.getInt("code") == 0) {
                            // 查询成功
                            if (json.has("data")) {
                                JSONObject jsonObject = json.getJSONObject("data");
                                if (jsonObject != null) {
                                    if (jsonObject.has("list")) {
                                        JSONArray array = jsonObject.getJSONArray("list");
                                        if (array != null && array.length() > 0) {
                                            GiftDBManger.initializeInstance(NewPersonalActivity.this);
                                            GiftDBManger giftDBManger = GiftDBManger.getInstance();
                                            giftDBManger.openDatabase();

                                            // Clearing the list and rebuilding first empties the
                                            // pager, so gifts from an earlier reply are not mixed
                                            // with these.
                                            if (giftListBeen != null) {
                                                giftListBeen.clear();
                                                initAdapter();
                                            }

                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject object = array.getJSONObject(i);
                                                GiftListBean listBean = new GiftListBean();
                                                // An entry without an id keeps a blank GiftListBean.
                                                // A lookup that returns null is dropped.
                                                if (object != null && object.has("id")) {
                                                    listBean = giftDBManger.queryOneGift((int) object.getLong("id"));
                                                }

                                                if (listBean != null) {
                                                    if (object != null && object.has("count")) {
                                                        listBean.setNum(object.getLong("count"));
                                                    }
                                                    giftListBeen.add(listBean);
                                                }
                                            }

                                            llNewPersonalGift.setVisibility(View.VISIBLE);
                                            giftDBManger.closeDatabase();
                                            initAdapter();
                                        } else {
                                            // An empty list hides the gift section. A reply
                                            // without a list leaves the section as it was.
                                            llNewPersonalGift.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 121:
                    try {
                        // Profile reply. The bean is built from data, then the fields that need
                        // extra handling are parsed by hand. hobbies become checked tags, badge
                        // and photos are parsed as JSON arrays, and devoteTop becomes a string
                        // array. greet, live_id, trend_list and greet_btn update the fields and
                        // views they drive.
                        if ((json.has("status") && json.getString("status").equals("success")) ||
                                (json.has("code") && json.getInt("code") == 0)) {
                            // 获取用户信息成功
                            System.out.println("http_response:" + (System.currentTimeMillis() - sysTime));
                            sysTime = System.currentTimeMillis();
                            personalInfoBean = new PersonalInfoBean();
                            JSONObject jsonObject = json.getJSONObject("data");
                            if (jsonObject != null) {
                                personalInfoBean = JsonHelper.fromJsonToJava(jsonObject, PersonalInfoBean.class);
                                if (jsonObject.has("hobbies")) {
                                    // listHobbies is reused and cleared only when hobbies is
                                    // present, so a reply without hobbies keeps the previous tags.
                                    if (listHobbies == null)
                                        listHobbies = new ArrayList<>();
                                    else
                                        listHobbies.clear();

                                    JSONArray array = jsonObject.getJSONArray("hobbies");
                                    if (array != null && array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            TagModel model = new TagModel();
                                            model.checked = 1;
                                            model.title = array.get(i).toString();
                                            listHobbies.add(model);
                                        }
                                    }
                                }

                                if (jsonObject.has("badge")) {
                                    String badgejson = jsonObject.getString("badge");
                                    if (listBadge == null)
                                        listBadge = new ArrayList<>();
                                    else
                                        listBadge.clear();

                                    // listBadge is the same list object the badge adapter holds,
                                    // so refilling it in place and then notifying the adapter
                                    // shows the new badges.
                                    listBadge.addAll(JSON.parseArray(badgejson, BadgeBean.class));

                                    if (listBadge.size() > 0) {
                                        initBadgeAdapter();
                                        if (badgeLayout != null)
                                            badgeLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        if (badgeLayout != null)
                                            badgeLayout.setVisibility(View.GONE);
                                    }
                                }

                                if (jsonObject.has("devoteTop")) {
                                    JSONArray array = jsonObject.getJSONArray("devoteTop");
                                    if (array != null) {
                                        String[] strArr = new String[array.length()];
                                        for (int i = 0; i < array.length(); i++) {
                                            strArr[i] = array.get(i).toString();
                                        }
                                        personalInfoBean.setDevoteTop(strArr);
                                    }
                                }

                                if (jsonObject.has("photos")) {
                                    String photosJson = jsonObject.getString("photos");
                                    List<String> listStr = JSON.parseArray(photosJson, String.class);
                                    // An empty photos array is ignored, so setOtherInfo falls back
                                    // to the background image.
                                    if (listStr != null && listStr.size() > 0) {
                                        personalInfoBean.setPhotos(listStr);
                                    }
                                }

                                // greet decides what a tap on chat_user does. When the reply has
                                // no greet, the previous value stays.
                                if (jsonObject.has("greet"))
                                    greetNum = jsonObject.getInt("greet");
                                if (jsonObject.has("live_id"))
                                    strLiveId = jsonObject.getString("live_id");

                                if (jsonObject.has("trend_list")) {
                                    String trendsJson = jsonObject.getString("trend_list");
                                    List<RecentModel> listRecent = JSON.parseArray(trendsJson, RecentModel.class);
                                    if (listRecent != null && listRecent.size() != 0) {
                                        otherDynamic.setVisibility(View.VISIBLE);
                                        other_num.setText("(" + jsonObject.getString("trend_num") + ")");
                                        grid_view.setNumColumns(5);
                                        grid_view.setHorizontalSpacing(DensityUtil.dip2px(context, 2));
                                        // The grid has five columns and is padded with empty
                                        // models up to five items: two posts get three blanks.
                                        // With five or more posts, the loop runs zero times.
                                        for (int i = 0, length = (5 - listRecent.size()); i < length; i++) {
                                            listRecent.add(new RecentModel());
                                        }
                                        DynamicOtherImagesGridViewAdapter adapter = new DynamicOtherImagesGridViewAdapter(context, listRecent);
                                        grid_view.setAdapter(adapter);
                                    } else {
                                        otherDynamic.setVisibility(View.GONE);
                                    }
                                } else {
                                    otherDynamic.setVisibility(View.GONE);
                                }

                                if (jsonObject.has("greet_btn")) {
                                    greet_btn = jsonObject.getInt("greet_btn");
                                    // Only 0 hides the button. Any other value leaves its
                                    // visibility as it was.
                                    if (greet_btn == 0) {
                                        chat_user.setVisibility(View.GONE);
                                    }
                                }

                                // Elapsed times go to standard output in three marks: network
                                // time, parse time, and view-binding time.
                                System.out.println("http_jiexi:" + (System.currentTimeMillis() - sysTime));
                                sysTime = System.currentTimeMillis();

                                //守护榜信息
                                initGuardData();
                                setOtherInfo();

                                System.out.println("http_setting:" + (System.currentTimeMillis() - sysTime));
                                sysTime = System.currentTimeMillis();
                                getUserGift();
                            }
                        } else if (json.has("code") && json.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(NewPersonalActivity.this, StaticConstantClass.userInfoBean, objectHttpListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 111:
                    try {
                        if ((json.has("status") && json.getString("status").equals("success")) ||
                                (json.has("code") && json.getInt("code") == 0)) {
                            // Follow reply: the button label flips and the fan count rises by one
                            // locally, without reloading the profile.
                            showFollowed();

                            if (personalInfoBean != null) {
                                personalInfoBean.setFan_num(personalInfoBean.getFan_num() + 1);
                                fans.setText(ToolUtils.getFormatString(personalInfoBean.getFan_num(), "w"));
                            }
                        } else {
                            Toast.makeText(DBApplication.getInstance(), "关注失败!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                    }
                    break;
                case 112:
                    try {
                        if ((json.has("status") && json.getString("status").equals("success")) ||
                                (json.has("code") && json.getInt("code") == 0)) {
                            // Unfollow reply: the label flips back and the local fan count drops
                            // by one.
                            showUnFollow();

                            if (personalInfoBean != null) {
                                personalInfoBean.setFan_num(personalInfoBean.getFan_num() - 1);
                                fans.setText(ToolUtils.getFormatString(personalInfoBean.getFan_num(), "w"));
                            }
                        } else {
                            Toast.makeText(DBApplication.getInstance(), "取消关注失败!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                    }
                    break;
                case 113:
                    try {
                        if (json.getString("status").equals("success") && json.getInt("code") == 0) {
                            T.show(context, "举报成功", Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1111:
                    try {
                        // Re-login reply. On success, the new token and chat key are stored, the
                        // logged-in user is reloaded, and the profile and gifts are requested
                        // again. Code 1 shows the server message, and the two credential-failure
                        // codes clear the login and send the user to log in.
                        if ((json.has("code") && json.optString("status").equals("success") && json.getInt("code") == 0)) {
                            MyShareperference.updateUserToken(NewPersonalActivity.this, json.getString("user_token"), json.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(NewPersonalActivity.this);
                            initData();
                            if (StaticConstantClass.userInfoBean != null) {
                                // 获取礼物列表
                                getUserGift();
                            }
                        } else if (json.has("code") && json.getInt("code") == 1) {
                            T.show(context, json.getString("msg"), 1);
                        } else if (json.has("code") && (json.getInt("code") == BaseDT.Code_TEL_Not_Available || json.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            // 需要重新登录或者重启登录
                            StaticConstantClass.clearLoginToLogin(NewPersonalActivity.this, StaticConstantClass.userInfoBean, json);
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

    @Override
    public void onClick(View v) {
        // Handles the two views that use the activity itself as their click listener.
        switch (v.getId()) {
            case R.id.gongxian:
                if (NetUtil.isNetworkAvailable()) {
                    // Without a user_id the contribution list is not opened; an analytics event is
                    // recorded and login is prompted instead.
                    if (user_id == null) {
                        MobclickAgent.onEvent(context, "100040");
                        StaticConstantClass.needShowLoginDialog(this);
                    } else {
                        Intent intent = new Intent(context, ContributeActivity.class);
                        intent.putExtra("user_id", user_id);
                        startActivity(intent);
                    }
                } else {
                    T.show(context, context.getString(R.string.network_disable), 1000);
                }
                break;
            case R.id.followUser://关注&取消关注
                if (StaticConstantClass.needShowLoginDialog(this))
                    return;

                // Only a loaded profile with is_follow 0 sends a follow request. Anything else,
                // including no profile yet, sends an unfollow request. The button label changes
                // only when the reply arrives.
                if (personalInfoBean != null && personalInfoBean.getIs_follow() == 0) {
                    CallServerUtil.followUser(NewPersonalActivity.this, StaticConstantClass.userInfoBean, null, user_id, objectHttpListener);
                } else {
                    CallServerUtil.removefollowUser(NewPersonalActivity.this, StaticConstantClass.userInfoBean, null, user_id, objectHttpListener);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A login result reloads the logged-in user from preferences. Any other result is reposted
        // on EventBus as a LoginResultEvent.
        if (requestCode == StaticConstantClass.LOGIN_VIEW_OPEN) {
            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(context);
        } else {
            LoginResultEvent event = new LoginResultEvent();
            event.requestCode = requestCode;
            event.resultCode = resultCode;
            event.data = data;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Runs on every return to the page, so changes made in the profile editor or after logging
        // in show up. The blacklist status is requested only when someone is logged in.
        if (StaticConstantClass.userInfoBean != null) {
            // 获取黑名单状态
            CallServerUtil.getBlackStatus(this, StaticConstantClass.userInfoBean, user_id, objectHttpListener);
        }
        initData();
    }


    private long sysTime = 0;

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 请求用户信息
     */
    private void initData() {
        // Each call requests the profile anew, and the reply rebuilds the page through
        // setOtherInfo.
        System.out.println("http_request:" + (System.currentTimeMillis() - sysTime));
        sysTime = System.currentTimeMillis();
        CallServerUtil.getFollowUserInfo(NewPersonalActivity.this, StaticConstantClass.userInfoBean, user_id, objectHttpListener);
    }

    private void showUnFollow() {
        // Sets the follow label and, when a profile is loaded, records is_follow 0 so the next tap
        // sends a follow request.
        followText.setText("+ 关注");
        followText.setTextColor(Color.parseColor("#ffffff"));

        if (personalInfoBean != null) {
            personalInfoBean.setIs_follow(0);
        }
    }

    private void showFollowed() {
        // The reverse of showUnFollow, but it writes to personalInfoBean without a null check, so
        // callers need a loaded profile.
        followText.setText("取消关注");
        followText.setTextColor(Color.parseColor("#ffffff"));
        personalInfoBean.setIs_follow(1);
    }

    private void setOtherInfo() {
        // Binds the parsed profile to the views, so personalInfoBean must be non-null. Optional
        // sections are shown when their value is present and non-empty, and hidden otherwise.
        strHeadImg = personalInfoBean.getHeadimg();

        if (personalInfoBean.getIs_follow() == 1) {
            showFollowed();
        } else {
            showUnFollow();
        }

        // With no photos, the background image becomes the single page and the counter keeps its
        // old text. With one photo the counter is blank; with three it reads 1/3.
        if (photos != null) {
            photos.clear();
        }
        if (personalInfoBean.getPhotos() != null && personalInfoBean.getPhotos().size() > 0) {
            photos.addAll(personalInfoBean.getPhotos());
        }

        photo_num = photos.size();
        if (photo_num == 0) {
            photos.add(personalInfoBean.getBgimg());
        } else if (photo_num > 1) {
            photoInfo.setText("1/" + String.valueOf(photo_num));
        } else {
            photoInfo.setText("");
        }
        name.setText(personalInfoBean.getUsername());
        bigUserName.setText(personalInfoBean.getUsername());
        if (personalInfoBean.getUser_sign() != null && personalInfoBean.getUser_sign().length() > 0) {
            sign.setText(personalInfoBean.getUser_sign());
        }
        userId.setText(String.valueOf(personalInfoBean.getAnchorId()));
        follows.setText(ToolUtils.getFormatString(personalInfoBean.getFollow_num(), "w"));
        fans.setText(ToolUtils.getFormatString(personalInfoBean.getFan_num(), "w"));
        gradeView.loadGradeData(personalInfoBean.getRank());


        if (personalInfoBean.getOn_live() == 1) {
            living.setVisibility(View.VISIBLE);
            Glide.with(this).load("file:///android_asset/living.gif").into(live_img);
        } else {
            living.setVisibility(View.GONE);
        }

        if (personalInfoBean.getDevoteTop() == null) {
            gongxian.setVisibility(View.GONE);
        } else {
            gongxian.setVisibility(View.VISIBLE);
            String[] images = personalInfoBean.getDevoteTop();
            // The cases fall through on purpose: three contributors fill img3, img2 and img1, and
            // two fill img2 and img1. A length outside 1 to 3 shows the row with no avatars set.
            switch (images.length) {
                case 3:
                    img3.setVisibility(View.VISIBLE);
                    setImageResource(images[2], img3);
                case 2:
                    img2.setVisibility(View.VISIBLE);
                    setImageResource(images[1], img2);
                case 1:
                    img1.setVisibility(View.VISIBLE);
                    setImageResource(images[0], img1);
            }
        }

        // Gender 1 and 2 each pick an icon; any other value hides the icon.
        if (personalInfoBean.getGender() == 1) {
            gender.setVisibility(View.VISIBLE);
            gender.setImageResource(R.drawable.gender_man);
        } else if (personalInfoBean.getGender() == 2) {
            gender.setVisibility(View.VISIBLE);
            gender.setImageResource(R.drawable.gender_woman);
        } else {
            gender.setVisibility(View.GONE);
        }

        StaticConstantClass.setUserVipRank(personalInfoBean.getMember(), vipRankImage);
        cosumeValue.setText(String.valueOf(personalInfoBean.getCost()) + " 逗米");
        incomeValue.setText(String.valueOf(personalInfoBean.getPopNum()) + " 逗票");

        // A greetNum of -1 labels the button as a private message. Any other value, 0 included,
        // shows the greet label.
        if (greetNum == -1) {
            if (chat_user != null)
                chat_user.setText("私信");
        } else {
            if (chat_user != null)
                chat_user.setText("打招呼");
        }

        // A null or blank location shows a fallback text. The pin icon is made visible in every
        // case.
        String loc = personalInfoBean.getLocation();
        if (loc != null) {
            if (!loc.trim().equalsIgnoreCase("")) {
                locationImage.setVisibility(View.VISIBLE);
                location.setText(loc);
            } else {
                locationImage.setVisibility(View.VISIBLE);
                location.setText("未知星球");
            }
        } else {
            locationImage.setVisibility(View.VISIBLE);
            location.setText("未知星球");
        }

        if (personalInfoBean.getOnline() == 1) {
            online.setText("活跃");
            online.setTextColor(Color.parseColor("#15D60C"));
        } else {
            // Offline users show the time since login_time, which is divided by 1000 before
            // formatting.
            String goneTime = ToolUtils.getTimeInfo(personalInfoBean.getLogin_time() / 1000);
            online.setText(goneTime);
            online.setTextColor(Color.parseColor("#FFFFFF"));
        }
        if (personalInfoBean.getCert() == 1) {
            auth.setVisibility(View.VISIBLE);
        } else {
            auth.setVisibility(View.GONE);
        }

        if (ivVehicle != null) {
            if (personalInfoBean.getRide() != null && personalInfoBean.getRide().length() > 0) {
                Glide.with(context)
                        .load(personalInfoBean.getRide())
                        .dontAnimate()
                        .fitCenter()
                        .placeholder(R.drawable.red_head)
                        .fitCenter()
                        .into(ivVehicle);
                if (vehicleLayout != null)
                    vehicleLayout.setVisibility(View.VISIBLE);
            } else {
                if (vehicleLayout != null)
                    vehicleLayout.setVisibility(View.GONE);
            }
        }

        if (personalInfoBean.getProfession() != null && personalInfoBean.getProfession().trim().length() > 0) {
            vocationData.setText(personalInfoBean.getProfession());
            if (vocationLayout != null)
                vocationLayout.setVisibility(View.VISIBLE);
        } else {
            if (vocationLayout != null)
                vocationLayout.setVisibility(View.GONE);
        }
        if (listHobbies != null && listHobbies.size() > 0) {
            if (interestsLayout != null)
                interestsLayout.setVisibility(View.VISIBLE);

            if (llFragmentTag != null)
                llFragmentTag.removeAllViews();

            for (int i = 0; i < listHobbies.size(); i++) {
                createTextView(listHobbies.get(i), Color.parseColor("#848CF3"));
            }

        } else {
            if (interestsLayout != null)
                interestsLayout.setVisibility(View.GONE);
        }

        // The birthday is parsed as yyyy/MM/dd, and its month and day pick the star sign.
        // Date.getMonth is 0-based, hence the +1.
        if (personalInfoBean.getBirthday() != null && personalInfoBean.getBirthday().length() > 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            Date d1 = null;
            try {
                d1 = format.parse(personalInfoBean.getBirthday().toString());

            } catch (ParseException e) {
                e.printStackTrace();
            }
            String astr = getAstro(d1.getMonth() + 1, d1.getDate());
            constellationData.setText(astr);
            // Date.getYear counts from 1900. With birth year B and current year Y, the test Y - (B
            // - 1900) > 1900 holds when Y > B, and the shown age is Y - B, a difference of
            // calendar years that ignores month and day. A birth year equal to the current year
            // hides the age row.
            int year = getYearByTimeStamp(System.currentTimeMillis());
            int age = year - d1.getYear();
            if (getYearByTimeStamp(System.currentTimeMillis()) - d1.getYear() > 1900) {
                //展示年龄
                if (ageLayout != null)
                    ageLayout.setVisibility(View.VISIBLE);
                ageData.setText(age - 1900 + "");
            } else {
                //隐藏年龄
                if (ageLayout != null)
                    ageLayout.setVisibility(View.GONE);
            }
            if (constellationLayout != null)
                constellationLayout.setVisibility(View.VISIBLE);
        } else {
            //隐藏星座和年龄
            if (constellationLayout != null)
                constellationLayout.setVisibility(View.GONE);
            if (ageLayout != null)
                ageLayout.setVisibility(View.GONE);
        }

        if (personalInfoBean.getEmotion() != null && personalInfoBean.getEmotion().toString().length() > 0) {
            relationshipData.setText(personalInfoBean.getEmotion());

            if (relationshipLayout != null)
                relationshipLayout.setVisibility(View.VISIBLE);
        } else {
            if (relationshipLayout != null)
                relationshipLayout.setVisibility(View.GONE);
        }
        if (personalInfoBean.getLiving() != null && personalInfoBean.getLiving().toString().length() > 0) {
            locationData.setText(personalInfoBean.getLiving());

            if (locationLayout != null)
                locationLayout.setVisibility(View.VISIBLE);
        } else {
            if (locationLayout != null)
                locationLayout.setVisibility(View.GONE);
        }
        if (personalInfoBean.getHome() != null && personalInfoBean.getHome().toString().length() > 0) {
            hometownData.setText(personalInfoBean.getHome());

            if (hometownLayout != null)
                hometownLayout.setVisibility(View.VISIBLE);
        } else {
            if (hometownLayout != null)
                hometownLayout.setVisibility(View.GONE);
        }
        // One page view is inflated per photo, and the adapter reads views by position. The first
        // photo is then sized to the screen width by imageHeight and, on one's own profile, opens
        // the editor when tapped.
        for (int i = 0; i < photos.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.show_images_item, null);
            views.add(view);
        }
        MyPagerAdapter adapter = new MyPagerAdapter(views, photos);
        imagesViewPager.setAdapter(adapter);
        imagesViewPager.setCurrentItem(0);
        showImageView = (ImageView) imagesViewPager.getChildAt(0).findViewById(R.id.head);

        if (showImageView != null) {
            ViewGroup.LayoutParams params = showImageView.getLayoutParams();
            params.width = screenWidth;
            params.height = imageHeight;
            showImageView.setLayoutParams(params);
            showImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StaticConstantClass.userInfoBean != null &&
                            user_id.equalsIgnoreCase(String.valueOf(StaticConstantClass.userInfoBean.getUser_id()))) {
                        startActivity(new Intent(context, ModifyUseInfoActivity.class));
                    }
                }
            });
        }

        // On one's own profile, the stored name and head image are updated from the server copy.
        if (StaticConstantClass.userInfoBean != null && user_id.equalsIgnoreCase(String.valueOf(StaticConstantClass.userInfoBean.getUser_id()))) {
            MyShareperference.updateUserInfoHeadImage(NewPersonalActivity.this, personalInfoBean.getUsername(), strHeadImg);
        }
    }

    private void setImageResource(String img, ImageView image) {
        // Loads an avatar cropped to a circle with a thin gray border, showing a random default
        // head until the image loads.
        int defaultImage = StaticConstantClass.getRandomDefaultHeaderImage();
        Glide.with(DBApplication.getInstance()).load(img).centerCrop().placeholder(defaultImage).dontAnimate()
                .transform(new CropCircleBroderTransformation(context, 0.5f, R.color.gray_color)).into(image);
    }

    /**
     * 守护榜信息
     */
    private void initGuardData() {
        // The guard section is always shown. With no guards, only its heads and its count are
        // hidden.
        he_guard_layout.setVisibility(View.VISIBLE);
        if (personalInfoBean != null) {
            if (personalInfoBean.getGuardNum() > 0) {//守护榜
                guard_head_view.setImgData(32, personalInfoBean.getGid(), personalInfoBean.getGuardImg());
                total_guard_txt.setText("共" + personalInfoBean.getGuardNum() + "人");
            } else {
                guard_head_view.setVisibility(View.GONE);
                total_guard_txt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取用户礼物
     */
    private void getUserGift() {
        CallServerUtil.getUserGift(NewPersonalActivity.this, StaticConstantClass.userInfoBean, user_id, objectHttpListener);
    }


    /**
     * 实例化ViewPager上放的GridView
     */
    private void initAdapter() {
        if (giftListBeen != null && giftListBeen.size() > 0) {
            // Pages hold eight gifts each: count = (size - 1) / 8 + 1, so 8 gifts make 1 page, 9
            // make 2 and 17 make 3.
            int count = (giftListBeen.size() - 1) / 8 + 1;
            giftList.clear();
            listViews.clear();

            for (int i = 0; i < count; i++) {
                List<GiftListBean> list = sortList(i * 8);
                giftList.add(list);

                UserGiftListView view = new UserGiftListView(DBApplication.getInstance(), null);
                view.setListView(list);
                view.setSelector(new ColorDrawable(0));
                listViews.add(view);
            }

            // 礼物分页
            if (giftList.size() > 1) {
                BitmapFactory.decodeResource(getResources(), R.drawable.user_gift_unselect_bg);
                // Indicator dots, 4dp square with a 20px right gap, are built only when there is
                // more than one page. The first dot starts selected, and mPreSelectedBt points to
                // it.
                indicatorPersonal.removeAllViews();
                for (int i = 0; i < giftList.size(); i++) {
                    Button dot = new Button(NewPersonalActivity.this);
                    indicatorPersonal.addView(dot);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dot.getLayoutParams();
                    params.width = DimensionUtil.dpToPx(context, 4);
                    params.height = DimensionUtil.dpToPx(context, 4);
                    params.setMargins(0, 0, 20, 0);
                    dot.setLayoutParams(params);
                    if (i == 0) {
                        dot.setBackgroundResource(R.drawable.user_gift_select_bg);
                    } else {
                        dot.setBackgroundResource(R.drawable.user_gift_unselect_bg);
                    }
                }

                mPreSelectedBt = (Button) indicatorPersonal.getChildAt(0);
            }

            showAdapter();
        } else if (giftListBeen.size() == 0) {
            if (giftList != null)
                giftList.clear();
            if (listViews != null)
                listViews.clear();
            showAdapter();
        }
    }

    /**
     * Returns the slice that starts at startnum, with at most eight gifts. For example, startnum 8
     * with 11 gifts gives gifts 8, 9 and 10.
     */
    private List<GiftListBean> sortList(int startnum) {
        List<GiftListBean> list = new ArrayList<>();
        for (int j = startnum; j < giftListBeen.size(); j++) {
            if (j < (startnum + 8))
                list.add(giftListBeen.get(j));
        }

        return list;
    }

    /**
     * 礼物分页
     */
    public class GiftPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return giftList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listViews.get(position));
            return listViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(listViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * 显示适配器
     */
    private void showAdapter() {
        // The adapter is created and attached once; later rebuilds only notify it.
        if (giftPagerAdapter == null) {
            giftPagerAdapter = new GiftPagerAdapter();
            viewpagerPersonal.setAdapter(giftPagerAdapter);
        } else {
            giftPagerAdapter.notifyDataSetChanged();
        }
    }


    private void initBadgeAdapter() {
        // Same pattern as showAdapter: create the adapter once over listBadge, then notify it
        // after the list is refilled in place.
        if (badgeAdapter == null) {
            badgeAdapter = new BadgeListAdapter(context, listBadge);
            rvBadge.setAdapter(badgeAdapter);
        } else {
            badgeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Adds one hobby tag, wrapping to a new right-aligned row when the tag will not fit. After
     * removeAllViews the container is empty, so the first tag starts a new row. Example: with
     * layoutWidth 795 and tags 200px wide with 30px gaps, the remaining width goes 565, 335, then
     * 105, and the fourth tag starts a new row because 105 - 200 <= 0.
     */
    private void createTextView(TagModel data, int colors) {
        if (data == null)
            return;

        TagRelativeLayout view = new TagRelativeLayout(context);
        view.setImageAddStatus(View.GONE);
        view.setImageDelStatus(View.GONE);

        // A checked tag is filled with the color. An unchecked tag gets a transparent first
        // argument and keeps the color as the second. Every hobby parsed in this file is marked
        // checked.
        if (data.checked == 1) {
            view.setViewStatus(colors, colors);
        } else {
            view.setViewStatus(Color.parseColor("#00000000"), colors);
        }

        String strTitle = "";
        if (data.title != null && !data.title.trim().equalsIgnoreCase(""))
            strTitle = data.title;
        view.setTextViewTitle(strTitle);

        int width = getViewWidth(view);

        if (llFragmentTag != null)
            if (llFragmentTag.getChildCount() <= 0) {
                addLinearLayout();
            }

        if (linearLayout == null)
            addLinearLayout();
        else {
            if (layoutWidth - width <= 0) {
                addLinearLayout();
            }
        }

        linearLayout.addView(view);
        layoutWidth = layoutWidth - width - DimensionUtil.dpToPx(context, 10);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The first tag in a row has no left margin; later tags get 10dp, the same gap subtracted
        // from layoutWidth.
        if (linearLayout.getChildCount() == 1)
            lp1.setMargins(0, 0, 0, 0);
        else
            lp1.setMargins(DimensionUtil.dpToPx(context, 10), 0, 0, 0);
        view.setLayoutParams(lp1);
    }

    private int getViewWidth(View target) {
        // Measures with unspecified specs to get the tag's natural width before it has been laid
        // out.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        target.measure(w, h);

        return target.getMeasuredWidth();
    }

    private void addLinearLayout() {
        linearLayout = new LinearLayout(context);
        // The row is added to llFragmentTag before its layout params are read, because addView
        // assigns them. The available width is the screen width minus 95dp.
        llFragmentTag.addView(linearLayout);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        lp1.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        linearLayout.setLayoutParams(lp1);

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.RIGHT);
        linearLayout.setPadding(0, DimensionUtil.dpToPx(context, 5), 0, DimensionUtil.dpToPx(context, 5));

        layoutWidth = StaticConstantClass.screenWidth - DimensionUtil.dpToPx(context, 95);
    }

    // 根据月日计算星座
    int[] DayArr = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * DayArr[m-1] is the first day of month m that belongs to the later sign. starArr[k] is the
     * sign that starts during month k, with index 0 being the sign that begins in December.
     */
    String[] starArr = new String[]{"摩羯座", "水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};

    private String getAstro(int month, int day) {
        // month runs from 1 to 12. Month 1, day 15 is before DayArr[0] = 20, giving index 0. Month
        // 3, day 21 is not before DayArr[2] = 21, giving index 3. Month 12, day 25 gives 12, which
        // wraps to 0.
        int num = (day < DayArr[month - 1]) ? month - 1 : month;
        if (num == 12) {
            num = 0;
        }

        return starArr[num];
    }

    // 将时间戳转为日期字符串
    private String timeStampToDate(long timestamp) {
        // Formats the timestamp in the device's default time zone and locale.
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    // 获取当前时间戳的年
    private int getYearByTimeStamp(long timestamp) {
        // Takes the first four characters of the formatted date as the year.
        String date = timeStampToDate(timestamp);
        String year = date.substring(0, 4);
        return Integer.parseInt(year);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber that onCreate registered.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Photo pager. The count comes from photos, and page i uses views[i], so views must have at
     * least as many entries as photos. Each instantiation starts a new image load into the page's
     * head view.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private List<View> views;
        private List<String> photos;

        public MyPagerAdapter(List<View> v, List<String> p) {
            views = v;
            photos = p;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView showImageView = (ImageView) views.get(position).findViewById(R.id.head);
            Glide.with(DBApplication.getInstance()).load(photos.get(position)).placeholder(R.drawable.hot_default).into(showImageView);

            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
