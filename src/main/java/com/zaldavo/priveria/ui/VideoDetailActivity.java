/*
 * Shows a vertical, page-snapping list of video posts, one full-screen page at a time, and moves a
 * single shared player view into whichever page settles. Scroll callbacks call refreshItemData,
 * which sets curVideoPosition and viewHolder from the snapped page. It then decides whether to
 * play the video or first ask the user to pay, and requests the next page when the last item is
 * reached. Taps inside a page arrive as EventBus events. Server replies come back through one
 * listener keyed by request code, and they change the model at curVideoPosition before setViewData
 * repaints the visible page.
 */
package com.zaldavo.priveria.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.tedcoder.wkvideoplayer.util.DensityUtil;
import com.bumptech.glide.Glide;
import com.ksyun.media.player.KSYTextureView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.VideoDetailAdapter;
import com.zaldavo.priveria.data.VideoDetailBeen;
import com.zaldavo.priveria.event.ClickVideoHeadImgEvent;
import com.zaldavo.priveria.event.LoginResultEvent;
import com.zaldavo.priveria.event.RefreshVideoDetailEvent;
import com.zaldavo.priveria.event.VideoDetailAttentionEvent;
import com.zaldavo.priveria.event.VideoDetailClickCommentEvent;
import com.zaldavo.priveria.event.VideoDetailPlayerErrorEvent;
import com.zaldavo.priveria.event.VideoDetailShareEvent;
import com.zaldavo.priveria.event.VideoDoubleClickPraiseEvent;
import com.zaldavo.priveria.event.VideoLookAllContentEvent;
import com.zaldavo.priveria.event.VideoPraiseEvent;
import com.zaldavo.priveria.event.VideoSingleClickEvent;
import com.zaldavo.priveria.fragment.CommentDialogFragment;
import com.zaldavo.priveria.fragment.ShareFragment;
import com.zaldavo.priveria.model.DynamicItemModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.player.MyLayoutManager;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.StatusBarUtil;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.VideoDetailPlayerUtil;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity receives events only between onStart and onStop, because it registers with EventBus
 * in onStart and unregisters in onStop. The player view comes from the VideoDetailPlayerUtil
 * singleton and is released in onDestroy.
 */
public class VideoDetailActivity extends BaseActivity {
    private RecyclerView video_detail_rcy;
    /**
     * Holds only items whose type is 2. The same list instance is handed to the adapter, so any
     * change here must be followed by a notify call. Its indices are the adapter positions that
     * curVideoPosition refers to.
     */
    private List<DynamicItemModel> videoList = new ArrayList<>();
    private List<String> videoUrlList = new ArrayList<>();
    private VideoDetailAdapter mVideoDetailAdapter;
    private LinearLayout guide_arrows_layout;
    private PagerSnapHelper snapHelper;
    private LinearLayoutManager layoutManager;
    private MyLayoutManager myLayoutManager;
    private RelativeLayout rlVideoplayMain;
    /**
     * The tid of the page in view, copied in refreshItemData and notifyCurItemData. The report,
     * delete, buy and cancel-dialog handlers read it at click time.
     */
    private long curTid;
    /**
     * Written by the global layout listener in initView whenever the window's visible frame
     * changes.
     */
    private boolean mIsSoftKeyboardShowing = false;
    /**
     * The holder of the page PagerSnapHelper last snapped to. It stays null until refreshItemData
     * first runs, and every handler that touches page views checks it for null.
     */
    private VideoDetailAdapter.ViewHolder viewHolder;
    private long mClickTime;
    private boolean isClick = true;
    private float curMoveY;
    private float viewX;
    private float viewY;
    private int moveDistance = 0;
    private boolean isListViewTouch = true;
    private boolean mRecyIsScrolled;
    /**
     * The last non-zero vertical scroll delta. Its sign survives later zero-delta callbacks, and
     * the pay dialog's cancel button uses it to choose whether to move to the next or the previous
     * page.
     */
    private int mDy;
    private int space;
    /**
     * Starts at -1 and stays there if initIntent finds no item with the requested tid. Every
     * per-item handler indexes videoList with it.
     */
    private int curVideoPosition = -1;
    /**
     * True until the first onScrolled callback. That callback comes from the initial
     * scrollToPosition and starts playback, so playback starts even if no idle scroll state ever
     * occurs.
     */
    private boolean isFirstOpenPage = true;
    /**
     * The single player view, fetched once in onCreate. addPlayer moves it between page
     * containers.
     */
    private KSYTextureView ksyTextureView;
    /***
     * 举报
     */
    private ImageView report;
    /***
     * 选择举报的信息
     */
    private LinearLayout reportLayout;
    /***
     * 删除动态
     */
    private LinearLayout delectLayout;

    /**
     * Created on the first tap of the report icon and reused after that.
     */
    private PopupWindow popupWindow;
    private boolean isFirstOpen;
    private View fileView;
    private TextView tvLookFileCancel;
    private TextView tvLookFileSubmit;
    private TextView tvLookFileContent;
    /**
     * Built once in showLookFile. Later calls only show it again with new text.
     */
    private AlertDialog alertDialog;
    /**
     * While this is true, onScrolled does not call refreshItemData, so the dialog is not rebuilt
     * under the user.
     */
    private boolean isShowSecretDialog;
    private ImageView back_img;
    /**
     * Set by either pay-dialog button. The next onScrolled callback then runs refreshItemData once
     * more and clears it.
     */
    private boolean isBuySecret;
    private boolean isReloadList;
    /**
     * Selects the paging request in getVideoList: 1, 2 and 3 each call a different endpoint. Any
     * other value, including the 0 that getInt returns for a missing extra, requests nothing.
     */
    private int fromtype;
    private String curListUserId;
    private int isSecret;
    /***
     * 是不是从我的动态列表中传递过来
     */
    private boolean isFromMyDynamicList;
    /**
     * Set in onDestroy so that a late refreshItemData returns early instead of touching the
     * released player.
     */
    private boolean isDestroy;

    /**
     * Every request in this screen shares this listener, and `what` is the request code that tells
     * the replies apart. Each branch reads curVideoPosition when the reply arrives, not when the
     * request was sent.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject object = response.get();

            switch (what) {
                case 505://取消喜欢
                    try {
                        // Success requires status "success" in any letter case and code 0. The
                        // like count is adjusted locally rather than fetched again, and
                        // setViewData then repaints the count and the heart icon.
                        if (object.has("status") && object.getString("status").equalsIgnoreCase("success")
                                && object.has("code") && object.getInt("code") == 0) {
                            videoList.get(curVideoPosition).likeNum--;
                            videoList.get(curVideoPosition).likeStatus = 0;

                            setViewData();
                        } else {
                            // An expired login triggers loginAgain with this same listener. Code 1
                            // shows the server's msg when it is non-empty, and all other codes are
                            // ignored.
                            if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(VideoDetailActivity.this, StaticConstantClass.userInfoBean, objectHttpListener);

                            } else if (object.has("code") && object.getInt("code") == 1) {
                                if (object.has("msg") && object.getString("msg").length() > 0) {
                                    T.show(VideoDetailActivity.this, object.getString("msg"), 1);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 500://获取视频列表
                    try {
                        // Here status is compared case-sensitively. getString throws JSONException
                        // when a key is missing, and the catch below absorbs it.
                        if (object.getString("status").equals("success") && object.getInt("code") == 0) {
                            JSONObject jsonObject = object.optJSONObject("data");
                            if (jsonObject != null && jsonObject.length() > 0) {
                                JSONArray jsonArray = jsonObject.optJSONArray("trends");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // isReloadList is set only after cancelling the pay dialog on the
                                    // first item. The result then replaces the list from the
                                    // start. Any other value appends a further page after the
                                    // current items.
                                    if (isReloadList) {
                                        isReloadList = false;
                                        curVideoPosition = 0;
                                        videoList.clear();
                                    }
                                    // fastjson maps each JSON object in the array straight onto
                                    // DynamicItemModel fields.
                                    List<DynamicItemModel> hotList = JSON.parseArray(jsonArray.toString(), DynamicItemModel.class);
                                    if (hotList != null) {
                                        // As in initIntent, only videos join the pages.
                                        for (DynamicItemModel model : hotList) {
                                            if (model.type == 2) {
                                                videoList.add(model);
                                            }
                                        }
                                        // A full notify is used because items may have been
                                        // cleared and added in one reply.
                                        mVideoDetailAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 222://购买动态
                    try {
                        if (object.has("status") && object.getString("status").equalsIgnoreCase("success")
                                && object.has("code") && object.getInt("code") == 0) {
                            // The player is brought back to the foreground first. The purchased
                            // item can then start as soon as the merged data triggers a refresh.
                            VideoDetailPlayerUtil.getInstance().getKSYMediaPlayer(VideoDetailActivity.this).runInForeground();
                            JSONObject dataObj = object.getJSONObject("data");
                            if (dataObj != null && dataObj.length() > 0) {
                                VideoDetailBeen videoDetailBeen = JSON.parseObject(dataObj.toString(), VideoDetailBeen.class);
                                // buyStatus is forced to 1 before merging. Then
                                // notifyCurItemData(…, true) calls refreshItemData, which sees
                                // price > 0 with buyStatus 1 and calls addPlayer instead of
                                // showing the pay dialog again.
                                videoDetailBeen.buyStatus = 1;
                                notifyCurItemData(videoDetailBeen,true);
                            }
                        } else if (object.has("code") && object.getInt("code") == 10091) {//逗币不足
                            Intent intent = new Intent(VideoDetailActivity.this, MyNewALiCoinsActivity.class);
                            startActivity(intent);
                        } else if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(VideoDetailActivity.this, StaticConstantClass.userInfoBean, objectHttpListener);

                        } else if (object.has("code") && object.getInt("code") == 1) {
                            if (object.has("msg") && object.getString("msg").length() > 0) {
                                T.show(VideoDetailActivity.this, object.getString("msg"), 1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 502://删除动态
                    try {
                        if (object.has("status") && object.getString("status").equalsIgnoreCase("success")
                                && object.has("code") && object.getInt("code") == 0) {
                            // The following item slides into the removed index, so scrolling to
                            // the same position shows it, or the previous item when the last was removed.
                            videoList.remove(curVideoPosition);
                            // Example: with 5 items and position 4 deleted, the size becomes 4 and
                            // the position is clamped to 3. Deleting the only item leaves size 0
                            // and position -1.
                            if (curVideoPosition >= videoList.size()) {
                                curVideoPosition = videoList.size() - 1;
                            }
                            mVideoDetailAdapter.notifyDataSetChanged();
                            video_detail_rcy.scrollToPosition(curVideoPosition);
                        } else {
                            if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(VideoDetailActivity.this, StaticConstantClass.userInfoBean, objectHttpListener);
                            } else if (object.has("code") && object.getInt("code") == 1) {
                                if (object.has("msg") && object.getString("msg").length() > 0) {
                                    T.show(VideoDetailActivity.this, object.getString("msg"), 1);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 501://添加喜欢
                    try {
                        if (object.has("status") && object.getString("status").equalsIgnoreCase("success")
                                && object.has("code") && object.getInt("code") == 0) {
                            // Two analytics events are logged only for a successful like, not for
                            // an unlike.
                            MobclickAgent.onEvent(VideoDetailActivity.this, "100210");
                            MobclickAgent.onEvent(VideoDetailActivity.this, "210028");
                            videoList.get(curVideoPosition).likeNum++;
                            videoList.get(curVideoPosition).likeStatus = 1;
                            setViewData();
                        } else {
                            if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(VideoDetailActivity.this, StaticConstantClass.userInfoBean, objectHttpListener);
                            } else if (object.has("code") && object.getInt("code") == 1) {
                                if (object.has("msg") && object.getString("msg").length() > 0) {
                                    T.show(VideoDetailActivity.this, object.getString("msg"), 1);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 111:
                    try {
                        // Sets followStatus to 1 locally, so setViewData hides the follow icon.
                        // The failure toast passes 1000 as the duration argument of T.show.
                        if ((object.has("status") && object.getString("status").equals("success"))
                                || object.has("code") && object.getInt("code") == 0) {
                            MobclickAgent.onEvent(VideoDetailActivity.this, "210029");
                            videoList.get(curVideoPosition).followStatus = 1;
                            setViewData();
                        } else {
                            T.show(DBApplication.getInstance(), "关注失败,请您稍后重试!", 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 137:
                    try {
                        // Merges the fetched detail into the current item with refreshView false.
                        // Only the counters and icons are repainted, and the player is left as it
                        // is.
                        if (object.getString("status").equals("success") && object.getInt("code") == 0) {
                            VideoDetailBeen videoDetailBeen = JSON.parseObject(object.optString("data"), VideoDetailBeen.class);
                            if (videoDetailBeen != null) {
                                notifyCurItemData(videoDetailBeen,false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 113://举报
                    try {
                        // Only success and failure toasts are shown, and the list is not changed.
                        if (object.getString("status").equals("success") && object.getInt("code") == 0) {
                            T.show(VideoDetailActivity.this, "举报成功!", 0);
                        } else {
                            T.show(VideoDetailActivity.this, "举报失败!", 0);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1111:
                    try {
                        // On success, stores the new user_token and chat_key, then reloads
                        // userInfoBean from preferences so later requests use the new token. The
                        // phone-unavailable and bad-password codes clear the login through
                        // StaticConstantClass.
                        if (object.has("code") && object.optString("status").equals("success")
                                && object.getInt("code") == 0) {
                            MyShareperference.updateUserToken(VideoDetailActivity.this, object.getString("user_token"), object.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(VideoDetailActivity.this);
                        } else {
                            if (object.has("code") && object.getInt("code") == 1) {
                                T.show(VideoDetailActivity.this, object.getString("msg"), 1);
                            } else if (object.has("code") && (object.getInt("code") == BaseDT.Code_TEL_Not_Available || object.getInt("code") == BaseDT.Code_Password_Invalid)) {
                                StaticConstantClass.clearLoginToLogin(VideoDetailActivity.this, StaticConstantClass.userInfoBean, object);
                            }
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
    protected void setStatusBar() {
        // Makes the status bar translucent with zero alpha so the video can draw under it.
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initIntent must run before initView. initView hands videoList to the adapter and scrolls
        // to curVideoPosition, and both come from the intent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        MobclickAgent.onEvent(VideoDetailActivity.this, "210026");
        initIntent();
        isFirstOpen = MyShareperference.getVideoGuideInfo(this);
        ksyTextureView = VideoDetailPlayerUtil.getInstance().getKSYMediaPlayer(VideoDetailActivity.this);
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen on while videos play. The flag is set on each resume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initIntent() {
        // With no extras, the list stays empty and curVideoPosition stays -1.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            List<DynamicItemModel> hotList = (List<DynamicItemModel>) bundle.getSerializable("videolist");
            long tid = bundle.getLong("tid");
            if (hotList != null) {
                // Non-video items are dropped before the position search, so indices refer to the
                // filtered list. Example: types [1, 2, 2] with the tid on the third item give a
                // 2-item list and position 1.
                for (DynamicItemModel model : hotList) {
                    if (model.type == 2) {
                        videoList.add(model);
                    }
                }
                // The scan does not stop at the first match, so a duplicated tid resolves to its
                // last occurrence.
                for (int i = 0; i < videoList.size(); i++) {
                    if (videoList.get(i).tid == tid) {
                        curVideoPosition = i;
                    }
                }
            }
            fromtype = bundle.getInt("fromtype");
            curListUserId = bundle.getString("curListUserId");
            isSecret = bundle.getInt("isSecret");
            isFromMyDynamicList = bundle.getBoolean("isFromMyDynamicList");
        }
    }

    private void initView() {
        back_img = (ImageView) findViewById(R.id.back_img);
        report = (ImageView) findViewById(R.id.report);
        guide_arrows_layout = (LinearLayout) findViewById(R.id.guide_arrows_layout);
        video_detail_rcy = (RecyclerView) findViewById(R.id.video_detail_rcy);
        rlVideoplayMain = (RelativeLayout) findViewById(R.id.rl_videoplay_main);
        // PagerSnapHelper settles every fling on exactly one page. refreshItemData asks the same
        // helper which page that is.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(video_detail_rcy);
        mVideoDetailAdapter = new VideoDetailAdapter(this, videoList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        video_detail_rcy.setLayoutManager(layoutManager);
        video_detail_rcy.setAdapter(mVideoDetailAdapter);
        mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Treats any gap between the root view's height and the bottom of the visible
                // frame as the soft keyboard. Example: a root of 1920 px and r.bottom of 1200 give
                // a 720 px difference, which counts as showing.
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int heightDiff = getWindow().getDecorView().getRootView().getHeight() - (r.bottom);
                if (heightDiff > 0) // any hidden height is taken as the soft keyboard
                {
                    mIsSoftKeyboardShowing = true;
                } else {
                    mIsSoftKeyboardShowing = false;
                }
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);

        // Jumps straight to the chosen item. The onScrolled callback that follows starts playback
        // through isFirstOpenPage.
        video_detail_rcy.scrollToPosition(curVideoPosition);
        // The guide arrows appear only while the stored guide preference is true. Tapping them or
        // leaving the screen saves false.
        if (isFirstOpen) {
            guide_arrows_layout.setVisibility(View.VISIBLE);
        } else {
            guide_arrows_layout.setVisibility(View.GONE);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;

    private void initEvent() {
        guide_arrows_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyShareperference.saveVideoGuideInfo(VideoDetailActivity.this, false);
                guide_arrows_layout.setVisibility(View.GONE);
            }
        });
        video_detail_rcy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state rebinds the player. Dragging and settling just mark the list
                // as moving, so the player is not swapped mid-fling.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mRecyIsScrolled = false;
                        // Stops the current video and binds to the page that has now snapped. It
                        // also logs a page-view analytics event.
                        refreshItemData();
                        MobclickAgent.onEvent(VideoDetailActivity.this, "210027");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mRecyIsScrolled = true;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        mRecyIsScrolled = true;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Zero-delta callbacks come from layout passes. They are ignored so they do not
                // erase the direction of the last real scroll.
                if (dy != 0) {
                    mDy = dy;
                }
                // Runs refreshItemData once for the first page and once after either pay-dialog
                // button. It never runs while that dialog is visible, and both flags are cleared
                // so later scrolls rely on the idle state.
                if ((isFirstOpenPage || isBuySecret) && !isShowSecretDialog) {
                    isBuySecret = false;
                    isFirstOpenPage = false;
                    refreshItemData();
                }

            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shown only when needShowLoginDialog returns false. It is built
                // lazily so that isFromMyDynamicList, read from the intent, is already set.
                if (!StaticConstantClass.needShowLoginDialog(VideoDetailActivity.this)) {
                    if (popupWindow == null) {
                        createPopupWindow();
                    }
                    showPopupWindow();
                }

            }
        });
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof VideoDoubleClickPraiseEvent) {
            if (!StaticConstantClass.needShowLoginDialog(VideoDetailActivity.this)) {
                VideoDoubleClickPraiseEvent praiseEvent = ((VideoDoubleClickPraiseEvent) object);
                float x = praiseEvent.x;
                float y = praiseEvent.y;
                // The heart animation plays only for positive tap coordinates. A like is sent only
                // when the item is not yet liked, so a double tap never unlikes.
                if(x > 0 && y > 0) {
                    praiseAnimation((int) x, (int) y);
                }
                DynamicItemModel dynamicItemModel = videoList.get(curVideoPosition);
                if (dynamicItemModel != null && dynamicItemModel.likeStatus == 0) {
                    CallServerUtil.LikeTrend(this, dynamicItemModel.tid, 0, objectHttpListener);
                }
            }
        } else if (object instanceof RefreshVideoDetailEvent){
            RefreshVideoDetailEvent event = (RefreshVideoDetailEvent)object;
            // Fetches fresh detail for the given trend id through getVideo.
            getVideo(event.trendId);
        } else if (object instanceof VideoDetailShareEvent) {
            DynamicItemModel dynamicItemModel = videoList.get(curVideoPosition);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("ShareFragment");
            if (prev != null) {
                ft.remove(prev);
            }
            // Uses at most the first 30 characters of the post text, and an empty string when the
            // text is null. Example: a 45-character text is cut to characters 0–29.
            String content = "";
            if (dynamicItemModel.text != null) {
                if (dynamicItemModel.text.length() > 30){
                    content = dynamicItemModel.text.substring(0, 30);
                } else {
                    content = dynamicItemModel.text;
                }
            }
            ShareFragment.newInstance(dynamicItemModel.nickname + "的动态", "", dynamicItemModel.headimg, false, content, dynamicItemModel.tid).show(ft, "ShareFragment");
        } else if (object instanceof ClickVideoHeadImgEvent) {
            DynamicItemModel dynamicItemModel = videoList.get(curVideoPosition);
            // An item without a live_id opens the author's profile. An item with a live_id opens
            // the live stream with its cover.
            if (TextUtils.isEmpty(dynamicItemModel.live_id)) {
                Intent intent = new Intent(VideoDetailActivity.this, NewPersonalActivity.class);
                intent.putExtra("isclose", true);
                intent.putExtra("user_id", String.valueOf(dynamicItemModel.userId));
                startActivity(intent);
            } else {
                Intent intent = new Intent(VideoDetailActivity.this, StreamLookActivity.class);
                intent.putExtra("numtype", 4);
                intent.putExtra("type", 1);
                intent.putExtra("live_id", dynamicItemModel.live_id);
                intent.putExtra("cover", dynamicItemModel.cover);
                startActivity(intent);
            }
        } else if (object instanceof VideoPraiseEvent) {
            if (!StaticConstantClass.needShowLoginDialog(VideoDetailActivity.this)) {
                int likeStatus = videoList.get(curVideoPosition).likeStatus;
                // Toggles the like: status 0 sends a like, status 1 sends an unlike, and any other
                // value does nothing. The reply arrives as the like or unlike case in the
                // listener.
                switch (likeStatus) {
                    case 0://点赞
                        CallServerUtil.LikeTrend(this, videoList.get(curVideoPosition).tid, 0, objectHttpListener);
                        break;
                    case 1://取消点赞
                        CallServerUtil.UnLikeTrend(this, videoList.get(curVideoPosition).tid, 0, objectHttpListener);

                        break;
                    default:
                        break;
                }
            }
        } else if (object instanceof VideoSingleClickEvent) {
            if (viewHolder != null) {
                VideoDetailPlayerUtil.getInstance().pause(viewHolder.video_play_img);
            }

        } else if (object instanceof VideoLookAllContentEvent) {
            if (viewHolder != null) {
                // More than two lines collapses the text to two with an end ellipsis. Otherwise
                // all lines are allowed and the label changes to collapse.
                if (viewHolder.content_txt.getLineCount() > 2) {
                    viewHolder.lookall_txt.setText("展开全文");
                    viewHolder.content_txt.setMaxLines(2);
                    viewHolder.content_txt.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    viewHolder.lookall_txt.setText("收起全文");
                    viewHolder.content_txt.setMaxLines(Integer.MAX_VALUE);
                    viewHolder.content_txt.setEllipsize(null);
                }
            }

        } else if (object instanceof VideoDetailClickCommentEvent) {
            new CommentDialogFragment(VideoDetailActivity.this, videoList.get(curVideoPosition).tid, videoList.get(curVideoPosition).commentNum, true).show();
        } else if (object instanceof VideoDetailAttentionEvent) {
            if (!StaticConstantClass.needShowLoginDialog(VideoDetailActivity.this)) {
                DynamicItemModel dynamicItemModel = videoList.get(curVideoPosition);
                // The follow reply lands in the follow case of the listener, which marks
                // followStatus as 1.
                CallServerUtil.followUser(this, StaticConstantClass.userInfoBean, "", dynamicItemModel.userId + "", objectHttpListener);

            }
        } else if (object instanceof VideoDetailPlayerErrorEvent) {
            //播放错误,重新使用playapi播放
            DynamicItemModel dynamicItemModel = videoList.get(curVideoPosition);
            // The fallback URL is written into the model, so later rebinds of this item also use
            // playApi.
            dynamicItemModel.playUrl = dynamicItemModel.playApi;
            VideoDetailPlayerUtil.getInstance().getKSYMediaPlayer(VideoDetailActivity.this).reload(dynamicItemModel.playUrl,true);
        }
    }

    public VideoDetailAdapter.ViewHolder getViewHolder() {
        // Returns the holder of the snapped page, or null before the first refreshItemData.
        if (viewHolder != null) {
            return viewHolder;
        }

        return null;
    }

    private void praiseAnimation(int x, int y) {
        // Adds a heart centred on the tap point inside rlVideoplayMain. addView gives the image
        // RelativeLayout.LayoutParams, which makes the cast below valid.
        final ImageView imagePraise = new ImageView(this);
        imagePraise.setImageResource(R.drawable.video_add_heart);
        rlVideoplayMain.addView(imagePraise);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imagePraise.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(this, 40);
        layoutParams.height = DensityUtil.dip2px(this, 49);
        // The left and top margins centre the image. Example: at density 3, a width of 40 dp is
        // 120 px, so a tap at x = 500 gives a left margin of 440. A height of 49 dp is 147 px, so
        // the top margin is y − 73 by integer division.
        layoutParams.setMargins(x - layoutParams.width / 2, y - layoutParams.height / 2, layoutParams.width, layoutParams.height);
        imagePraise.setLayoutParams(layoutParams);

        ObjectAnimator oa1 = ObjectAnimator.ofFloat(imagePraise, "scaleY", 1f, 3.0f, 1f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(imagePraise, "scaleX", 1f, 3.0f, 1f);
        final AnimatorSet animSet = new AnimatorSet();
        animSet.play(oa1).with(oa2);
        animSet.setDuration(500);
        // The scale-up and scale-down starts 300 ms after the heart appears and lasts 500 ms. The
        // Handler is created on the main thread, so the start also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animSet.start();
            }
        }, 300);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The heart view is removed when the animation ends, so repeated double taps do
                // not pile up views.
                if (rlVideoplayMain != null && imagePraise != null) {
                    rlVideoplayMain.removeView(imagePraise);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void hideKeyboard() {
        // Hides the keyboard for whichever view has focus. With no focused view it does nothing.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Check if no view has focus:
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void getVideo(long tid) {
        CallServerUtil.getVideo(this, tid, objectHttpListener);
    }

    public void getVideoList(long pageId) {
        // pageId is the tid of the last loaded item, or 0 for a reload from the start. The
        // fromtype 3 endpoint also needs the list owner's id and the isSecret flag from the
        // intent.
        switch (fromtype) {
            case 1:
                CallServerUtil.GetListVideo(this, pageId, objectHttpListener);
                break;
            case 2:
                CallServerUtil.GetFollowListVideo(this, pageId, objectHttpListener);
                break;
            case 3:
                CallServerUtil.GetUserListVideo(this, pageId, curListUserId, isSecret, objectHttpListener);
                break;
        }
    }

    public void notifyCurItemData(VideoDetailBeen videoDetailBeen, boolean refreshView) {
        // The old tid is saved before the server's tid overwrites it. Numeric fields are always
        // replaced, while cover, video, playUrl and videoSize change only when the reply has
        // non-empty text, so blank fields keep the values from the list.
        curTid = videoList.get(curVideoPosition).tid;
        videoList.get(curVideoPosition).tid = videoDetailBeen.tid;
        videoList.get(curVideoPosition).price = videoDetailBeen.price;
        videoList.get(curVideoPosition).buyStatus = videoDetailBeen.buyStatus;
        videoList.get(curVideoPosition).userId = videoDetailBeen.userId;
        videoList.get(curVideoPosition).commentNum = videoDetailBeen.commentNum;
        videoList.get(curVideoPosition).likeNum = videoDetailBeen.likeNum;
        videoList.get(curVideoPosition).likeStatus = videoDetailBeen.likeStatus;
        videoList.get(curVideoPosition).followStatus = videoDetailBeen.followStatus;
        videoList.get(curVideoPosition).live_id = videoDetailBeen.live_id;
        if (!TextUtils.isEmpty(videoDetailBeen.cover)) {
            videoList.get(curVideoPosition).cover = videoDetailBeen.cover;
        }
        if (!TextUtils.isEmpty(videoDetailBeen.video)) {
            videoList.get(curVideoPosition).video = videoDetailBeen.video;
        }
        if (!TextUtils.isEmpty(videoDetailBeen.playUrl)) {
            videoList.get(curVideoPosition).playUrl = videoDetailBeen.playUrl;
        }
        if (!TextUtils.isEmpty(videoDetailBeen.videoSize)) {
            videoList.get(curVideoPosition).videoSize = videoDetailBeen.videoSize;
        }
        // When refreshView is true, refreshItemData may move curVideoPosition to the snapped page,
        // and setViewData then paints that page.
        if (refreshView) {
            refreshItemData();
        }
        setViewData();
    }

    public void setViewData() {
        // Repaints only the visible holder from the model, and does nothing before a page has been
        // bound.
        if (viewHolder != null && viewHolder instanceof VideoDetailAdapter.ViewHolder) {
            DynamicItemModel dynamicItemModel = videoList.get(curVideoPosition);
            viewHolder.praise_num_txt.setText(dynamicItemModel.likeNum + "");
            viewHolder.review_num_txt.setText(dynamicItemModel.commentNum + "");
            if (dynamicItemModel.likeStatus == 0) {
                viewHolder.praise_img.setImageResource(R.drawable.comment_white);
            } else {
                viewHolder.praise_img.setImageResource(R.drawable.comment_red);
            }
            // A live item shows the live badge and hides the follow icon. Otherwise the follow
            // icon is shown only while followStatus is 0. Glide is skipped while finishing, so no
            // load starts for an activity that is going away.
            if (!TextUtils.isEmpty(dynamicItemModel.live_id)) {
                viewHolder.living_layout.setVisibility(View.VISIBLE);
                viewHolder.atent_img.setVisibility(View.INVISIBLE);
                if (!isFinishing()) {
                    Glide.with(this).load("file:///android_asset/living.gif").into(viewHolder.living_img);
                }
            } else {
                viewHolder.living_layout.setVisibility(View.GONE);
                if (dynamicItemModel.followStatus == 0) {
                    viewHolder.atent_img.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.atent_img.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void createPopupWindow() {
        // The popup is built once; the item's author and curTid are read at click time.
        final View contentView = LayoutInflater.from(DBApplication.getInstance()).inflate(R.layout.select_report_style, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        reportLayout = (LinearLayout) contentView.findViewById(R.id.reportLayout);
        delectLayout = (LinearLayout) contentView.findViewById(R.id.delectLayout);
        if (isFromMyDynamicList) {
            reportLayout.setVisibility(View.GONE);
            delectLayout.setVisibility(View.VISIBLE);
        } else {
            reportLayout.setVisibility(View.VISIBLE);
            delectLayout.setVisibility(View.GONE);
        }
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(StaticConstantClass.screenWidth);
        popupWindow.setAnimationStyle(R.style.anim_popup_window);
        // A background drawable is set so that, on older Android versions, outside touches can
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(contentView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ValueAnimator.ofInt(0, 1).setDuration(500).start();
            }
        });
        reportLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Reports the current item's author, with curTid inside the description text. The
                // reply is shown as a toast by the report case.
                CallServerUtil.reportUser(VideoDetailActivity.this, StaticConstantClass.userInfoBean, "", String.valueOf(videoList.get(curVideoPosition).userId), "举报动态," + curTid, objectHttpListener);
                popupWindow.dismiss();
            }
        });

        delectLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Deletes the trend in view. The delete case then removes it from videoList and
                // scrolls to the page that takes its place.
                CallServerUtil.DelateTrend(VideoDetailActivity.this, StaticConstantClass.userInfoBean, curTid, 0, objectHttpListener);
                popupWindow.dismiss();
            }
        });


        popupWindow.setHeight(com.zaldavo.priveria.utils.DensityUtil.dip2px(this, 125));
    }

    private void showPopupWindow() {

        // The popup is posted to the report icon's queue so it is shown once the view can supply a
        // window token. It is placed 55 dp below the top of the screen.
        final int top = com.zaldavo.priveria.utils.DensityUtil.dip2px(this, 55);
        report.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(report, Gravity.TOP, 0, top);
            }
        });

        ValueAnimator.ofInt(0, 1).setDuration(500).start();
    }

    private void refreshItemData() {
        // Binds the snapped page: it stops the player, finds the snapped view and reads the item
        // index from the tag on videoplayer_layout. It then either attaches the player or asks the
        // user to pay, and always refreshes the item's detail with getVideo.
        if (isDestroy) {
            return;
        }
        VideoDetailPlayerUtil.getInstance().getKSYMediaPlayer(VideoDetailActivity.this).stop();
        View view = snapHelper.findSnapView(layoutManager);
        viewHolder = (VideoDetailAdapter.ViewHolder) video_detail_rcy.getChildViewHolder(view);
        if (viewHolder != null && viewHolder instanceof VideoDetailAdapter.ViewHolder) {
            VideoDetailAdapter.ViewHolder holder = viewHolder;
            holder.video_play_img.setVisibility(View.GONE);
            // curVideoPosition is taken from the page's tag, not from the layout manager, so every
            // handler afterwards indexes the item actually shown.
            curVideoPosition = (int) holder.videoplayer_layout.getTag();
            DynamicItemModel dynamicItemModel = videoList.get(curVideoPosition);
            curTid = videoList.get(curVideoPosition).tid;
            // The next page is requested only on the last item, using its tid as the cursor.
            // Example: with 8 items, settling on index 7 requests the page after that item's tid.
            if (curVideoPosition == videoList.size() - 1) {
                getVideoList(videoList.get(curVideoPosition).tid);
            }
            // Anyone not logged in, or the author of the post, plays the video directly. Example:
            // another user's post with price 10 and buyStatus 0 shows the pay dialog, and the same
            // post with buyStatus 1 plays.
            if (StaticConstantClass.userInfoBean == null || StaticConstantClass.userInfoBean.getUser_id() == dynamicItemModel.userId) {
                addPlayer();
            } else {
                if (dynamicItemModel.price > 0 && dynamicItemModel.buyStatus == 0) {
                    showLookFile("查看该动态将消耗" + dynamicItemModel.price + "逗米");
                } else {
                    addPlayer();
                }
            }
            getVideo(curTid);
        }
    }

    private void addPlayer() {
        // removeAllViews empties the previous container completely before the shared view is added
        // elsewhere. Without this step, adding a view that still has a parent would throw.
        ViewGroup parent = (ViewGroup)ksyTextureView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        try {
            VideoDetailPlayerUtil.getInstance().setCurPlayerView(viewHolder.videoplayer_layout);
            // In full-screen mode the player util drives the full-screen seek bar. Otherwise it
            // drives the normal one.
            if(DBApplication.isFullScreen){
                VideoDetailPlayerUtil.getInstance().setCurProgressBar(viewHolder.full_seek_progress);
            }else{
                VideoDetailPlayerUtil.getInstance().setCurProgressBar(viewHolder.seek_progress);
            }
            VideoDetailPlayerUtil.getInstance().setCurLoadingProgressBar(viewHolder.loading);
            // Errors while setting up the player are only printed. The view is still added to the
            // page afterwards.
            VideoDetailPlayerUtil.getInstance().refreshPlayUrl(videoList.get(curVideoPosition).playUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(ksyTextureView != null) {
            viewHolder.videoplayer_layout.addView(ksyTextureView);
        }
    }

    public void showLookFile(String content) {
        // The first call inflates the layout, builds the dialog and wires the buttons. Later calls
        // only show the same dialog again. The text is set at the end on every call.
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (fileView == null) {
                fileView = getLayoutInflater().inflate(R.layout.look_file_tips, null);
                tvLookFileCancel = (TextView) fileView.findViewById(R.id.tv_look_file_cancel);
                tvLookFileSubmit = (TextView) fileView.findViewById(R.id.tv_look_file_submit);
                tvLookFileContent = (TextView) fileView.findViewById(R.id.tv_look_file_content);
            }
            builder.setView(fileView);
            builder.setCancelable(true);
            alertDialog = builder.create();
            alertDialog.show();
            isShowSecretDialog = true;
            // The width is set to 270 dp after show(), once the dialog's window exists.
            WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
            lp.width = com.zaldavo.priveria.utils.DensityUtil.dip2px(DBApplication.getInstance(), 270);
            alertDialog.getWindow().setAttributes(lp);
            tvLookFileCancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    isBuySecret = true;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        isShowSecretDialog = false;
                        // A positive mDy means the last scroll went forward, so cancelling skips
                        // ahead one page. Otherwise it goes back one page, for example from 3 to
                        // 2.
                        if (mDy > 0) {
                            curVideoPosition++;
                            video_detail_rcy.scrollToPosition(curVideoPosition);
                        } else {
                            // Cancelling at the first item cannot go back. It reloads the list
                            // from the start with pageId 0, and isReloadList makes the list reply
                            // replace the items instead of appending them.
                            if (curVideoPosition == 0) {
                                isReloadList = true;
                                curTid = 0;
                                getVideoList(curTid);
                                refreshItemData();
                            } else {
                                curVideoPosition--;
                                video_detail_rcy.scrollToPosition(curVideoPosition);
                            }
                        }
                    }
                    // The player is brought to the foreground and immediately paused, so the page
                    // shows the play button instead of playing unpaid content.
                    VideoDetailPlayerUtil.getInstance().getKSYMediaPlayer(VideoDetailActivity.this).runInForeground();
                    if (viewHolder != null) {
                        VideoDetailPlayerUtil.getInstance().pause(viewHolder.video_play_img);
                    }

                }
            });

            tvLookFileSubmit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    // isBuySecret is set before the request, so the next scroll callback rebinds
                    // the page. The purchase reply merges the bought item with buyStatus 1.
                    isBuySecret = true;
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        isShowSecretDialog = false;
                    }
                    CallServerUtil.BuyDynamic(VideoDetailActivity.this, StaticConstantClass.userInfoBean, curTid, objectHttpListener);
                }
            });
        } else {
            alertDialog.show();
            isShowSecretDialog = true;
        }
        tvLookFileContent.setText(content);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result as a LoginResultEvent on EventBus, carrying the request
        // code, result code and data, for any subscriber that handles login results.
        LoginResultEvent loginResultEvent = new LoginResultEvent();
        loginResultEvent.requestCode = requestCode;
        loginResultEvent.resultCode = resultCode;
        loginResultEvent.data = data;
        EventBus.getDefault().post(loginResultEvent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here means events posted while the screen is hidden are not handled. The
        // player is moved to the background without being released.
        EventBus.getDefault().unregister(this);
        VideoDetailPlayerUtil.getInstance().getKSYMediaPlayer(VideoDetailActivity.this).runInBackground(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Re-registers for events and, once a page has been bound, reattaches the shared player
        // view to that page's container.
        VideoDetailPlayerUtil.getInstance().getKSYMediaPlayer(VideoDetailActivity.this).runInForeground();
        if (viewHolder != null) {
            addPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isDestroy is set before the player is released so a later refreshItemData returns early.
        // Saving false for the guide means the arrows appear at most on the first visit.
        isDestroy = true;
        VideoDetailPlayerUtil.getInstance().stop();
        VideoDetailPlayerUtil.getInstance().stopUpdateTimer();
        VideoDetailPlayerUtil.getInstance().release(this);
        MyShareperference.saveVideoGuideInfo(VideoDetailActivity.this, false);
    }
}
