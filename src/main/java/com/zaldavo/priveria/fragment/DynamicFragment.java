/*
 * Shows a paged feed of posts in either a two-column RecyclerView grid or a ListView, chosen by
 * showNewLayout, with pull-to-refresh and load-more on scroll. initListData requests a page keyed
 * by the tid of the last loaded item, and objectListener receives every server reply, sorted by
 * its request code. A page reply goes through updateUIHandler to updateUI, which fills the shared
 * list. Like, unlike, delete and purchase replies change that same list and then refresh whichever
 * adapter is active. Item taps from both adapters arrive at onClickEvent, which opens profiles,
 * details, chat or label pages, or starts a like, delete or purchase request.
 */
package com.zaldavo.priveria.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.DynamicItemAdapter;
import com.zaldavo.priveria.adapter.DynamicPopAdapter;
import com.zaldavo.priveria.fragment.livefragment.ReportUserDialog;
import com.zaldavo.priveria.listern.UpdateLikeStatusListener;
import com.zaldavo.priveria.model.DynamicItemModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.ChatActivity;
import com.zaldavo.priveria.ui.DynamicDetailsSingleActivity;
import com.zaldavo.priveria.ui.MyDynamicActivity;
import com.zaldavo.priveria.ui.MyNewALiCoinsActivity;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.ui.SelectFileActivity;
import com.zaldavo.priveria.ui.VideoDetailActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.RecyclerViewStateUtils;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.view.MyItemDecoration;
import com.zaldavo.priveria.widget.LoadingFooter;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements UpdateLikeStatusListener, so other screens can push a like change for a tid back
 * into this feed through updateStatus.
 */
public class DynamicFragment extends Fragment implements View.OnClickListener, UpdateLikeStatusListener {

    /**
     * Zero-based page counter; 0 means the next request starts from the top of the feed.
     */
    private int pageIndex = 0;
    /**
     * Page whose success reply was last accepted; -1 after a reset, so the next page-0 reply is
     * always processed.
     */
    private int lastPageIndex = -1;
    /**
     * Page size reported by the server; a page with fewer items than this marks the end of the
     * feed.
     */
    private int size;
    private Activity activity;
    private Context context;
    private List<DynamicItemModel> list = new ArrayList<>();
    /**
     * Set once a short or empty later page arrives; both scroll listeners stop requesting pages
     * while it is true.
     */
    private boolean lastPage;
    /**
     * True while the ListView's last row is on screen, as computed in onScroll.
     */
    private boolean loadStatus;
    private View mView;
    private DynamicItemAdapter dynamicItemAdapter;
    private View footView, emptyView;
    private SwipeRefreshLayout listViewRefresh;
    private ListView pullToRefreshListView;
    /**
     * Choices for the item-operation dialog; showDeleteDialog treats the last entry as the one
     * that only closes the dialog.
     */
    private String[] operationValues = {"删除", "取消"};
    private ReportUserDialog operationDialog;
    /**
     * tid of the last item in the list, sent as the paging cursor; 0 requests the first page.
     */
    private long lastTid = 0;
    /**
     * Guards against overlapping load-more requests; set when a next page is requested, cleared in
     * updateUI's finally block or when a page request fails.
     */
    private boolean loading = false;
    private LinearLayout noData;
    /**
     * Chooses between the grid (true) and the ListView (false) in every UI and adapter path.
     */
    private boolean showNewLayout = true;
    private ImageView add;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private DynamicPopAdapter dynamicPopAdapter;
    /**
     * Keeps setUserVisibleHint from loading before onResume has done the first load.
     */
    private boolean isFirstLoad = true;
    private View fileView, shareView;
    private AlertDialog alertDialog;
    private TextView tvLookFileContent, tvLookFileCancel, tvLookFileSubmit;
    /**
     * tid of the post waiting for purchase confirmation; the submit listener is created only once,
     * so it reads this field rather than a captured value.
     */
    private long newTid;
    private int clickPos;
    /**
     * The item last tapped in onClickEvent; the purchase reply writes its unlocked content into
     * this object.
     */
    private DynamicItemModel model;

    /**
     * Bridges the ListView adapter's item clicks into the shared click handler.
     */
    private DynamicItemAdapter.DynamicClickEvent dynamicClickEvent = new DynamicItemAdapter.DynamicClickEvent() {
        @Override
        public void onClick(int action, int position, String label) {
            onClickEvent(action, position, label);
        }
    };

    /**
     * Created on the main thread with the fragment, so page results are applied to the views on
     * that thread: what 0 shows the network error UI, what 1 passes the page's data object to
     * updateUI.
     */
    private Handler updateUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showNetworkErrorUI();
                    break;
                case 1:
                    final JSONObject jsonObject = (JSONObject) msg.obj;
                    if (jsonObject != null) {
                        updateUI(jsonObject);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Action codes from either adapter: 0 opens the author's profile; 1, 3 and 9 open details and
     * respect the paywall; 2 opens the single-post screen without the paywall check; 4 offers
     * purchase only for a paid, unbought post; 5 toggles like; 6 opens chat; 7 offers delete; 8
     * lists posts carrying label.
     */
    private void onClickEvent(int action, int position, String label) {
        // position must be a valid index into list; the item and position are stored so the
        // purchase reply can update the same model later.
        model = list.get(position);
        clickPos = position;
        long tid = model.tid;
        switch (action) {
            case 0:
                Intent intent = new Intent(context, NewPersonalActivity.class);
                intent.putExtra("isclose", true);
                intent.putExtra("user_id", String.valueOf(model.userId));
                intent.putExtra("photo_num", 0);
                startActivity(intent);
                break;
            case 1:
                startDynamicDetailsActivity(model);
                break;
            case 2:
                intent = new Intent(context, DynamicDetailsSingleActivity.class);
                intent.putExtra("tid", model.tid);
                intent.putExtra("user_id", model.userId);
                startActivity(intent);
                break;
            case 3:
                startDynamicDetailsActivity(model);
                break;
            case 4:
                // Actions 4, 5 and 6 need a logged-in user; needShowLoginDialog returning true
                // means the request is skipped.
                if (!StaticConstantClass.needShowLoginDialog(getActivity())) {
                    // Example: price 5 with buyStatus 0 shows the prompt; price 0, or buyStatus 1,
                    // does nothing here.
                    if (model.price != 0 && model.buyStatus != 1){
                        showLookFile("查看该动态将消耗" + model.price + "逗米", model.tid);
                    }
                }
                break;
            case 5:
                if (!StaticConstantClass.needShowLoginDialog(getActivity())) {
                    // Current likeStatus decides the request; the list is only changed when the
                    // reply arrives, in objectListener.
                    if (list.get(position).likeStatus == 1) {
                        CallServerUtil.UnLikeTrend(getActivity(),
                                tid, position, objectListener);
                    } else {
                        CallServerUtil.LikeTrend(getActivity(),
                                tid, position, objectListener);
                    }
                }
                break;
            case 6:
                if (!StaticConstantClass.needShowLoginDialog(getActivity())) {

                    intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("chatName", model.nickname);
                    intent.putExtra("chatId", String.valueOf(model.userId));
                    intent.putExtra("fromPersonPage", false);
                    intent.putExtra("headimg", model.headimg);
                    startActivity(intent);
                }
                break;
            case 7:
                // Passes the position along with the tid so the delete reply can remove the right
                // row.
                showDeleteDialog(tid, position);
                break;
            case 8:
                intent = new Intent(context, MyDynamicActivity.class);
                intent.putExtra("flag", "label");
                // user_id 0 combined with flag "label" asks MyDynamicActivity for posts by label
                // rather than by user.
                intent.putExtra("user_id", 0);
                intent.putExtra("label", label);
                startActivity(intent);
                break;
            case 9:
                startDynamicDetailsActivity(model);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the purchase dialog once and reuses it on later calls; only the message text and
     * newTid change each time.
     */
    private void showLookFile(String content, long new_id) {
        newTid = new_id;
        Log.e("new_id:::", String.valueOf(new_id));
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (fileView == null) {
                fileView = getActivity().getLayoutInflater().inflate(R.layout.look_file_tips, null);
                tvLookFileCancel = (TextView) fileView.findViewById(R.id.tv_look_file_cancel);
                tvLookFileSubmit = (TextView) fileView.findViewById(R.id.tv_look_file_submit);
                tvLookFileContent = (TextView) fileView.findViewById(R.id.tv_look_file_content);
            }
            //为对话框设置布局
            builder.setView(fileView);
            builder.setCancelable(true);
            alertDialog = builder.create();
            // The width is set after show() so it applies to the dialog window that now exists:
            // 270 dp converted to pixels.
            alertDialog.show();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtil.dip2px(DBApplication.getInstance(), 270);
            window.setAttributes(params);
            //取消
            tvLookFileCancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });
            //确认购买
            tvLookFileSubmit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    Log.e("new_id", String.valueOf(newTid));
                    // Reads newTid at tap time, so a reused dialog buys the post from the most
                    // recent showLookFile call; the reply arrives in objectListener.
                    CallServerUtil.BuyDynamic(getActivity(),
                            StaticConstantClass.userInfoBean,
                            newTid,
                            objectListener);
                }
            });
        } else {
            alertDialog.show();
        }
        // Runs on both the first and later calls, so a reused dialog shows the price of the
        // current post.
        tvLookFileContent.setText(content);
    }

    /**
     * Load-more for the grid: called when the RecyclerView scrolls near its end.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // 设置正在加载更多
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
            // A footer already showing Loading means a request is in flight, so nothing new is
            // requested.
            if (state == LoadingFooter.State.Loading) {
                return;
            }

            if (!lastPage) {
                // The next page is keyed by the last item's tid; an empty list or a pending load
                // only updates the footer. Example: 20 items loaded, last tid 9051, so pageIndex
                // goes 0 to 1 and lastTid becomes 9051.
                if (list != null && list.size() > 0 && !loading) {
                    loading = true;
                    pageIndex++;
                    lastTid = list.get(list.size() - 1).tid;
                    initListData();
                }
                // updateUI sets the footer back to Normal in its finally block once the page reply
                // is handled.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Loading, null);

            } else {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
            }

        }
    };

    /**
     * Creates a fresh dialog each time; new_id and pos are captured so the delete request targets
     * the tapped item.
     */
    private void showDeleteDialog(final long new_id, final int pos) {
        operationDialog = new ReportUserDialog(getActivity(), operationValues)
                .builder();
        operationDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The last option only dismisses; any other option sends the delete request with
                // the position, which the reply uses to remove the row.
                if (position == operationDialog.getData().length - 1) {
                    operationDialog.dismiss();
                } else {
                    CallServerUtil.DelateTrend(getActivity(), StaticConstantClass.userInfoBean, new_id,
                            pos, objectListener);
                    operationDialog.dismiss();
                }
            }
        });
        operationDialog.show();

    }

    /**
     * Grid adapter clicks use the same action codes and handler as the ListView adapter.
     */
    private DynamicPopAdapter.DynamicClickEvent dynamicPopClickEvent = new DynamicPopAdapter.DynamicClickEvent() {
        @Override
        public void onClick(int action, int position, String label) {
            onClickEvent(action, position, label);
        }
    };

    /**
     * Single listener for every request made here, sorted by its request code (what). Every
     * success branch first requires status "success" and code 0; separate branches handle an
     * expired login (re-login through this listener), code 1 (show the server message) and, for
     * the purchase reply, code 10091. JSON errors are caught so one bad reply does not crash the
     * screen.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                // Purchase reply: writes the unlocked content into the model field, which still
                // holds the item tapped before the purchase.
                case 222:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status")
                                .equalsIgnoreCase("success") && jsonObject.has("code") &&
                                jsonObject.getInt("code") == 0) {
                            jsonObject = jsonObject.getJSONObject("data");
                            // price 0 lets later taps on this item skip the paywall in
                            // startDynamicDetailsActivity.
                            model.price = 0;
                            model.tid = jsonObject.getLong("tid");
                            if (model.type == 1) {
                                // Type 1 items carry images as a JSON array in a string; a blank
                                // string leaves the existing img list untouched.
                                String imgList = jsonObject.getString("img");
                                if (imgList != null && !imgList.trim().equalsIgnoreCase("")) {
                                    model.img = JSON.parseArray(imgList, String.class);
                                }
                            } else if (model.type == 2) {
                                String cover = jsonObject.getString("cover");
                                model.cover = cover;
                                String video = jsonObject.getString("video");
                                model.video = video;
                                // Type 2 items use the video URL both as the stored video and as
                                // the play URL.
                                model.playUrl = video;
                            }
                            // Type 4 opens the single-post screen with the keyboard requested; any
                            // other type goes through startDynamicDetailsActivity, which now
                            // passes the price check because price was set to 0.
                            if (model.type == 4) {
                                Intent intent=new Intent(context, DynamicDetailsSingleActivity.class);
                                intent.putExtra("tid", model.tid);
                                intent.putExtra("user_id", model.userId);
                                intent.putExtra("open_keyboard",true);
                                startActivity(intent);
                            } else
                                startDynamicDetailsActivity(model);
                            refreshActiveAdapter();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 10091) {
                            // Opens the coin screen when the purchase is refused with code 10091.
                            Intent intent = new Intent(context,MyNewALiCoinsActivity.class);
                            startActivity(intent);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectListener);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            if (jsonObject.has("msg") && jsonObject.getString("msg").length() > 0) {
                                T.show(context, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                            }
                        }
                    } catch (JSONException e) {
                    }
                    break;
                // Unlike reply: reads back the list position stored in the request's "pos"
                // parameter; -1 means no row to update.
                case 505:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status")
                                .equalsIgnoreCase("success") && jsonObject.has("code") &&
                                jsonObject.getInt("code") == 0) {
                            int pos = Integer.parseInt(response.request().getParamKeyValues()
                                    .getValues("pos").get(0).toString());
                            if (pos == -1) {
                                return;
                            }
                            DynamicItemModel model = list.get(pos);
                            if (model != null) {
                                model.likeStatus = 0;
                                // Example: likeNum 12 becomes 11 and likeStatus becomes 0.
                                model.likeNum--;
                                refreshActiveAdapter();
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectListener);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            if (jsonObject.has("msg") && jsonObject.getString("msg").length() > 0) {
                                T.show(activity, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                            }
                        }
                    } catch (JSONException e) {
                    }
                    break;

                // Page reply: the data object is handed to updateUIHandler instead of being
                // applied here.
                case 500:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status")
                                .equalsIgnoreCase("success") && jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            // Drops a second reply for the same later page. Example: page 2
                            // accepted sets lastPageIndex to 2, so another reply while pageIndex
                            // is still 2 and lastTid is non-zero returns here. A first-page
                            // request has lastTid 0 and is always processed.
                            if (lastTid != 0 && lastPageIndex == pageIndex) {
                                return;
                            }
                            lastPageIndex = pageIndex;
                            jsonObject = jsonObject.getJSONObject("data");
                            if (jsonObject != null) {
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = jsonObject;
                                updateUIHandler.sendMessage(msg);
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectListener);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            if (jsonObject.has("msg") && jsonObject.getString("msg").length() > 0) {
                                T.show(activity, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                            }
                        }
                    } catch (JSONException e) {
                    }
                    break;
                // Like reply: mirror of the unlike branch, setting likeStatus to 1 and raising
                // likeNum by one.
                case 501:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status")
                                .equalsIgnoreCase("success") && jsonObject.has("code") &&
                                jsonObject.getInt("code") == 0) {
                            int pos = Integer.parseInt(response.request().getParamKeyValues()
                                    .getValues("pos").get(0).toString());
                            if (pos == -1) {
                                return;
                            }
                            DynamicItemModel model = list.get(pos);
                            if (model != null) {
                                model.likeStatus = 1;
                                model.likeNum++;
                                refreshActiveAdapter();
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectListener);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            if (jsonObject.has("msg") && jsonObject.getString("msg").length() > 0) {
                                T.show(activity, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                            }
                        }
                    } catch (JSONException e) {
                    }
                    break;
                // Delete reply: removes the row at the stored position; later rows shift up by
                // one.
                case 502:
                    try {
                        if (jsonObject.has("status") && jsonObject.getString("status")
                                .equalsIgnoreCase("success") && jsonObject.has("code") &&
                                jsonObject.getInt("code") == 0) {
                            int pos = Integer.parseInt(response.request().getParamKeyValues()
                                    .getValues("pos").get(0).toString());
                            if (pos == -1) {
                                return;
                            }
                            list.remove(pos);
                            refreshActiveAdapter();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectListener);
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            if (jsonObject.has("msg") && jsonObject.getString("msg").length() > 0) {
                                T.show(activity, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                            }
                        }
                    } catch (JSONException e) {
                    }
                    break;
                // Re-login reply: stores the new user token and chat key, reloads the cached user
                // info, then restarts paging from page 0 with the fresh credentials.
                case 1111:
                    try {
                        if (jsonObject.has("code") && jsonObject.optString("status")
                                .equals("success") && jsonObject.getInt("code") == 0) {
                            MyShareperference.updateUserToken(context, jsonObject.getString("user_token"),
                                    jsonObject.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(context);
                            pageIndex = 0;
                            lastPage = false;
                            lastPageIndex = -1;
                            initListData();

                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            T.show(activity, jsonObject.getString("msg"),Toast.LENGTH_LONG);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available
                                || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(activity, StaticConstantClass.userInfoBean,
                                    jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // Only a failed page request changes the UI here: loading is cleared so scrolling can
        // retry, and what 0 shows the error state.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
           if (what == 500) {
                loading = false;
                Message msg = Message.obtain();
                msg.what = 0;
                updateUIHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Paid, unbought posts show the purchase prompt when the user is logged in; otherwise type 2
     * opens the video screen and any other type opens the single-post screen.
     */
    private void startDynamicDetailsActivity(DynamicItemModel model) {
        Intent intent;
        if (model.price != 0 && model.buyStatus != 1) {
            if (!StaticConstantClass.needShowLoginDialog(getActivity())) {
                showLookFile("查看该动态将消耗" + model.price + "逗米", model.tid);
            }
        } else {
            if (model.type == 2) {
                intent = new Intent(context, VideoDetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole feed list is serialized into the bundle along with the tapped tid, so
                // the video screen receives every loaded item, not just this one.
                bundle.putSerializable("videolist", (Serializable) list);
                bundle.putInt("fromtype", 1);
                bundle.putLong("tid", model.tid);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                intent = new Intent(context, DynamicDetailsSingleActivity.class);
                intent.putExtra("tid", model.tid);
                intent.putExtra("user_id", model.userId);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Applies one page reply: pageSize sets size, trends are parsed into models, page 0 replaces
     * the list and later pages append. Whatever happens, the finally block clears loading, stops
     * the refresh spinner and resets the grid footer.
     */
    private void updateUI(JSONObject jsonObject){
        try {
            size = jsonObject.getInt("pageSize");
            JSONArray array = jsonObject.getJSONArray("trends");
            if (array != null && array.length() > 0) {
                if (noData != null) {
                    noData.setVisibility(View.GONE);
                }
                List<DynamicItemModel> models = JSON.parseArray(array.toString(), DynamicItemModel.class);
                if (models != null && models.size() > 0) {

                    // A non-empty page brings back the active list view and removes the ListView's
                    // error header and end footer left over from earlier states.
                    if (!showNewLayout) {
                        listViewRefresh.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        if (emptyView != null && pullToRefreshListView.getHeaderViewsCount() > 0) {
                            pullToRefreshListView.removeHeaderView(emptyView);
                        }
                        if (footView != null && pullToRefreshListView.getFooterViewsCount() > 0) {
                            pullToRefreshListView.removeFooterView(footView);
                        }
                    } else {
                        listViewRefresh.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    }

                    // Replacing rather than appending on page 0 is what makes pull-to-refresh drop
                    // stale items.
                    if (pageIndex == 0) {
                        if (list != null) {
                            list.clear();
                        }
                    }
                    list.addAll(models);
                    if (!showNewLayout) {
                        initDynamicDataAdapter();
                    } else {
                        initDynamicPopDataAdapter();
                    }

                    // Example: size 10 and 7 models arrive, so lastPage becomes true; exactly 10
                    // leaves paging open, and an empty next page then ends it.
                    if (models.size() < size) {
                        lastPage = true;
                        // Adds the end footer to the ListView only when at most one footer is
                        // present, so repeated short pages do not stack footers.
                        if (!showNewLayout && footView != null && pullToRefreshListView.getFooterViewsCount() <= 1) {
                            pullToRefreshListView.addFooterView(footView);
                        }
                    }

                }
            } else {
                // An empty later page just ends paging; an empty first page hides the list and
                // shows noData.
                if (pageIndex != 0) {
                    lastPage = true;
                    if (!showNewLayout && footView != null && pullToRefreshListView.getFooterViewsCount() <= 1) {
                        pullToRefreshListView.addFooterView(footView);
                    }
                } else {
                    if (!showNewLayout) {
                        listViewRefresh.setVisibility(View.GONE);
                    } else {
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }
                    if (noData != null) {
                        noData.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            loading = false;
            if (!showNewLayout) {
                if (listViewRefresh != null) {
                    listViewRefresh.setRefreshing(false);
                }
            } else {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (recyclerView != null) {
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                }
            }
        }
    }

    /**
     * Creates the ListView adapter on first use over the shared list; afterwards it only notifies,
     * since list changes happen in place.
     */
    private void initDynamicDataAdapter() {
        if (dynamicItemAdapter == null) {
            dynamicItemAdapter = new DynamicItemAdapter(getActivity(), list, dynamicClickEvent);
            pullToRefreshListView.setAdapter(dynamicItemAdapter);
        } else {
            dynamicItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ListView mode empties the list and shows a tappable network-error header in place of rows;
     * grid mode hides the grid and shows noData.
     */
    private void showNetworkErrorUI() {
        if (!showNewLayout) {
            if (list != null) {
                list.clear();
            }
            initDynamicDataAdapter();
            if (footView != null && pullToRefreshListView.getFooterViewsCount() > 0) {
                pullToRefreshListView.removeFooterView(footView);
            }
            // Removes the previous error header before adding a new one, so repeated failures
            // leave only one header.
            if (emptyView != null && pullToRefreshListView.getHeaderViewsCount() > 0) {
                pullToRefreshListView.removeHeaderView(emptyView);
            }
            emptyView = StaticConstantClass.loadEmptyView(context, R.drawable.empty_network,
                    "您的网络有异常，点击刷新重试", "");
            pullToRefreshListView.addHeaderView(emptyView);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only after the first load done in onResume: each time the page becomes visible it records
     * analytics events through MobclickAgent and reloads if still on page 0.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isFirstLoad) {
            Logger.d("ceshiceshi", "----->DynamicFragment isVisibleToUser--->");
            MobclickAgent.onEvent(getActivity(), "100200");
            MobclickAgent.onEvent(getActivity(), "210025");

            if (pageIndex == 0) {
                initListData();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused; on recreation it is detached from its old parent
        // first, since a view can only have one parent, and views and listeners are set up only
        // once.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_dynamic, container, false);
            initViews();
            initEvent();
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads page 0 on the first resume, or on later resumes when the shared home tab index is
        // 3.
        if (pageIndex == 0 && (StaticConstantClass.HOME_SELECT_INDEX == 3 || isFirstLoad)) {
            Logger.d("ceshiceshi", "----->DynamicFragment onResume");
            isFirstLoad = false;
            initListData();
        }
    }

    /**
     * Must run before initEvent, which attaches listeners to the views looked up here.
     */
    private void initViews(){

        add = (ImageView) mView.findViewById(R.id.add);
        shareView = mView.findViewById(R.id.shareView);
        noData = (LinearLayout) mView.findViewById(R.id.noData);
        listViewRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.listViewRefresh);
        listViewRefresh.setColorSchemeResources(R.color.holo_blue_light, R.color.holo_green_light,
                R.color.holo_red_light, R.color.holo_orange_light);

        pullToRefreshListView = (ListView) mView.findViewById(R.id.list_view);

        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_light, R.color.holo_green_light,
                R.color.holo_red_light, R.color.holo_orange_light);

        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);

        // Two-column vertical grid used when showNewLayout is true.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2 , LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MyItemDecoration(getActivity()));
        RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Normal, null);

        recyclerView.addOnScrollListener(mOnScrollListener);
        recyclerView.scrollToPosition(0);

        // Inflated with context, which onAttach has already set before onCreateView runs.
        footView = View.inflate(context, R.layout.activity_footer, null);
    }

    /**
     * setHasStableIds is called only before setAdapter, because RecyclerView throws if stable ids
     * change once observers are registered.
     */
    private void initDynamicPopDataAdapter() {
        if (dynamicPopAdapter == null) {
            dynamicPopAdapter = new DynamicPopAdapter(getActivity(), list, dynamicPopClickEvent);
            dynamicPopAdapter.setHasStableIds(true);
            recyclerView.setAdapter(dynamicPopAdapter);
        } else {
            Log.e("adapter:", String.valueOf(pageIndex * 10));
            // Every page, and any edit to the shared list, refreshes everything.
            dynamicPopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mutations of list are shown by whichever adapter the current layout uses; both adapters hold
     * the same list.
     */
    private void refreshActiveAdapter() {
        if (!showNewLayout) {
            initDynamicDataAdapter();
        } else {
            initDynamicPopDataAdapter();
        }
    }

    /**
     * Both refresh listeners reset all paging state the same way, so a pull in either layout
     * reloads from the top.
     */
    private void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                lastPage = false;
                lastTid = 0;
                lastPageIndex = -1;
                initListData();
            }
        });

        listViewRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                lastPage = false;
                lastTid = 0;
                lastPageIndex = -1;
                initListData();
            }
        });

        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Requests the next page only when scrolling stops with the last row visible, no
                // load pending and more pages available.
                if (loadStatus && i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading && !lastPage) {
                    loading = true;
                    if (list != null && list.size() > 0) {
                        pageIndex++;
                        lastTid = list.get(list.size() - 1).tid;
                        initListData();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Example: first visible 20, 5 visible, 25 total gives 20 + 5 == 25, so the bottom
                // is reached.
                loadStatus = i + i1 == i2;
            }
        });

        // Opens file selection for a new post; the type and count extras configure that screen.
        add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                MobclickAgent.onEvent(context, "100172");
                Intent intent = new Intent(getActivity(), SelectFileActivity.class);
                intent.putExtra("type",true);
                intent.putExtra("count",0);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends a synthetic ACTION_CANCEL with the current uptime, which ends the touch sequence the
     * view is handling.
     */
    public static void forceStopRecyclerViewScroll(View view) {
        view.dispatchTouchEvent(
                MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
    }

    /**
     * Keeps the host Activity for requests and toasts; the support Fragment's onAttach(Context)
     * also calls this when the host is an Activity.
     */
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        this.activity = act;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Page 0 forces the cursor back to 0; later pages use lastTid set by a scroll listener. The
     * reply arrives in objectListener's page branch.
     */
    public void initListData() {
        if (pageIndex == 0) {
            lastTid = 0;
        }
        CallServerUtil.GetListVideo(activity, lastTid, objectListener);
    }

    /**
     * Applies a like change made elsewhere to the first item with this tid; the count moves only
     * when the state actually changes. Example: status 1 on an unliked item with likeNum 5 gives
     * 6, while a repeated status 1 leaves it at 6.
     */
    @Override
    public void updateStatus(long tid, int status) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).tid == tid) {
                DynamicItemModel model = list.get(i);
                if (model != null) {
                    if (status == 1 && model.likeStatus == 0) {
                        model.likeStatus = status;
                        model.likeNum++;
                    } else if (status == 0 && model.likeStatus == 1) {
                        model.likeStatus = status;
                        model.likeNum--;
                    }

                    refreshActiveAdapter();
                }
                break;
            }
        }
    }
}
