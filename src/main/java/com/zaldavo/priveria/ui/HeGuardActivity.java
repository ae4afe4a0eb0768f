/*
 * Shows the users who guard the person whose user_id and user_name arrive in the launching intent,
 * plus a bottom bar with the viewer's own guard status for that person. onCreate registers with
 * EventBus, binds the views and calls initData, which asks CallServerUtil for the list with
 * objectListener as the callback. The same reload runs from a pull-down refresh, from a
 * RefreshMyEvent, and from a tap on the network-error empty view when isSupportRefresh allows it.
 * On success the parsed GuardUserBeen feeds initBottomViewData, and its guard_list feeds
 * HeGuardAdapter. Empty, failed or rejected responses clear that list and swap in an empty-state
 * header view instead.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.GuardUserBeen;
import com.zaldavo.priveria.data.GuardUserListBeen;
import com.zaldavo.priveria.event.LoginResultEvent;
import com.zaldavo.priveria.event.RefreshMyEvent;
import com.zaldavo.priveria.fragment.livefragment.BuyGuardFragment;
import com.zaldavo.priveria.fragment.livefragment.GuardRenewFragemnt;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.view.GradeViewLayout;
import com.zaldavo.priveria.view.GuardHeadView;
import com.zaldavo.priveria.view.MaskImage;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing one user's guards, kept in sync with the server through repeated initData calls
 * and the single shared objectListener.
 */
public class HeGuardActivity extends BaseActivity {

    /**
     * Captured when the instance is built; the adapter uses it to inflate rows and to start
     * NewPersonalActivity.
     */
    private Context context = HeGuardActivity.this;
    private PullToRefreshListView list_view;
    private HeGuardAdapter heGuardAdapter;
    /**
     * Most recent parsed response data; its gid chooses the bottom bar state and its guard_list
     * becomes mGuardUserLists.
     */
    private GuardUserBeen mGuardUserBeen;
    /**
     * Read live by HeGuardAdapter and aliased to mGuardUserBeen.guard_list after a successful
     * parse; the empty and failure paths clear it in place or create it, so the adapter's count
     * drops to zero.
     */
    private List<GuardUserListBeen> mGuardUserLists;
    private TextView none_guard_layout;
    private LinearLayout your_guard_score_layout;
    private TextView reward_txt;
    private LinearLayout bottom_layout;
    private ImageView guard_bottom_icon_img;
    private TextView guard_score_bottom_txt;
    private TextView guard_day_bottom_txt;
    private View emptyView;
    private Button emptyBtn;
    private String user_id;
    private String user_name;
    /**
     * True only while the network-error empty view is the header, so ViewClickListener reloads
     * only in that state.
     */
    private boolean isSupportRefresh = false;
    private ViewClickListener clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_guard);
        // Registered before the first load so a RefreshMyEvent can trigger a reload at any point
        // in the activity's life; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are optional. user_id is also compared with the logged-in user's id to
            // hide the purchase controls on the viewer's own page, and it is parsed as an int when
            // a guard dialog opens.
            if (intent.hasExtra("user_id")) {
                user_id = intent.getStringExtra("user_id");
            }
            if (intent.hasExtra("user_name")) {
                user_name = intent.getStringExtra("user_name");
            }
        }
        initViews();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof RefreshMyEvent) {
            //刷新页面数据
            initData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Republishes every activity result as a LoginResultEvent so other bus subscribers receive
        // the request code, result code and data; this activity ignores the event in
        // onMessageEvent.
        LoginResultEvent event = new LoginResultEvent();
        event.requestCode = requestCode;
        event.resultCode = resultCode;
        event.data = data;
        EventBus.getDefault().post(event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//反注册EventBus
    }


    private void initViews() {

        list_view = (PullToRefreshListView) findViewById(R.id.list_view);
        // Only pulling down from the top starts a refresh; there is no pull-up paging, so each
        // load replaces the whole list.
        list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        none_guard_layout = (TextView) findViewById(R.id.none_guard_layout);
        your_guard_score_layout = (LinearLayout) findViewById(R.id.your_guard_score_layout);
        reward_txt = (TextView) findViewById(R.id.reward_txt);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        guard_bottom_icon_img = (ImageView) findViewById(R.id.guard_bottom_icon_img);
        guard_score_bottom_txt = (TextView) findViewById(R.id.guard_score_bottom_txt);
        guard_day_bottom_txt = (TextView) findViewById(R.id.guard_day_bottom_txt);

        // A pull reloads everything; objectListener calls onRefreshComplete on both success and
        // failure to stop the spinner.
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });

    }

    /**
     * Asynchronous: this only starts the request, and all view updates happen later in
     * objectListener.
     */
    private void initData() {
        CallServerUtil.getGuardUserlist(this, String.valueOf(user_id), StaticConstantClass.userInfoBean,
                objectListener);
    }

    /**
     * Creates and attaches the adapter on first use, otherwise only notifies it. Callers that set
     * heGuardAdapter to null afterwards make the next call build a new adapter and call setAdapter
     * again, so ListView wraps it together with whatever header views exist at that moment.
     */
    private void initAdapter() {
        if (heGuardAdapter == null) {
            heGuardAdapter = new HeGuardAdapter();
            list_view.getRefreshableView().setAdapter(heGuardAdapter);
        } else {
            heGuardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the bottom bar from mGuardUserBeen and does nothing when it is null. Its gid is 0 when
     * the viewer has no guard on this user, and 1, 2 or 3 for the three guard levels. The action
     * button opens a purchase dialog or a renewal dialog to match.
     */
    private void initBottomViewData() {
        if (mGuardUserBeen != null) {
            if (mGuardUserBeen.gid == 0) {// 当前用户尚未守护
                your_guard_score_layout.setVisibility(View.GONE);
                none_guard_layout.setVisibility(View.VISIBLE);
                none_guard_layout.setText("您还未守护" + user_name);
                reward_txt.setText("立即守护");

                reward_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows a login prompt and stops here when needed, so the dialog opens
                        // only for a logged-in viewer.
                        if (StaticConstantClass.needShowLoginDialog(HeGuardActivity.this)) return;
                        FragmentManager fm = getSupportFragmentManager();
                        // user_id is parsed to an int for the dialog, so it must be numeric when
                        // this runs.
                        BuyGuardFragment.newInstance(Integer.valueOf(user_id), user_name).show(fm, "BuyGuardFragment");
                    }
                });
            } else {
                your_guard_score_layout.setVisibility(View.VISIBLE);
                none_guard_layout.setVisibility(View.GONE);
                reward_txt.setText("守护续费");
                reward_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StaticConstantClass.needShowLoginDialog(HeGuardActivity.this)) return;
                        FragmentManager fm = getSupportFragmentManager();
                        GuardRenewFragemnt.newInstance(Integer.valueOf(user_id), user_name).show(fm, "GuardRenewFragemnt");
                    }
                });
                // A gid outside 1 to 3 sets no new icon, so the image keeps whatever background it
                // already had.
                if (mGuardUserBeen.gid == 1) {
                    guard_bottom_icon_img.setBackgroundResource(R.drawable.guard_com1);
                } else if (mGuardUserBeen.gid == 2) {
                    guard_bottom_icon_img.setBackgroundResource(R.drawable.guard_knight1);
                } else if (mGuardUserBeen.gid == 3) {
                    guard_bottom_icon_img.setBackgroundResource(R.drawable.guard_angel1);
                }
                String guardScore = "";
                // Scores above 10000 are shown in units of ten thousand with one decimal: 25000
                // gives 25000 / 10000 = 2.5 and is shown as "2.5w". Exactly 10000 fails the strict
                // comparison and is printed in full.
                if (mGuardUserBeen.score > 10000) {
                    guardScore = String.format("%.1f", mGuardUserBeen.score / 10000) + "w";
                } else {
                    guardScore = String.valueOf(mGuardUserBeen.score);
                }
                guard_score_bottom_txt.setText("你的守护值 " + guardScore);
                // left is the remaining guard time in days and is shown as it comes from the
                // server.
                guard_day_bottom_txt.setText("剩余守护：" + mGuardUserBeen.left + "天");
            }
        }
    }

    /**
     * Adapter over mGuardUserLists. Position 0 uses the large featured layout and every other
     * position uses the compact row layout.
     */
    class HeGuardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter can be attached before any data has
            // arrived.
            return mGuardUserLists == null ? 0 : mGuardUserLists.size();
        }

        @Override
        public Object getItem(int position) {
            // There is no null check; ListView asks only for positions below getCount, which is 0
            // while the list is null.
            return mGuardUserLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder and a new inflated view are made on every call and convertView is
            // ignored. Reusing a recycled view could hand the featured layout to an ordinary row,
            // because only one view type is declared.
            final ViewHolder holder = new ViewHolder();
            // The first guard in the server's order gets the featured layout with a blurred
            // backdrop and a sized guard badge.
            if (position == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_he_guard_head, null);
                holder.iv_first_bg = (ImageView) convertView.findViewById(R.id.iv_first_bg);
                holder.head = (MaskImage) convertView.findViewById(R.id.head);
                holder.head_guard_img = (ImageView) convertView.findViewById(R.id.duard_img);
                holder.head_name = (TextView) convertView.findViewById(R.id.name);
                holder.head_grade = (GradeViewLayout) convertView.findViewById(R.id.grade);
                holder.head_vipRank = (ImageView) convertView.findViewById(R.id.vipRank);
                holder.head_tips_txt = (TextView) convertView.findViewById(R.id.tips_txt);
                holder.head_guard_score = (TextView) convertView.findViewById(R.id.guard_score);
                holder.head_guard_icon_img = (ImageView) convertView.findViewById(R.id.guard_icon_img);

            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_guard_me, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.grade = (GradeViewLayout) convertView.findViewById(R.id.grade);
                holder.vipRank = (ImageView) convertView.findViewById(R.id.vipRank);
                holder.tips_txt = (TextView) convertView.findViewById(R.id.tips_txt);
                holder.gruad_num_txt = (TextView) convertView.findViewById(R.id.gruad_num_txt);
                holder.guard_icon_img = (ImageView) convertView.findViewById(R.id.guard_icon_img);
                holder.guard_head_view = (GuardHeadView) convertView.findViewById(R.id.guard_head_view);

            }
            // Position counts from the adapter's own start; ListView's header wrapper already
            // subtracts any empty-state header.
            final GuardUserListBeen guardUserListBeen = mGuardUserLists.get(position);


            if (position == 0) {
                // A blurred copy (radius 8) of the guard's avatar fills the featured row's
                // background.
                Glide.with(DBApplication.getInstance()).load(guardUserListBeen.headimg).dontAnimate()
                        .bitmapTransform(new BlurTransformation(DBApplication.getInstance(), 8)).crossFade(10).into(holder.iv_first_bg);
                // The same avatar is loaded a second time as a raw Bitmap so MaskImage can build
                // its own shaped image; bitmaps with zero width or height are skipped.
                Glide.with(DBApplication.getInstance()).load(guardUserListBeen.headimg).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null && resource.getWidth() > 0 && resource.getHeight() > 0) {
                            holder.head.dealToImage(resource);
                        }
                    }
                });
                // Badge width is always 89dp. Height is 46/105 of that for gid 1 and 72/105 for
                // gid 2 and 3, with integer arithmetic: if 89dp is 267px, gid 1 gives 267 * 46 /
                // 105 = 116px and gid 2 gives 183px. Top margin is 50dp for gid 1 and 40dp
                // otherwise. Any other gid leaves everything at 0, which clears both backgrounds
                // and gives the badge zero size.
                int width = 0;
                int height = 0;
                int margintop = 0;
                int bacicon = 0;
                int bactext = 0;
                if (guardUserListBeen.gid == 1) {
                    bacicon = R.drawable.guard_com;
                    height = DimensionUtil.dpToPx(HeGuardActivity.this, 89) * 46 / 105;
                    width = DimensionUtil.dpToPx(HeGuardActivity.this, 89);
                    margintop = DimensionUtil.dpToPx(HeGuardActivity.this, 50);
                    bactext = R.drawable.guard_com1;
                } else if (guardUserListBeen.gid == 2) {
                    height = DimensionUtil.dpToPx(HeGuardActivity.this, 89) * 72 / 105;
                    width = DimensionUtil.dpToPx(HeGuardActivity.this, 89);
                    margintop = DimensionUtil.dpToPx(HeGuardActivity.this, 40);
                    bacicon = R.drawable.guard_knight;
                    bactext = R.drawable.guard_knight1;
                } else if (guardUserListBeen.gid == 3) {
                    height = DimensionUtil.dpToPx(HeGuardActivity.this, 89) * 72 / 105;
                    width = DimensionUtil.dpToPx(HeGuardActivity.this, 89);
                    margintop = DimensionUtil.dpToPx(HeGuardActivity.this, 40);
                    bacicon = R.drawable.guard_angel;
                    bactext = R.drawable.guard_angel1;
                }
                holder.head_guard_img.setBackgroundResource(bacicon);
                holder.head_guard_icon_img.setBackgroundResource(bactext);
                // The cast needs the badge's parent in item_he_guard_head to be a RelativeLayout.
                // The changed params must be set back for the new size to take effect.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.head_guard_img.getLayoutParams();
                params.width = width;
                params.height = height;
                params.topMargin = margintop;
                holder.head_guard_img.setLayoutParams(params);
                holder.head_name.setText(guardUserListBeen.username);
                holder.head_grade.loadGradeData(guardUserListBeen.rank);
                StaticConstantClass.setUserVipRank(guardUserListBeen.member, holder.head_vipRank);
                holder.head_tips_txt.setText(guardUserListBeen.intro);
                String guardScore = "";
                // The featured and compact rows format the score the same way: 123456 becomes
                // 12.3456 and is shown as "12.3w", while scores up to 10000 are rounded to whole
                // numbers by %.0f.
                if (guardUserListBeen.score > 10000) {
                    guardScore = String.format("%.1f", guardUserListBeen.score / 10000) + "w";
                } else {
                    guardScore = String.format("%.0f", guardUserListBeen.score);
                }
                holder.head_guard_score.setText("守护值 " + guardScore);
            } else {
                // The avatar and guard level go to GuardHeadView, which draws the compact row's
                // framed head picture.
                holder.guard_head_view.setImgData(36, guardUserListBeen.gid, guardUserListBeen.headimg);
                int guardicon = 0;
                // Picks the small level icon from gid 1 to 3; any other value leaves 0, which
                // removes the background.
                if (guardUserListBeen.gid == 1) {
                    guardicon = R.drawable.guard_com1;
                } else if (guardUserListBeen.gid == 2) {
                    guardicon = R.drawable.guard_knight1;
                } else if (guardUserListBeen.gid == 3) {
                    guardicon = R.drawable.guard_angel1;
                }
                holder.guard_icon_img.setBackgroundResource(guardicon);
                holder.name.setText(guardUserListBeen.username);
                holder.grade.loadGradeData(guardUserListBeen.rank);
                StaticConstantClass.setUserVipRank(guardUserListBeen.member, holder.vipRank);
                holder.tips_txt.setText(guardUserListBeen.intro);

                String guardScore = "";
                if (guardUserListBeen.score > 10000) {
                    guardScore = String.format("%.1f", guardUserListBeen.score / 10000) + "w";
                } else {
                    guardScore = String.format("%.0f", guardUserListBeen.score);
                }
                holder.gruad_num_txt.setText("守护值 " + guardScore);
            }
            // Tapping any row, featured or compact, opens that guard's personal page by their
            // user_id, with the isclose and photo_num extras fixed at true and 1.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewPersonalActivity.class);
                    intent.putExtra("isclose", true);
                    intent.putExtra("user_id", String.valueOf(guardUserListBeen.user_id));
                    intent.putExtra("photo_num", 1);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the fields of both layouts, but each getView call fills only one of the two sets:
         * the head_ fields and iv_first_bg for position 0, the rest otherwise.
         */
        public class ViewHolder {
            MaskImage head;
            ImageView head_guard_img;
            ImageView head_guard_icon_img;
            TextView head_name;
            GradeViewLayout head_grade;
            ImageView head_vipRank;
            TextView head_tips_txt;
            TextView head_guard_score;
            ImageView iv_first_bg;
            TextView name;
            GradeViewLayout grade;
            ImageView vipRank;
            TextView tips_txt;
            TextView gruad_num_txt;
            ImageView guard_icon_img;
            GuardHeadView guard_head_view;

        }
    }

    /**
     * Shared callback for server responses, dispatched on the what code: 122 handles the guard
     * list and 1111 handles a token update.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // The spinner stops before parsing, so it ends even if the parsing below throws.
            list_view.onRefreshComplete();
            JSONObject result = response.get();
            switch (what) {
                case 122:
                    try {
                        // Either a "status" of "success" or a numeric "code" of 0 counts as
                        // success; any other reply falls through to the network-error empty view.
                        if ((result.has("status")
                                && result.getString("status").equals(
                                "success"))
                                || (result.has("code") && result
                                .getInt("code") == 0)) {
                            JSONObject data = result.optJSONObject("data");
                            if (data != null) {
                                // fastjson maps the data object onto GuardUserBeen.
                                // mGuardUserLists then shares the guard_list reference, so
                                // clearing one clears the other.
                                mGuardUserBeen = JSON.parseObject(data.toString(),
                                        GuardUserBeen.class);
                                mGuardUserLists = mGuardUserBeen.guard_list;
                                // The bottom bar content is filled in first; whether the bar is
                                // shown is decided just below.
                                initBottomViewData();
                                if (mGuardUserLists != null && mGuardUserLists.size() > 0) {
                                    // When the page belongs to the logged-in viewer, the bar is
                                    // hidden; it also stays hidden while no one is logged in only
                                    // if userInfoBean is null, in which case it is shown.
                                    if (StaticConstantClass.userInfoBean != null && TextUtils.equals(String.valueOf(StaticConstantClass.userInfoBean.getUser_id()), user_id)) {
                                        bottom_layout.setVisibility(View.GONE);
                                    } else {
                                        bottom_layout.setVisibility(View.VISIBLE);
                                    }
                                    // The list has content, so taps on a leftover empty view must
                                    // not reload, and the old empty header is removed before the
                                    // rows are refreshed.
                                    isSupportRefresh = false;
                                    if (emptyView != null && list_view.getRefreshableView().getHeaderViewsCount() > 0) {
                                        list_view.getRefreshableView().removeHeaderView(emptyView);
                                    }
                                    initAdapter();
                                } else {
                                    // Empty list: clear the rows, notify or attach the adapter,
                                    // then drop the field so the next non-empty load calls
                                    // setAdapter again. Then replace any old header with a fresh
                                    // purchase-prompt empty view.
                                    bottom_layout.setVisibility(View.GONE);
                                    if (mGuardUserLists == null) {
                                        mGuardUserLists = new ArrayList<>();
                                    } else {
                                        mGuardUserLists.clear();
                                    }
                                    initAdapter();
                                    heGuardAdapter = null;
                                    if (emptyView != null && list_view.getRefreshableView().getHeaderViewsCount() > 0) {
                                        list_view.getRefreshableView().removeHeaderView(emptyView);
                                    }
                                    emptyView = LayoutInflater.from(HeGuardActivity.this).inflate(R.layout.he_guard_empty, null);
                                    emptyBtn = (Button) emptyView.findViewById(R.id.guard_btn);
                                    // The buy button is hidden on the viewer's own page, matching
                                    // the hidden bottom bar.
                                    if (StaticConstantClass.userInfoBean != null && TextUtils.equals(String.valueOf(StaticConstantClass.userInfoBean.getUser_id()), user_id)) {
                                        emptyBtn.setVisibility(View.GONE);
                                    }
                                    emptyBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (StaticConstantClass.needShowLoginDialog(HeGuardActivity.this))
                                                return;
                                            FragmentManager fm = getSupportFragmentManager();
                                            BuyGuardFragment.newInstance(Integer.valueOf(user_id), user_name).show(fm, "BuyGuardFragment");
                                        }
                                    });
                                    // The header is added while the current adapter is still
                                    // attached, so it appears above zero rows.
                                    list_view.getRefreshableView().addHeaderView(emptyView);
                                    // This empty state is a normal result rather than an error, so
                                    // tapping it does not reload.
                                    isSupportRefresh = false;
                                }
                            } else {
                                // Success with no "data" object is shown the same way as an empty
                                // guard list.
                                bottom_layout.setVisibility(View.GONE);
                                if (mGuardUserLists == null) {
                                    mGuardUserLists = new ArrayList<>();
                                } else {
                                    mGuardUserLists.clear();
                                }
                                initAdapter();
                                heGuardAdapter = null;
                                if (emptyView != null && list_view.getRefreshableView().getHeaderViewsCount() > 0) {
                                    list_view.getRefreshableView().removeHeaderView(emptyView);
                                }
                                emptyView = LayoutInflater.from(HeGuardActivity.this).inflate(R.layout.he_guard_empty, null);
                                emptyBtn = (Button) emptyView.findViewById(R.id.guard_btn);
                                if (StaticConstantClass.userInfoBean != null && TextUtils.equals(String.valueOf(StaticConstantClass.userInfoBean.getUser_id()), user_id)) {
                                    emptyBtn.setVisibility(View.GONE);
                                }
                                emptyBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (StaticConstantClass.needShowLoginDialog(HeGuardActivity.this))
                                            return;
                                        FragmentManager fm = getSupportFragmentManager();
                                        BuyGuardFragment.newInstance(Integer.valueOf(user_id), user_name).show(fm, "BuyGuardFragment");
                                    }
                                });
                                list_view.getRefreshableView().addHeaderView(emptyView);
                                isSupportRefresh = false;
                            }
                        } else {
                            // Rejected reply: show the network-error empty view. Setting
                            // isSupportRefresh lets a tap on it call initData again through a new
                            // ViewClickListener.
                            bottom_layout.setVisibility(View.GONE);
                            if (mGuardUserLists == null) {
                                mGuardUserLists = new ArrayList<>();
                            } else {
                                mGuardUserLists.clear();
                            }
                            initAdapter();
                            heGuardAdapter = null;
                            if (emptyView != null && list_view.getRefreshableView().getHeaderViewsCount() > 0) {
                                list_view.getRefreshableView().removeHeaderView(emptyView);
                            }
                            emptyView = StaticConstantClass.loadEmptyView(HeGuardActivity.this, R.drawable.empty_network,
                                    "您的网络有异常，点击刷新重试", "");
                            list_view.getRefreshableView().addHeaderView(emptyView);
                            isSupportRefresh = true;
                            clickListener = new ViewClickListener();
                            emptyView.setOnClickListener(clickListener);
                        }
                    } catch (Exception e) {
                        // Any exception while parsing or binding is only printed, leaving the
                        // views as they were after onRefreshComplete.
                        e.printStackTrace();
                    }
                    break;
                // Token update: code 0 with status "success" stores the new user_token and
                // chat_key and reloads userInfoBean from preferences. Code 1 shows the server's
                // msg. The two credential codes from BaseDT clear the login and send the user to
                // log in.
                case 1111:
                    try {
                        // getString("status") throws a JSONException when the field is missing,
                        // which the catch below swallows.
                        if (result.has("code")
                                && result.getString("status").equals("success")
                                && result.getInt("code") == 0) {
                            MyShareperference.updateUserToken(HeGuardActivity.this, result.getString("user_token"), result.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(HeGuardActivity.this);
                        } else if (result.has("code")
                                && result.getInt("code") == 1) {
                            com.zaldavo.priveria.utils.T.show(HeGuardActivity.this,
                                    result.getString("msg"),
                                    1);

                        } else if (result.has("code") && (result.getInt("code") == BaseDT.Code_TEL_Not_Available || result.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(HeGuardActivity.this, StaticConstantClass.userInfoBean, result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // The bottom bar is hidden for any failed request, but only a failed guard-list
            // request (122) rebuilds the list area.
            bottom_layout.setVisibility(View.GONE);
            if (list_view != null) {
                list_view.onRefreshComplete();
            }
            if (what == 122) {
                // Same reset as a rejected reply: empty the shared list, refresh or attach the
                // adapter, then drop the field so a later success re-attaches.
                if (mGuardUserLists == null) {
                    mGuardUserLists = new ArrayList<>();
                } else {
                    mGuardUserLists.clear();
                }
                initAdapter();
                heGuardAdapter = null;
                if (emptyView != null && list_view.getRefreshableView().getHeaderViewsCount() > 0) {
                    list_view.getRefreshableView().removeHeaderView(emptyView);
                }
                emptyView = StaticConstantClass.loadEmptyView(HeGuardActivity.this, R.drawable.empty_network,
                        "您的网络有异常，点击刷新重试", "");
                list_view.getRefreshableView().addHeaderView(emptyView);
                // Only this network-error state makes the empty view tappable for a retry.
                isSupportRefresh = true;
                clickListener = new ViewClickListener();
                emptyView.setOnClickListener(clickListener);
            }
        }
    };

    /**
     * Click handler for the network-error empty view. It checks isSupportRefresh when the tap
     * happens, so it reloads only while that error state is active.
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (isSupportRefresh) {
                initData();
            }
        }
    }

}
