/*
 * Shows a paged, pull-to-refresh list of trend items, either for one user (flag "self" or "other",
 * optionally limited by the secret toggle) or for a topic label (flag "label"), and handles
 * liking, commenting, sharing, deleting, reporting and buying access to paid items. Refresh
 * requests from onResume, the secret toggle and RefreshMyEvent all end in initData, which sends
 * the page request. Every network call reports to the single objectListener, which dispatches on
 * the request's what code and updates the shared list, paging fields and adapter. Taps from the
 * adapter reach onClickEvent through dynamicClickEvent. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.zaldavo.priveria.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.DynamicItemAdapter;
import com.zaldavo.priveria.event.LoginResultEvent;
import com.zaldavo.priveria.event.RefreshMyEvent;
import com.zaldavo.priveria.event.RefreshVideoDetailEvent;
import com.zaldavo.priveria.fragment.CommentDialogFragment;
import com.zaldavo.priveria.fragment.ShareFragment;
import com.zaldavo.priveria.fragment.livefragment.ReportUserDialog;
import com.zaldavo.priveria.listern.UpdateLikeStatusListener;
import com.zaldavo.priveria.model.DynamicItemModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.utils.data.BaseDT;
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

//我的动态
public class MyDynamicActivity extends BaseActivity implements UpdateLikeStatusListener {

    private ImageView backImage;
    private ImageView imageCamera;
    private TextView editText;
    private TextView secretInfo;
    private PullToRefreshListView listView;
    private LinearLayout noData;
    private TextView addDynamic;
    private TextView emptyData;
    /**
     * fileView and the three look-file TextViews below are inflated once and reused by alertDialog
     * on every later showLookFile call.
     */
    private View fileView;
    private TextView tvLookFileContent;
    private TextView tvLookFileSubmit;
    private TextView tvLookFileCancel;
    private AlertDialog alertDialog;

    /**
     * Zero-based page counter. The response handler reads this field, not the request, so value 0
     * makes the response replace the list; onFailed steps it back after a failed load-more.
     */
    private int pageIndex = 0;
    /**
     * Page size from the last successful response; a page with fewer items than this marks
     * lastPage.
     */
    private int size;
    private Context context;
    private RelativeLayout rightLay;
    /**
     * Rebuilt on each showDeleteDialog call; the item listener reads it to know which entry is the
     * cancel option.
     */
    private ReportUserDialog operationDialog;

    //页面是私密,全部,所有
    private int secret = 0;
    /**
     * From the "user_id" intent extra (default 0); sent as text to GetTrendByUser and passed to
     * the video detail screen.
     */
    private long userId;
    /**
     * Backing list handed to the adapter; it is only mutated in place, never reassigned, so
     * notifyDataSetChanged is enough after each change.
     */
    private List<DynamicItemModel> list = new ArrayList<>();
    private DynamicItemAdapter dynamicItemAdapter;
    /**
     * showDeleteDialog treats the last index as cancel and any other index as delete, so the
     * delete entries must come before the final cancel entry.
     */
    private String[] operationValues = {"删除", "取消",};
    private int clickPos;
    /**
     * Cursor sent with each page request: 0 for the first page, otherwise the tid of the last
     * loaded item.
     */
    private long lastTid = 0;
    /**
     * Starts true so the first onResume triggers a refresh; set again before opening
     * SelectFileActivity so returning to this screen reloads the list.
     */
    private boolean addData = true;
    private boolean lastPage;//是否是最后一页
    /**
     * Read from the "flag" intent extra; initView and initData call methods on it without a null
     * check, so the launching intent must supply it.
     */
    private String flag;
    private String label;//话题
    /**
     * Set when a load-more starts and cleared in the case 1 finally block, in onFailed and on
     * pull-to-refresh, so only one load-more runs at a time.
     */
    private boolean loading = false;
    private ImageView noDataImage;
    /**
     * Item last tapped in onClickEvent; the purchase branch (case 222) and RefreshVideoDetailEvent
     * update this object.
     */
    private DynamicItemModel model;
    /**
     * End-of-list footer, added when the last page arrives and removed on pull-to-refresh.
     */
    private View footView;
    /**
     * Stored in a field because the Submit listener is created only once and must buy the tid from
     * the latest showLookFile call.
     */
    private long newTid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
        // Registered here and unregistered in onDestroy, so onMessageEvent receives events for the
        // whole life of the activity.
        EventBus.getDefault().register(this);
        // Pushed onto the ScreenManager stack so popAllActivityExceptOne can close this screen
        // when the user is sent back to MainActivity.
        ScreenManager.getScreenManager().pushActivity(this);
        context = this;
        // initView must run before initEvent, since initEvent attaches listeners to the views
        // initView looks up.
        initView();
        initEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object model) {
        if (model instanceof RefreshMyEvent) {// 刷新我的页面
            // Paging restarts from the top; the response handler reads the pageIndex field, so
            // the first page replaces the list.
            pageIndex = 0;
            lastPage = false;
            lastTid = 0;
            initData(pageIndex);
        } else if (model instanceof RefreshVideoDetailEvent && this.model != null && this.model.tid == ((RefreshVideoDetailEvent) model).trendId) {
            // Adds to the item last tapped in onClickEvent, which stored this.model, when the
            // event is for that item's tid.
            this.model.commentNum += ((RefreshVideoDetailEvent) model).addnums;
            dynamicItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebroadcasts every activity result as a LoginResultEvent for any bus subscriber; this
        // activity's own onMessageEvent ignores it because it matches neither branch.
        LoginResultEvent loginResultEvent = new LoginResultEvent();
        loginResultEvent.requestCode = requestCode;
        loginResultEvent.resultCode = resultCode;
        loginResultEvent.data = data;
        EventBus.getDefault().post(loginResultEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; without it the bus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once per time addData is set: on the first resume and after returning from the
        // post-picking flow.
        if (addData) {
            addData = false;
            pageIndex = 0;
            lastPage = false;
            // After a 500 ms delay, setRefreshing(true) shows the refresh header and starts the
            // refresh handled by the OnRefreshListener in initEvent, which resets paging and calls
            // initData.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing(true);
                }
            }, 500);
        }
    }

    /**
     * The parameter shadows the pageIndex field; both endpoints receive the page number and the
     * lastTid cursor and report to objectListener. Any flag other than "label" loads the user's
     * trends filtered by secret.
     */
    private void initData(int pageIndex) {
        if (!flag.equalsIgnoreCase("label")) {// 进个人页面
            CallServerUtil.GetTrendByUser(this, StaticConstantClass.userInfoBean, String.valueOf(userId), secret, pageIndex, lastTid,
                    objectListener);

        } else {// 进话题页面
            CallServerUtil.GetTrendByFlag(this, StaticConstantClass.userInfoBean, label, pageIndex, lastTid, objectListener);

        }

    }


    /**
     * Shared by every request from this screen; what tells the responses apart. Most branches
     * follow the same pattern: act on status "success" with code 0, re-login on
     * Code_Login_Status_Invalid, and show the server's msg on code 1.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject object = response.get();
            switch (what) {
                // Reads pageSize and a trends array, so this branch handles list page responses.
                case 1:
                    try {
                        if (object.has("status") && object.getString("status").equalsIgnoreCase("success") && object.has("code") && object.getInt("code") == 0) {
                            JSONObject pageObject = object.getJSONObject("data");
                            if (pageObject != null) {
                                size = pageObject.getInt("pageSize");
                                JSONArray jsonArray = pageObject.getJSONArray("trends");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    List<DynamicItemModel> dynamicItemModels = JSON.parseArray(jsonArray.toString(), DynamicItemModel.class);
                                    if (dynamicItemModels != null && dynamicItemModels.size() > 0) {
                                        noData.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        // Example: pageSize 10 with 7 trends returned sets
                                        // lastPage and appends the footer, so onLastItemVisible
                                        // stops loading more.
                                        if (dynamicItemModels.size() < size) {
                                            lastPage = true;
                                            // A footer count of at most one is taken to mean
                                            // footView is not yet attached, so later short pages
                                            // do not add it again.
                                            if (footView != null && listView.getRefreshableView().getFooterViewsCount() <= 1) {
                                                listView.getRefreshableView().addFooterView(footView);
                                            }
                                        }
                                        // Reads the field pageIndex; a first page (0) clears the
                                        // old rows so a refresh replaces them instead of
                                        // appending.
                                        if (pageIndex == 0 && list != null)
                                            list.clear();
                                        list.addAll(dynamicItemModels);
                                        // Creates the adapter on the first page load; later loads
                                        // only notify it.
                                        initDynamicDataAdapter();
                                    }
                                } else if (pageIndex != 0) {
                                    lastPage = true;
                                    if (footView != null && listView.getRefreshableView().getFooterViewsCount() <= 1) {
                                        listView.getRefreshableView().addFooterView(footView);
                                    }
                                } else if (pageIndex == 0) {
                                    showNoDataUI();
                                }

                            }

                        } else if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // Re-authenticates through this same listener; the branch for what
                            // 1111 stores the new token and reloads the first page.
                            MyShareperference.loginAgain(MyDynamicActivity.this, StaticConstantClass.userInfoBean, objectListener);
                        } else if (object.has("code") && object.getInt("code") == 1) {
                            if (object.has("msg") && object.getString("msg").length() > 0) {
                                T.show(context, object.getString("msg"), 1);
                            }
                        }

                    } catch (JSONException e) {

                    } finally {
                        // Runs even after a JSONException, so the refresh header always closes and
                        // loading is cleared, which lets load-more retry.
                        if (listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                        loading = false;
                    }
                    break;
                // Like response: on success logs an analytics event and marks the item at the
                // request's pos as liked; likeNum and the adapter are not touched here.
                case 501:
                    try {
                        if (object.has("status") && object.getString("status").equalsIgnoreCase("success") && object.has("code") && object.getInt("code") == 0) {
                            MobclickAgent.onEvent(context, "100210");
                            // The list position travels with the request as its "pos" parameter;
                            // -1 means there is no row to update.
                            int position = Integer.parseInt(response.request().getParamKeyValues().getValues("pos").get(0).toString());
                            if (position == -1) {
                                return;
                            }
                            DynamicItemModel itemModel = list.get(position);

                            if (itemModel != null) {
                                itemModel.likeStatus = 1;
                            }
                        } else if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(MyDynamicActivity.this, StaticConstantClass.userInfoBean, objectListener);
                        } else if (object.has("code") && object.getInt("code") == 1) {
                            if (object.has("msg") && object.getString("msg").length() > 0) {
                                T.show(context, object.getString("msg"), 1);
                            }
                        }
                    } catch (JSONException e) {

                    }
                    break;
                // Delete response: removes the row at the request's pos, refreshes the adapter and
                // switches to the empty state once the list is empty.
                case 502:
                    try {
                        if (object.has("status") && object.getString("status").equalsIgnoreCase("success") && object.has("code") && object.getInt("code") == 0) {
                            int position = Integer.parseInt(response.request().getParamKeyValues().getValues("pos").get(0).toString());
                            if (position == -1) {
                                return;
                            }
                            list.remove(position);
                            initDynamicDataAdapter();
                            if (list != null && list.size() == 0) {
                                showNoDataUI();
                            }
                        } else if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(MyDynamicActivity.this, StaticConstantClass.userInfoBean, objectListener);
                        } else if (object.has("code") && object.getInt("code") == 1) {
                            if (object.has("msg") && object.getString("msg").length() > 0) {
                                T.show(context, object.getString("msg"), 1);
                            }
                        }
                    } catch (JSONException e) {

                    }
                    break;

                // Unlike response: mirrors case 501 and sets likeStatus back to 0 for the row at
                // pos.
                case 505:
                    try {
                        if (object.has("status") && object.getString("status").equalsIgnoreCase("success") && object.has("code") && object.getInt("code") == 0) {
                            int position = Integer.parseInt(response.request().getParamKeyValues().getValues("pos").get(0).toString());
                            if (position == -1) {
                                return;
                            }
                            DynamicItemModel model = list.get(position);
                            if (model != null) {
                                model.likeStatus = 0;
                            }
                        } else if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(MyDynamicActivity.this, StaticConstantClass.userInfoBean, objectListener);
                        } else if (object.has("code") && object.getInt("code") == 1) {
                            if (object.has("msg") && object.getString("msg").length() > 0) {
                                T.show(context, object.getString("msg"), 1);
                            }
                        }

                    } catch (JSONException e) {

                    }
                    break;

                // Purchase response; it updates the model field, meaning the item last tapped
                // before the buy prompt.
                case 222:
                    try {
                        if (object.has("status") && object.getString("status").equalsIgnoreCase("success")
                                && object.has("code") && object.getInt("code") == 0) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            //动态购买id
                            model.price = 0;
                            model.tid = jsonObject.getLong("tid");
                            // Type 1 items receive an image list as a JSON array string; a blank
                            // string leaves the existing img untouched.
                            if (model.type == 1) {//图片
                                String imgJson = jsonObject.getString("img");
                                if (imgJson != null && !imgJson.trim().equalsIgnoreCase("")) {
                                    List<String> imgList = JSON.parseArray(imgJson, String.class);
                                    model.img = imgList;
                                }
                            } else if (model.type == 2) {

                                String cover = jsonObject.getString("cover");
                                model.cover = cover;
                                String video = jsonObject.getString("video");
                                model.video = video;
                                model.playUrl = video;

                            }
                            // Type 4 opens a single-item detail screen with the keyboard open;
                            // other types go through startDynamicDetailsActivity, which after the
                            // price reset opens only type 2 items.
                            if (model.type == 4) {
                                Intent intent = new Intent(context, DynamicDetailsSingleActivity.class);
                                intent.putExtra("tid", model.tid);
                                intent.putExtra("user_id", model.userId);
                                intent.putExtra("open_keyboard", true);
                                context.startActivity(intent);
                            } else {
                                startDynamicDetailsActivity(model);
                            }
                            initDynamicDataAdapter();
                        } else if (object.has("code") && object.getInt("code") == 10091) {//余额不足
                            Intent intent = new Intent(context, MyNewALiCoinsActivity.class);
                            startActivity(intent);
                        } else if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(MyDynamicActivity.this, StaticConstantClass.userInfoBean, objectListener);
                        } else if (object.has("code") && object.getInt("code") == 1) {
                            if (object.has("msg") && object.getString("msg").length() > 0) {
                                T.show(context, object.getString("msg"), 1);
                            }
                        }

                    } catch (JSONException e) {

                    }
                    break;

                // Report response; getString and getInt here have no has() checks, so a missing
                // key throws and is only logged.
                case 113:
                    try {
                        if (object.getString("status").equals("success") && object.getInt("code") == 0) {
                            T.show(MyDynamicActivity.this.context, "举报成功!", 0);
                        } else {
                            T.show(MyDynamicActivity.this.context, "举报失败!", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Re-login response: stores the new user_token and chat_key, rebuilds userInfoBean
                // from them so later requests carry fresh credentials, then reloads the first
                // page.
                case 1111:
                    try {
                        if (object.has("code") && object.optString("status").equals("success") && object.getInt("code") == 0) {
                            MyShareperference.updateUserToken(MyDynamicActivity.this, object.getString("user_token"), object.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(MyDynamicActivity.this);
                            pageIndex = 0;
                            lastPage = false;
                            initData(pageIndex);
                        } else if (object.has("code") && object.getInt("code") == 1) {
                            T.show(MyDynamicActivity.this, object.getString("msg"), 1);
                        } else if (object.has("code") && (object.getInt("code") == BaseDT.Code_TEL_Not_Available || object.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(MyDynamicActivity.this, StaticConstantClass.userInfoBean, object);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }


        }

        // Only list page failures (what 1) are handled; failed like, delete, buy and report calls
        // change nothing.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            if (what == 1) {
                loading = false;
                // Undoes the increment from onLastItemVisible, e.g. a failed load of page 2
                // returns pageIndex to 1, so the next load-more asks for page 2 again; a failed
                // first page shows the empty view.
                if (pageIndex > 0) {
                    pageIndex--;
                } else {
                    noData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
            }
        }
    };

    /**
     * Adapter callback; forwards each tap with its action type and row position.
     */
    private DynamicItemAdapter.DynamicClickEvent dynamicClickEvent = new DynamicItemAdapter.DynamicClickEvent() {
        @Override
        public void onClick(int type, int clickPos, String msg) {
            onClickEvent(type, clickPos, msg);
        }
    };

    /**
     * Stores the tapped row in model before dispatching on type, because the purchase response and
     * RefreshVideoDetailEvent later update that same object.
     */
    private void onClickEvent(int type, int clickPos, String msg) {
        model = list.get(clickPos);
        this.clickPos = clickPos;
        long tid = model.tid;
        switch (type) {
            case 0://个人详情
                Intent intent = new Intent(context, NewPersonalActivity.class);
                intent.putExtra("isclose", true);
                intent.putExtra("user_id", String.valueOf(model.userId));
                intent.putExtra("photo_num", 0);
                context.startActivity(intent);

                break;

            // Types 1 and 3 (and 10 below) open the detail view; for a paid item not yet bought, a
            // purchase prompt appears instead.
            case 1:
            case 3:
                startDynamicDetailsActivity(model);

                break;
            case 5:// 喜欢动态
                if (StaticConstantClass.needShowLoginDialog(this))
                    return;

                // likeStatus 1 means already liked, so the tap toggles. clickPos goes with the
                // request, and the 501/505 branches read it back as the pos parameter.
                if (list.get(clickPos).likeStatus == 1) {
                    // 取消喜欢
                    CallServerUtil.UnLikeTrend(this, tid, clickPos, objectListener);
                } else {
                    // 喜欢动态
                    CallServerUtil.LikeTrend(this, tid, clickPos, objectListener);
                }

                break;
            case 4:// 评论动态


                if (StaticConstantClass.needShowLoginDialog(this))
                    return;

                new CommentDialogFragment(this, model.tid, model.commentNum, false).show();
                break;

            case 6:// 分享
                // Items with a price cannot be shared.
                if (model != null && model.price > 0) {
                    ToastUtil.showShort("私密动态不可分享");
                    return;
                }
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Removes any ShareFragment already shown, in the same transaction, so only one
                // share sheet is visible.
                Fragment prev = getSupportFragmentManager().findFragmentByTag("ShareFragment");
                if (prev != null) {
                    ft.remove(prev);
                }
                String title1 = "";
                if (model.text != null) {
                    // Share title is at most the first 30 characters, e.g. a 45-character text
                    // becomes its first 30; null text leaves it empty.
                    if (model.text.length() > 30) {
                        title1 = model.text.substring(0, 30);
                    } else {
                        title1 = model.text;
                    }
                }
                ShareFragment.newInstance(model.nickname + "的动态", "", model.headimg, false, title1, tid).show(ft, "ShareFragment");


                break;
            case 7:// 删除动态
                showDeleteDialog(tid, clickPos);
                break;
            case 9:
                if (StaticConstantClass.needShowLoginDialog(this))
                    return;

                // The item's tid is appended to the report reason, so the report names the trend
                // as well as its author.
                CallServerUtil.reportUser(this, StaticConstantClass.userInfoBean, "", String.valueOf(model.userId), "举报动态," + tid,
                        objectListener);
                break;

            case 10:

                startDynamicDetailsActivity(model);
                break;
        }
    }

    /**
     * Only sends the delete request; the row is removed later, in case 502, and only if the server
     * reports success.
     */
    private void showDeleteDialog(final long tid, final int pos) {
        operationDialog = new ReportUserDialog(this, operationValues).builder();
        operationDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the last item is the cancel option
                if (position == operationDialog.getData().length - 1) {
                    if (operationDialog != null) {
                        operationDialog.dismiss();
                    }
                } else {
                    CallServerUtil.DelateTrend(MyDynamicActivity.this, StaticConstantClass.userInfoBean, tid, pos,
                            objectListener);


                    if (operationDialog != null) {
                        operationDialog.dismiss();
                    }
                }

            }
        });
        if (operationDialog != null) {
            operationDialog.show();
        }
    }

    /**
     * Builds the paid-content prompt once and reuses it; the message and newTid are refreshed on
     * every call, so Submit always buys the item last asked about.
     */
    private void showLookFile(final String blockedText, long newtid) {
        newTid = newtid;
        Log.e("new_id:::", String.valueOf(newTid));
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            if (fileView == null) {
                fileView = getLayoutInflater().inflate(R.layout.look_file_tips, null);
                tvLookFileCancel = (TextView) fileView.findViewById(R.id.tv_look_file_cancel);
                tvLookFileSubmit = (TextView) fileView.findViewById(R.id.tv_look_file_submit);
                tvLookFileContent = (TextView) fileView.findViewById(R.id.tv_look_file_content);
            }

            builder.setView(fileView);  //自定义布局
            builder.setCancelable(true);
            // The width is set after show() so it applies to the window just created: 270 dp
            // converted to pixels for the current density.
            alertDialog = builder.create();
            alertDialog.show();
            WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
            params.width = DensityUtil.dip2px(DBApplication.getInstance(), 270);
            alertDialog.getWindow().setAttributes(params);
            tvLookFileCancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });
            tvLookFileSubmit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {

                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    Log.e("new_id", String.valueOf(newTid));
                    CallServerUtil.BuyDynamic(MyDynamicActivity.this, StaticConstantClass.userInfoBean,
                            newTid, objectListener);

                }
            });
        } else {
            alertDialog.show();
        }
        // Runs for both the new and the reused dialog, so a reused dialog shows the current price
        // text.
        tvLookFileContent.setText(blockedText);

    }


    /**
     * Example: price 5 with buyStatus 0 asks the user to log in if needed, then shows the buy
     * prompt; price 0, or a bought item, of type 2 opens the video screen. Other types open
     * nothing here.
     */
    private void startDynamicDetailsActivity(DynamicItemModel model) {
        if (model.price != 0 && model.buyStatus != 1) {

            if (StaticConstantClass.needShowLoginDialog(MyDynamicActivity.this))
                return;

            showLookFile("查看该动态将消耗" + model.price + "逗米", model.tid);

        } else {
            if (model.type == 2) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole loaded list is passed so the video screen can move between items; it
                // is an ArrayList, which is Serializable.
                bundle.putSerializable("videolist", (Serializable) list);
                bundle.putInt("fromtype", 3);
                bundle.putLong("tid", model.tid);
                bundle.putString("curListUserId", String.valueOf(userId));//当前页面借用来看视频使用的userID
                bundle.putInt("isSecret", secret);
                bundle.putBoolean("isFromMyDynamicList", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }

    }

    /**
     * Finds the views and reads the launch extras. "label" shows the topic as the title; "other"
     * hides the camera button and shows the secret toggle.
     */
    private void initView() {
        footView = View.inflate(context, R.layout.activity_footer, null);
        backImage = (ImageView) findViewById(R.id.back);
        imageCamera = (ImageView) findViewById(R.id.img_camera);
        editText = (TextView) findViewById(R.id.editText);
        secretInfo = (TextView) findViewById(R.id.secretInfo);
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        noData = (LinearLayout) findViewById(R.id.noData);
        addDynamic = (TextView) findViewById(R.id.addDynamic);
        rightLay = (RelativeLayout) findViewById(R.id.rightLay);
        noDataImage = (ImageView) findViewById(R.id.noDataImage);
        emptyData = (TextView) findViewById(R.id.tv_main_empty_title);

        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getLongExtra("user_id", 0);
            flag = intent.getStringExtra("flag");
            if (flag.equalsIgnoreCase("label")) {//话题
                label = intent.getStringExtra("label");
                editText.setText(label);
            }
        }
        if (flag.equalsIgnoreCase("other")) {// 进个人页面
            imageCamera.setVisibility(View.GONE);
            secretInfo.setVisibility(View.VISIBLE);
            editText.setText("Ta的动态");
        }
    }

    private void initEvent() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StaticConstantClass.needShowLoginDialog(MyDynamicActivity.this))
                    return;

                // Setting addData makes onResume refresh the list when the user returns from
                // posting.
                addData = true;
                MobclickAgent.onEvent(context, "100172");
                Intent intent = new Intent(MyDynamicActivity.this, SelectFileActivity.class);
                intent.putExtra("type", true);
                intent.putExtra("count", 0);
                startActivity(intent);
            }
        });

        // Loads the next page when the last row becomes visible, unless the end was reached or a
        // load is running. Example: with 20 rows on page 0, pageIndex becomes 1 and lastTid
        // becomes the 20th row's tid.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!lastPage && !loading) {
                    loading = true;
                    if (list != null && list.size() > 0) {
                        pageIndex++;
                        lastTid = list.get(list.size() - 1).tid;
                        initData(pageIndex);
                    }
                }
            }
        });

        secretInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips secret between 0 and 1 and relabels the toggle; the delayed setRefreshing
                // then reloads from page 0 with the new value.
                if (secret == 0) {// 私密，切换后设置全部
                    secret = 1;
                    secretInfo.setText("全部");
                } else {// 全部或所有，切换后设置为私密
                    secret = 0;
                    secretInfo.setText("私密");
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setRefreshing(true);
                    }
                }, 500);

            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-to-refresh resets every paging field, including loading, and removes the
                // end footer so a fresh first page starts clean.
                if (footView != null && listView.getRefreshableView().getFooterViewsCount() > 0) {
                    listView.getRefreshableView().removeFooterView(footView);
                }
                lastPage = false;
                pageIndex = 0;
                lastTid = 0;
                loading = false;
                initData(pageIndex);
            }
        });

        addDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty-state button posts a new trend for "self"; for "other" it sets gotoGC
                // and closes every screen except MainActivity. For "label" it does nothing, and
                // showNoDataUI hides it there.
                if (flag.equalsIgnoreCase("self")) {
                    MobclickAgent.onEvent(context, "100172");
                    addData = true;
                    Intent intent = new Intent(MyDynamicActivity.this, SelectFileActivity.class);
                    intent.putExtra("type", true);
                    intent.putExtra("count", 0);
                    startActivity(intent);
                } else if (flag.equalsIgnoreCase("other")) {
                    StaticConstantClass.gotoGC = true;
                    ScreenManager.getScreenManager().popAllActivityExceptOne(MainActivity.class);
                }
            }
        });


    }

    /**
     * Replaces the list with the empty view; picture and text depend on flag, and the post button
     * stays visible only for "self".
     */
    private void showNoDataUI() {
        noData.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        if (flag.equalsIgnoreCase("self")) {// 进个人页面
            noDataImage.setImageResource(R.drawable.issue_empty);
            emptyData.setText("您还没有发布任何动态，立即去发布吧");
            addDynamic.setText("点击发布");
        } else if (flag.equalsIgnoreCase("other")) {// 进个人页面
            addDynamic.setVisibility(View.GONE);
            emptyData.setText("还没有发布任何动态");
        } else {
            noDataImage.setImageResource(R.drawable.issue_empty);
            emptyData.setText("Ta还没有发布任何动态");
            addDynamic.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateStatus(long tid, int status) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).tid == tid) {
                DynamicItemModel model = list.get(i);
                if (model != null) {
                    // 设置状态
                    if (status == 1 && model.likeStatus == 0) {
                        model.likeStatus = status;
                        model.likeNum = model.likeNum + 1;
                    } else if (status == 0 && model.likeStatus == 1) {
                        model.likeStatus = status;
                        model.likeNum = model.likeNum - 1;
                    }
                    initDynamicDataAdapter();
                }
                break;
            }
        }

    }

    /**
     * Creates the adapter once, bound to list, and attaches it; later calls just notify it of
     * changes to that same list.
     */
    private void initDynamicDataAdapter() {
        if (dynamicItemAdapter == null) {
            dynamicItemAdapter = new DynamicItemAdapter(this, list, dynamicClickEvent);
            listView.setAdapter(dynamicItemAdapter);
        } else {
            dynamicItemAdapter.notifyDataSetChanged();
        }
    }

}
