/*
 * Shows a paged feed of moments from followed users together with a row of live rooms, and reloads
 * it on pull-to-refresh and loads more when the list is scrolled near the bottom. initListData
 * sends a trend-page request and a live-page request. Both replies come back to objectListener,
 * which branches on the request tag; feed pages go through analysisData into list and
 * FollowAdapter, and live rooms go into videoListBeen. pageIndex, lastTid, lastPage and isload are
 * the shared paging state, and every reload first sets pageIndex and lastTid to 0 and lastPage to
 * false. Taps from the adapter go through onClickEvent, which records the tapped model and
 * clickPosition; purchase replies and comment-count events later update that same item. The empty
 * view is shown only when both hasVideoListData and hasAnalysisData are false.
 */
package com.zaldavo.priveria.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.DynamicItemAdapter;
import com.zaldavo.priveria.adapter.FollowAdapter;
import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.event.RefreshFollowEvent;
import com.zaldavo.priveria.event.RefreshMyEvent;
import com.zaldavo.priveria.event.RefreshVideoDetailEvent;
import com.zaldavo.priveria.listern.UpdateLikeStatusListener;
import com.zaldavo.priveria.model.DynamicItemModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.MyDynamicActivity;
import com.zaldavo.priveria.ui.MyNewALiCoinsActivity;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.ui.VideoDetailActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.widget.WrapContentLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging state and the loaded list live on the fragment instance, while the root view is cached in
 * mView, so an existing feed is kept when the view is rebuilt. Implementing
 * UpdateLikeStatusListener lets like changes made elsewhere be pushed into this list through
 * updateStatus.
 */
public class FollowFragment extends Fragment implements UpdateLikeStatusListener {

    /**
     * Root view kept across onCreateView calls; once it is non-null, views, listeners and the
     * adapter have already been set up.
     */
    private View mView;
    /**
     * Application context taken from DBApplication, not the activity; used to build intents,
     * toasts and the empty views.
     */
    private Context context;

    private View view, shareView;
    private RecyclerView listView;
    private SwipeRefreshLayout listViewRefresh;
    private ProgressBar loadProcess;
    private FollowAdapter followAdapter;
    /**
     * Every moment loaded so far, in display order. A page-0 reply replaces it and later pages
     * append to it. Its last element's tid is the cursor for the next page, and the whole list is
     * handed to VideoDetailActivity.
     */
    private List<DynamicItemModel> list = new ArrayList<>();
    private View footView;
    /**
     * pageIndex 0 means the first page or a reload. size is the page size reported by the last
     * reply and is compared with the number of items returned to detect the last page.
     */
    private int pageIndex = 0, size;
    /**
     * Cursor sent with each page request. While it is 0, only the first page is loaded, and
     * onResume and setUserVisibleHint reload only in that state.
     */
    private long lastTid = 0;
    /**
     * isload blocks overlapping load-more requests: the scroll listener sets it, and
     * analysisData's finally block or onFailed clears it. lastPage stops further load-more
     * requests until a reload resets it.
     */
    private boolean isload = false, lastPage, loadStatus;
    private View emptyView;
    private ViewClickListener clickListener;
    private LinearLayout emptyView_layout;
    private boolean firstLoad = true;
    /**
     * Stays true until the first onResume load, so setUserVisibleHint does not start a load before
     * onResume has.
     */
    private boolean isFirstLoad = true;
    private long curTid;
    /**
     * Item most recently tapped in onClickEvent; the purchase reply and RefreshVideoDetailEvent
     * both modify this object.
     */
    private DynamicItemModel model;
    /**
     * Adapter position of model, used to redraw just that row.
     */
    private int clickPosition;

    private View fileView;
    private TextView tvLookFileCancel;
    private TextView tvLookFileSubmit;
    private TextView tvLookFileContent;
    /**
     * tid offered by the purchase dialog. It is replaced on every showLookFile call because the
     * dialog and its listeners are built only once, and the confirm button reads this field.
     */
    private long newTid;
    /**
     * Purchase dialog, created lazily on first use and then reused.
     */
    private AlertDialog alertDialog;
    /**
     * 直播列表
     */
    private List<LiveListBean> videoListBeen = new ArrayList<>();


    /**
     * Adapter callback; every item tap is forwarded unchanged to onClickEvent.
     */
    private DynamicItemAdapter.DynamicClickEvent dynamicClickEvent = new DynamicItemAdapter.DynamicClickEvent() {
        @Override
        public void onClick(int type, int position, String label) {
            onClickEvent(type, position, label);
        }
    };

    /**
     * type comes from the adapter and pos must be a valid index into list. model, curTid and
     * clickPosition are recorded before branching so later replies and events know which item was
     * tapped. Nothing happens when the list is empty.
     */
    private void onClickEvent(int type, int pos, String label) {
        if (list.size() == 0) {
            return;
        }
        model = list.get(pos);
        final long tid = model.tid;
        curTid = model.tid;
        clickPosition = pos;
        // Types 1, 3 and 10 all go through startDynamicDetailsActivity. 0 opens the author's
        // profile, 4 comments, 5 toggles the like, 6 shares, 8 opens a label list and 9 reports.
        // Any other type is ignored.
        switch (type) {
            case 1://进入动态详情

                startDynamicDetailsActivity(model);
                break;
            case 0://进入用户详情
                Intent userInfo = new Intent(context, NewPersonalActivity.class);
                userInfo.putExtra("isclose", true);
                // The author's id is passed as a String, with photo_num fixed at 0.
                userInfo.putExtra("user_id", String.valueOf(model.userId));
                userInfo.putExtra("photo_num", 0);
                startActivity(userInfo);
                break;
            case 3:
                startDynamicDetailsActivity(model);
                break;
            case 4://评论
                // The comment dialog opens only when needShowLoginDialog returns false.
                if (!StaticConstantClass.needShowLoginDialog(getActivity()))
                    new CommentDialogFragment(getActivity(), model.tid, model.commentNum, false).show();
                break;
            case 5:
                // The request is chosen from the current state: likeStatus 1 sends an unlike,
                // anything else sends a like. pos travels with the request so the reply can find
                // the row again.
                if (list.get(pos).likeStatus == 1) {
                    CallServerUtil.UnLikeTrend(getActivity(), tid, pos, objectListener);
                } else {
                    CallServerUtil.LikeTrend(getActivity(), tid, pos, objectListener);
                }
                break;
            case 6:
                // Moments with a price above 0 cannot be shared; a toast is shown and the method
                // returns.
                if (model != null && model.price > 0) {
                    ToastUtil.showShort("秘密动态不可分享");
                    return;
                }
                // Any ShareFragment already attached under the same tag is removed in the same
                // transaction, so only one share sheet is ever shown.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                Fragment prev = getChildFragmentManager().findFragmentByTag("ShareFragment");
                if (prev != null) {
                    ft.remove(prev);
                }
                String title;
                if (model.text != null) {
                    // Share title is the text cut to 30 characters: a 45-character text gives its
                    // first 30, a 12-character text is used whole, and null text gives an empty
                    // title.
                    title = model.text.length() > 30 ? model.text.substring(0, 30) : model.text;
                } else
                    title = "";
                ShareFragment.newInstance(model.nickname + "的动态", "", model.headimg, false, title, tid).show(ft, "ShareFragment");
                break;
            case 9:
                if (!StaticConstantClass.needShowLoginDialog(getActivity())) {
                    // Only a logged-in user can report. The report names the author's userId and
                    // the moment's tid, and its reply goes to objectListener.
                    CallServerUtil.reportUser(getActivity(), StaticConstantClass.userInfoBean, "", model.userId + "", "举报动态," + tid, objectListener);
                }
                break;
            case 8:
                Intent mydynamic = new Intent(context, MyDynamicActivity.class);
                // Opens MyDynamicActivity in label mode for the tapped label, with user_id 0.
                mydynamic.putExtra("flag", "label");
                mydynamic.putExtra("user_id", 0);
                mydynamic.putExtra("label", label);
                startActivity(mydynamic);
                break;
            case 10:
                startDynamicDetailsActivity(model);
                break;
        }
    }


    /**
     * One listener serves every request this fragment sends; what identifies which request
     * replied, and each branch checks status and code on its own.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject object = response.get();
            switch (what) {
                case 1:
                    // Trend-page reply: parsing, paging and the empty view are handled in
                    // analysisData.
                    analysisData(object);
                    break;
                case 222:
                    try {
                        // Success needs status "success" and code 0 together. Setting price to 0
                        // keeps startDynamicDetailsActivity from asking to buy again, and tid is
                        // replaced by the tid the server returns.
                        if (object.has("status") && object.getString("status").equalsIgnoreCase("success") && object.has("code") && object.getInt("code") == 0) {
                            JSONObject obj = object.getJSONObject("data");
                            model.price = 0;
                            model.tid = obj.getLong("tid");
                            curTid = obj.getLong("tid");
                            // Type 1 takes its image list from a JSON array string and keeps the
                            // old images if the string is blank. Type 2 takes cover and video, and
                            // the video URL is also used as playUrl.
                            if (model.type == 1) {

                                String imgs = obj.getString("img");
                                if (imgs != null && !imgs.trim().equalsIgnoreCase("")) {
                                    model.img = JSON.parseArray(imgs, String.class);
                                }
                            } else if (model.type == 2) {
                                String cover = obj.getString("cover");
                                model.cover = cover;
                                String video = obj.getString("video");
                                model.video = video;
                                model.playUrl = video;
                            }
                            // Items of type 4 are only redrawn; other types go on to
                            // startDynamicDetailsActivity with the now-unlocked model.
                            if (model.type != 4) {
                                startDynamicDetailsActivity(model);
                            }
                            followAdapter.notifyFollowData(clickPosition, model);
                        } else if (object.has("code") && object.getInt("code") == 10091) {//vip
                            // This code opens MyNewALiCoinsActivity and returns without redrawing
                            // the item.
                            Intent intent = new Intent(context, MyNewALiCoinsActivity.class);
                            startActivity(intent);
                            return;
                        } else if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // An expired login starts a re-login through loginAgain with this same
                            // listener, so its reply is handled here too.
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectListener);
                        } else if (object.has("code") && object.getInt("code") == 1 && object.has("msg") && object.getString("msg").length() > 0) {
                            // Code 1 with a non-empty msg shows the server's message. JSON errors
                            // in this branch are ignored.
                            T.show(context, object.getString("msg"), 1);
                        }
                    } catch (JSONException e) {

                    }
                    break;
                case 505:
                    //👍取消点赞
                    try {
                        if (object.has("status") && object.getString("status").equalsIgnoreCase("success") && object.has("code") && object.getInt("code") == 0) {

                            // The row is found again from the "pos" parameter the request was sent
                            // with. -1 means no row, and a position beyond the current list, after
                            // a reload, is skipped. Only likeStatus changes here; likeNum and the
                            // row's view are not updated.
                            int position = Integer.parseInt(response.request().getParamKeyValues().getValues("pos").get(0).toString());
                            if (position == -1) {
                                return;
                            }
                            if (position < list.size()) {

                                DynamicItemModel model = list.get(position);
                                if (model != null) {
                                    model.likeStatus = 0;
                                }
                            }


                        } else if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectListener);
                        } else if (object.has("code") && object.getInt("code") == 1 && object.has("msg") && object.getString("msg").length() > 0) {
                            T.show(context, object.getString("msg"), 1);
                        }
                    } catch (JSONException e) {

                    }
                    break;
                case 501:
                    // 👍点赞
                    try {
                        if (object.has("status") && object.getString("status").equalsIgnoreCase("success") && object.has("code") && object.getInt("code") == 0) {
                            // A successful like is also logged as an analytics event.
                            MobclickAgent.onEvent(context, "100210");

                            // Same position lookup as the unlike reply, setting likeStatus to 1
                            // instead.
                            int position = Integer.parseInt(response.request().getParamKeyValues().getValues("pos").get(0).toString());
                            if (position == -1) {
                                return;
                            }
                            if (position < list.size()) {

                                DynamicItemModel model = list.get(position);
                                if (model != null) {
                                    model.likeStatus = 1;
                                }
                            }

                        } else if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectListener);
                        } else if (object.has("code") && object.getInt("code") == 1 && object.has("msg") && object.getString("msg").length() > 0) {
                            T.show(context, object.getString("msg"), 1);
                        }
                    } catch (JSONException e) {

                    }
                    break;
                case 237:
                    try {
                        // Accepts status "success" or code 0, which is looser than the other
                        // branches. When a data object exists, object is switched to it.
                        if ((object.has("status") && object.getString("status").equals("success")) || (object.has("code") && object.getInt("code") == 0)) {
                            if (object.has("data")) {
                                object = object.getJSONObject("data");
                            }
                            if (object.has("live_list")) {
                                JSONArray arrays = object.getJSONArray("live_list");
                                // Clearing first means a reply with an empty live_list also
                                // removes old rooms. A reply without live_list changes neither the
                                // rooms nor hasVideoListData.
                                if (videoListBeen != null) {
                                    videoListBeen.clear();
                                    followAdapter.setOddData(new ArrayList<>());
                                }
                                if (arrays.length() > 0) {
                                    videoListBeen.addAll(JSON.parseArray(arrays.toString(), LiveListBean.class));
                                    if (videoListBeen != null && videoListBeen.size() > 0) {
                                        hasVideoListData = true;
                                        // Any live rooms hide the empty view even when the feed
                                        // itself is empty.
                                        emptyView_layout.setVisibility(View.GONE);
                                        followAdapter.setOddData(videoListBeen);
                                    } else {
                                        hasVideoListData = false;
                                    }
                                } else {
                                    hasVideoListData = false;
                                }
                            }
                            // Both the live reply and the feed reply check both flags, so the
                            // empty view stays hidden as long as either request has produced data.
                            if (!hasVideoListData && !hasAnalysisData) {
                                emptyView_layout.setVisibility(View.VISIBLE);
                            }
                        } else if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 113:
                    // 举报
                    try {
                        // Any result other than success with code 0 shows the failure toast. A
                        // missing status or code throws, and the exception is only logged.
                        if (object.getString("status").equals("success") && object.getInt("code") == 0) {
                            T.show(context, "举报成功!", 0);
                        } else {
                            T.show(context, "举报失败!", 0);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 1111:
                    try {
                        // Reached for the login-refresh reply. Success stores the new
                        // token and chat key, then restarts paging from the first page.
                        if (object.has("code") && object.optString("status").equals("success") && object.getInt("code") == 0) {
                            emptyView_layout.setVisibility(View.GONE);
                            MyShareperference.updateUserToken(context, object.getString("user_token"), object.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(context);
                            pageIndex = 0;
                            lastPage = false;
                            lastTid = 0;
                            initListData();
                        } else if (object.has("code") && object.getInt("code") == 1) {
                            T.show(getActivity(), object.getString("msg"), 1);

                        } else if (object.has("code") && (object.getInt("code") == BaseDT.Code_TEL_Not_Available || object.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean, object);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Only failures of the trend-page request are handled; other failures are ignored. The
            // feed is cleared, hasAnalysisData is set to false, and a network-error empty view is
            // built whose tap reloads from page 0.
            if (what == 1) {
                isload = false;
                listViewRefresh.setRefreshing(false);
                loadProcess.setVisibility(View.GONE);
                if (list != null) {
                    list.clear();
                }
                followAdapter.setFollowData(null, true);
                followAdapter.notifyDataSetChanged();
                hasAnalysisData = false;
                emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network, "您的网络有异常，点击刷新重试", "");
                if (!hasVideoListData && !hasAnalysisData) {
                    emptyView_layout.setVisibility(View.VISIBLE);
                }
                // Skipped unless both cached screen dimensions are above 0.
                if (StaticConstantClass.screenWidth > 0 && StaticConstantClass.screenHeight > 0) {//重置页面布局参数
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView_layout.getLayoutParams();
                    params.width = StaticConstantClass.screenWidth;
                    params.height = StaticConstantClass.screenHeight;
                    emptyView_layout.setLayoutParams(params);
                }
                // Old content is removed before the new empty view is added, so repeated failures
                // do not stack views.
                emptyView_layout.removeAllViews();
                emptyView_layout.addView(emptyView);
                MobclickAgent.onEvent(getActivity(), "100120");
                clickListener = new ViewClickListener();
                emptyView.setOnClickListener(clickListener);
            }
        }
    };

    /**
     * Builds the dialog and its content view only on the first call; later calls just show it
     * again. newTid and the message are refreshed on every call. Confirming dismisses the dialog
     * and sends BuyDynamic for newTid, with the reply going to objectListener.
     */
    private void showLookFile(String msg, final long new_id) {
        this.newTid = new_id;
        Log.e("new_id:::", newTid + "");
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (fileView == null) {
                fileView = getActivity().getLayoutInflater().inflate(R.layout.look_file_tips, null);
                tvLookFileCancel = (TextView) fileView.findViewById(R.id.tv_look_file_cancel);
                tvLookFileSubmit = (TextView) fileView.findViewById(R.id.tv_look_file_submit);
                tvLookFileContent = (TextView) fileView.findViewById(R.id.tv_look_file_content);
            }
            builder.setView(fileView);
            builder.setCancelable(true);
            alertDialog = builder.create();
            alertDialog.show();

            // Width is set after show() on the dialog's window attributes, fixed at 270 dp
            // converted to pixels.
            WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            int screenWidth = DensityUtil.dip2px(DBApplication.getInstance(), 270);
            p.width = screenWidth;
            alertDialog.getWindow().setAttributes(p);
            tvLookFileCancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });
            tvLookFileSubmit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    Log.e("new_id", newTid + "");
                    CallServerUtil.BuyDynamic(getActivity(), StaticConstantClass.userInfoBean, newTid, objectListener);
                }
            });
        } else {
            alertDialog.show();
        }
        tvLookFileContent.setText(msg);
    }

    private void startDynamicDetailsActivity(DynamicItemModel model) {
        // A moment with a non-zero price that has not been bought (buyStatus not 1) opens the
        // purchase dialog; a price of 5 reads "查看该动态将消耗5逗米". Otherwise only type 2 opens
        // VideoDetailActivity, and other types do nothing here.
        if (model.price != 0 && model.buyStatus != 1) {
            showLookFile("查看该动态将消耗" + model.price + "逗米", model.tid);
        } else if (model.type == 2) {
            Intent video = new Intent(context, VideoDetailActivity.class);
            Bundle bundler = new Bundle();
            // The whole loaded list is passed as the video list, with fromtype 2 and the tapped
            // tid as the item to start from.
            bundler.putSerializable("videolist", (Serializable) list);
            bundler.putInt("fromtype", 2);
            bundler.putLong("tid", model.tid);
            video.putExtras(bundler);
            startActivity(video);
        }
    }

    /**
     * Set from the live-page reply; the empty view is shown only when this and hasAnalysisData are
     * both false.
     */
    private boolean hasVideoListData;
    /**
     * Set from the trend-page reply; true when list holds at least one moment.
     */
    private boolean hasAnalysisData;

    /**
     * Hides the empty view first, then reads pageSize and trends from data. If pageSize is 10 and
     * 7 moments arrive, lastPage becomes true and the adapter shows the end footer. If 10 arrive,
     * more pages may follow. Page 0 replaces list and the adapter's data, while later pages
     * append.
     */
    private void analysisData(JSONObject object) {
        try {
            emptyView_layout.setVisibility(View.GONE);
            if ((object.has("status") && object.getString("status").equals("success")) || (object.has("code") && object.getInt("code") == 0)) {
                JSONObject obj = object.getJSONObject("data");
                size = obj.getInt("pageSize");
                JSONArray arrays = obj.getJSONArray("trends");
                if (arrays != null && arrays.length() > 0) {
                    List<DynamicItemModel> model = JSON.parseArray(arrays.toString(),
                            DynamicItemModel.class);
                    if (model != null && model.size() > 0) {
                        if (pageIndex == 0) {
                            if (list != null) {
                                list.clear();

                            }
                        }
                        list.addAll(model);
                        if (model.size() < size) {
                            lastPage = true;
                            followAdapter.notifyBottomView(true);
                        } else {
                            followAdapter.notifyBottomView(false);
                        }
                        if (pageIndex == 0) {
                            followAdapter.setFollowData(model, true);
                        } else {
                            followAdapter.setFollowData(model, false);
                        }
                        if (list != null && list.size() > 0) {
                            hasAnalysisData = true;
                        } else {
                            hasAnalysisData = false;
                        }
                    }
                } else {
                    if (pageIndex != 0) {
                        lastPage = true;
                    } else {
                        hasAnalysisData = false;
                        followAdapter.setFollowData(null, true);
                        if (list != null) {
                            list.clear();
                        }
                        isload = false;
                        listViewRefresh.setRefreshing(false);
                        loadProcess.setVisibility(View.GONE);
                        if (list != null) {
                            list.clear();
                        }
                        emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_live_no_content, "你还没有关注的人,", "或关注的人没发布动态");
                        Button loginBtn = (Button) emptyView.findViewById(R.id.login_btn);
                        // The empty view appears only when no live rooms exist either, and the
                        // login button's state is set only in that case.
                        if (!hasVideoListData && !hasAnalysisData) {
                            emptyView_layout.setVisibility(View.VISIBLE);
                            if (StaticConstantClass.userInfoBean == null) {
                                loginBtn.setVisibility(View.VISIBLE);
                                loginBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        StaticConstantClass.needShowLoginDialog(getActivity());
                                    }
                                });
                            } else {
                                loginBtn.setVisibility(View.GONE);
                            }
                        }
                        if (StaticConstantClass.screenWidth > 0 && StaticConstantClass.screenHeight > 0) {//重置页面布局参数
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView_layout.getLayoutParams();
                            params.width = StaticConstantClass.screenWidth;
                            params.height = StaticConstantClass.screenHeight;
                            emptyView_layout.setLayoutParams(params);
                        }
                        emptyView_layout.removeAllViews();
                        emptyView_layout.addView(emptyView);
                        clickListener = new ViewClickListener();
                        emptyView.setOnClickListener(clickListener);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success, failure or a parse error, so the next scroll can load again and
            // the refresh spinner and progress bar always stop.
            isload = false;
            if (listViewRefresh != null) {
                listViewRefresh.setRefreshing(false);
            }
            if (loadProcess != null) {
                loadProcess.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstLoad) {

            } else {
                Logger.d("ceshiceshi", "----->FollowFragment isVisibleToUser--->");
                if (lastTid == 0) {
                    pageIndex = 0;
                    lastPage = false;
                    lastTid = 0;
                    isload = false;
                    initListData();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lastTid == 0) {
            if (StaticConstantClass.HOME_SELECT_INDEX == 0 || isFirstLoad) {
                Logger.d("ceshiceshi", "----->FollowFragment onResume");
                isFirstLoad = false;
                pageIndex = 0;
                lastPage = false;
                lastTid = 0;
                isload = false;
                initListData();
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and reused when the fragment's view is rebuilt. It must first
        // be detached from its old parent, because a View can have only one parent. Views,
        // listeners and the adapter are set up only on the first pass; EventBus registers on every pass.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            return mView;
        }
        context = DBApplication.getInstance();
        view = inflater.inflate(R.layout.fragment_follow, container, false);
        // First registration; onDestroyView unregisters, which is why the cached-view path above
        // checks isRegistered before registering again.
        EventBus.getDefault().register(this);
        mView = view;
        initViews();
        initEvent();
        initDynamicDataAdapter();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        if (object instanceof RefreshFollowEvent) {
            pageIndex = 0;
            lastPage = false;
            lastTid = 0;
            initListData();
        } else if (object instanceof RefreshMyEvent) {
            pageIndex = 0;
            lastPage = false;
            lastTid = 0;
            initListData();
        } else if (object instanceof RefreshVideoDetailEvent && model != null && model.tid == ((RefreshVideoDetailEvent) object).trendId) {
            RefreshVideoDetailEvent refreshVideoDetailEvent = (RefreshVideoDetailEvent) object;
            // A comment-count change for the last clicked item is added to it and redrawn at its
            // position; changes for other moments leave this list alone.
            model.commentNum += refreshVideoDetailEvent.addnums;
            followAdapter.notifyFollowData(clickPosition, model);
        }
    }


    /**
     * view and mView are the same object at this point, so lookups through either refer to the
     * same layout.
     */
    private void initViews() {
        shareView = mView.findViewById(R.id.shareView);
        loadProcess = (ProgressBar) view.findViewById(R.id.loadProcess);
        listViewRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.listViewRefresh);
        listViewRefresh.setColorSchemeResources(R.color.holo_blue_light, R.color.holo_green_light,
                R.color.holo_red_light, R.color.holo_orange_light);
        listView = (RecyclerView) view.findViewById(R.id.list_view);
        emptyView_layout = (LinearLayout) view.findViewById(R.id.emptyView_layout);
        // Vertical list layout using WrapContentLinearLayoutManager.
        WrapContentLinearLayoutManager mRecyclerViewLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mRecyclerViewLayoutManager);
        footView = View.inflate(context, R.layout.activity_footer, null);

    }

    private void initEvent() {
        /**
         * 下拉刷新
         */
        listViewRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                lastPage = false;
                lastTid = 0;
                isload = false;
                initListData();
            }
        });

        /**
         * 上拉加载
         */
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (null != listView) {
                    if (isSlideToBottom(recyclerView)) {
                        if (!isload && !lastPage) {
                            isload = true;
                            if (list != null && list.size() > 0) {
                                pageIndex += 1;
                                lastTid = list.get(list.size() - 1).tid;
                                CallServerUtil.GetTrendByFlag(getActivity(), StaticConstantClass.userInfoBean, pageIndex, lastTid, objectListener);
                            }
                        }
                    }
                }
            }
        });

    }


    //滑动到最底部
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        // Near the bottom means extent plus offset reaches range minus 100 px: with range 5000,
        // extent 1800 and offset 3150 the sum is 4950, which is at least 4900, so the result is
        // true. A null view gives false.
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange() - 100)
            return true;
        return false;
    }

    public void initListData() {
        // Sends the trend page for the current pageIndex and lastTid and, alongside it, the live
        // page; both replies arrive at objectListener. Callers set the paging state before
        // calling.
        CallServerUtil.GetTrendByFlag(getActivity(), StaticConstantClass.userInfoBean, pageIndex, lastTid, objectListener);
        CallServerUtil.getHomeLivePage(getActivity(), StaticConstantClass.userInfoBean, 3, 0, objectListener);

    }


    private void initDynamicDataAdapter() {
        // Created only once, so a rebuilt view keeps the same adapter and its data.
        if (followAdapter == null) {
            followAdapter = new FollowAdapter(getActivity(), dynamicClickEvent);
            listView.setAdapter(followAdapter);
        }
    }


    @Override
    public void updateStatus(long tid, int status) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).tid != tid) {
                continue;
            }
            DynamicItemModel model = list.get(i);
            if (model != null) {
                if (status == 1 && model.likeStatus == 0) {
                    model.likeStatus = status;
                    model.likeNum++;
                } else if (status == 0 && model.likeStatus == 1) {
                    model.likeStatus = status;
                    model.likeNum--;
                }
                followAdapter.notifyFollowData(i, model);
            }
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters each time the view is destroyed; onCreateView registers again when the view
        // comes back.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tap handler for the empty views; tapping reloads both the feed and the live rooms from page
     * 0.
     */
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            pageIndex = 0;
            lastPage = false;
            lastTid = 0;
            initListData();
        }
    }

}
