/*
 * Shows a pull-to-refresh list of users for the user passed in the "user_id" extra, loaded a page
 * at a time, and lets each row be followed, unfollowed or opened as a profile. A pull-down refresh
 * calls initData, which resets paging and asks for page 0, and reaching the last row calls
 * initMoreData, which asks for the current page. Every network reply goes to the one
 * objectHttpListener, which switches on the request code: 119 replaces the list, 120 appends to
 * it, 111 and 112 flip the follow flag on replyBean, and 1111 stores a new login token. The
 * adapter keeps a reference to billboardBeanList, so replies change that list in place and then
 * notify the adapter.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.PersonalPopListAdapter;
import com.zaldavo.priveria.data.BillboardBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 守护热力 */
public class GuardPopularActivity extends BaseActivity{
    private Context context = this;
    private Activity activity;
    private ImageView backBtn;
    /**
     * Stays null if the activity was started without an intent; it is sent as is with every list
     * request.
     */
    private String user_id;
    /**
     * Read from shared preferences on create and read again after a successful re-login (case
     * 1111), so later requests carry the new token.
     */
    private UserInfoBean userInfoBean;

    private PullToRefreshListView pullToRefreshListView;
    /**
     * Inflated once and attached as the list's empty view only when a first-page reply has no rows
     * or the first-page request fails.
     */
    private View emptyView;
    /**
     * Null until the first reply with rows arrives. The adapter is built around this same object,
     * so replies clear it and add to it rather than assigning a new list.
     */
    private List<BillboardBean> billboardBeanList; // 数据源
    private PersonalPopListAdapter personalPopListAdapter;// 适配器
    /**
     * Counts the pages that came back with rows and is sent as the page number of the next
     * load-more. Example: a refresh asks for page 0 and, if rows come back, sets page to 1, so the
     * next load-more asks for page 1 and a non-empty reply moves it to 2.
     */
    private int page = 0; // 分页
    /**
     * The row tapped for the follow or unfollow request whose reply is handled. The follow reply
     * carries no position.
     */
    private BillboardBean replyBean;
    private boolean isToEndList = false; // 是否加载到了最后一页
    /**
     * Set before a load-more request and cleared by any reply or failure for request 119 or 120,
     * so the last-row listener sends at most one load-more at a time.
     */
    private boolean isLoadingMore = false; // 是否正在加载下一页

    /**
     * The order of the three init calls matters: initEvent needs the views found by initViews, and
     * initData runs last so a reply always finds the list view and its listeners in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_popular);
        this.activity=this;
        PushAgent.getInstance(context).onAppStart();
        userInfoBean = MyShareperference.getUserInfo(context);
        Intent intent = getIntent();
        if(intent!=null){
            user_id = intent.getStringExtra("user_id");
        }
        initViews();
        initEvent();
        initData();
    }


    private void initViews() {
        emptyView=View.inflate(this,R.layout.empty_view,null);
        backBtn=(ImageView) findViewById(R.id.back);
        pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.list_view);
        // Only the pull-down gesture is enabled; the next page is loaded by the last-row listener,
        // not by pulling up.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initData(){
        // Clearing isToEndList lets load-more run again after a refresh, even if an earlier
        // load-more reached the end of the list.
        page = 0;
        isToEndList = false;
        CallServerUtil.getGiftDevotes(GuardPopularActivity.this, userInfoBean,user_id, 4, 0, objectHttpListener);
    }

    private void initMoreData(){
        CallServerUtil.getGiftDevotes(GuardPopularActivity.this, userInfoBean,user_id, 4, page, objectHttpListener);
    }



    /**
     * Creates the adapter on the first call, passing 1 as its mode and the row click callback, and
     * on later calls only notifies it, because it already holds billboardBeanList.
     */
    private void initAdapter() {
        if (personalPopListAdapter == null) {
            personalPopListAdapter = new PersonalPopListAdapter(GuardPopularActivity.this, billboardBeanList, 1,personalListAdapterClick);
            pullToRefreshListView.getRefreshableView().setAdapter(personalPopListAdapter);
        } else {
            personalPopListAdapter.notifyDataSetChanged();
        }
    }


    private void initEvent() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });

        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Stops once a load-more reply comes back empty, and while a load-more is still
                // waiting for its reply.
                if (!isToEndList && !isLoadingMore) {// 没有到最后一页就继续加载
                    isLoadingMore = true;
                    initMoreData();
                }
            }
        });


    }



    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); //统计时长
    }

    /**
     * 列表项点击回调（关注、头像）
     */
    private PersonalPopListAdapter.PersonalListAdapterClick personalListAdapterClick = new PersonalPopListAdapter.PersonalListAdapterClick() {
        // state 0 is the follow button and state 1 the avatar; any other value does nothing.
        @Override
        public void onClick(int position, int state) {
            // The reply handler updates replyBean, which each reply sets to the row tapped for it,
            // even if a refresh has changed the list since.
            switch (state) {
                case 0:// 关注
                    // A row already marked followed (1) sends an unfollow request, and any other
                    // value sends a follow request.
                    if (billboardBeanList.get(position).getFollowed() == 1) {// 已关注取消关注
                        CallServerUtil.removefollowUser(GuardPopularActivity.this, userInfoBean,  null,String.valueOf(billboardBeanList.get(position).getUserId()), rowListener(billboardBeanList.get(position)));
                    }
                    else {
                        CallServerUtil.followUser(GuardPopularActivity.this, userInfoBean,  null,String.valueOf(billboardBeanList.get(position).getUserId()), rowListener(billboardBeanList.get(position)));
                    }
                    break;
                case 1:// 头像
                    // Opens the tapped row's user profile, passing the user id as a string along
                    // with the "isclose" flag.
                    Intent intent = new Intent(GuardPopularActivity.this, NewPersonalActivity.class);
                    intent.putExtra("isclose", true);
                    intent.putExtra("user_id", String.valueOf(billboardBeanList.get(position).getUserId()));
                    startActivity(intent);
                    break;
            }
        }
    };
    /**
     * Wraps the shared listener so that a successful reply first records which row was tapped. A
     * failure goes straight to the shared handler without setting replyBean.
     */
    private HttpListener<JSONObject> rowListener(final BillboardBean bean) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // Must be set before the shared handler runs, because cases 111 and 112 update
                // replyBean directly.
                replyBean = bean;
                objectHttpListener.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                objectHttpListener.onFailed(what, response);
            }
        };
    }

    /**
     * 网络监听器
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Runs for every reply, not only list replies, so the refresh indicator always stops.
            pullToRefreshListView.onRefreshComplete(); //停止刷新
            if (what == 119 || what == 120) {
                isLoadingMore = false;
            }
            JSONObject temResult=response.get();

                switch (what) {
                    case 111:
                        try {
                            // A reply counts as successful if it has status "success" or a code of
                            // 0; the other branches test only the code.
                            if ((temResult.has("status")&&temResult.getString("status").equals("success"))||(temResult.has("code")&&temResult.getInt("code")==0)) {
                                T.show(GuardPopularActivity.this, "关注成功", 0);
                                // Changes the bean inside the list, so notifying the adapter is
                                // enough to redraw the row's follow state.
                                replyBean.setFollowed(1);
                                personalPopListAdapter.notifyDataSetChanged();
                            } else if (temResult.has("code")&&temResult.getInt("code")==BaseDT.Code_Login_Status_Invalid) {
                                // Asks for a new login with this same listener, so the new token
                                // comes back through this handler.
                                MyShareperference.loginAgain(GuardPopularActivity.this, userInfoBean, objectHttpListener);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 112:
                        try {
                            if ((temResult.has("status")&&temResult.getString("status").equals("success"))||(temResult.has("code")&&temResult.getInt("code")==0)) {
                                T.show(GuardPopularActivity.this, "取消关注成功", 0);
                                replyBean.setFollowed(0);
                                personalPopListAdapter.notifyDataSetChanged();
                            } else if (temResult.has("code")&&temResult.getInt("code")==BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(GuardPopularActivity.this, userInfoBean, objectHttpListener);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 119: // 获取个人贡献榜
                        try {
                            if ((temResult.has("status")&&temResult.getString("status").equals("success"))||(temResult.has("code")&&temResult.getInt("code")==0)) {
                                JSONArray jsonArray = temResult.getJSONObject("data").getJSONArray("content");
                                // An empty reply leaves page unchanged, clears any rows already
                                // shown and sets the empty view.
                                if (jsonArray.length() > 0) {
                                    // The first page also moves page from 0 to 1, so the next
                                    // load-more asks for the page after it.
                                    page++;
                                    if (billboardBeanList == null) {
                                        billboardBeanList = new ArrayList<BillboardBean>();
                                    }else{
                                        // Clearing and refilling keeps the list object the adapter
                                        // holds, which a plain reassignment would lose.
                                        billboardBeanList.clear();
                                    }
                                    // fastjson turns the "content" array into beans by matching
                                    // JSON keys to BillboardBean properties.
                                    billboardBeanList.addAll(JSON.parseArray(jsonArray.toString(), BillboardBean.class));
                                    initAdapter();
                                } else {
                                    if (billboardBeanList != null) {
                                        billboardBeanList.clear();
                                        initAdapter();
                                    }
                                    pullToRefreshListView.setEmptyView(emptyView);
                                }
                            } else if (temResult.has("code")&&temResult.getInt("code")==BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(GuardPopularActivity.this, userInfoBean, objectHttpListener);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 120: // 获取底部个人贡献榜
                        try {
                            if ((temResult.has("status")&&temResult.getString("status").equals("success"))||(temResult.has("code")&&temResult.getInt("code")==0)) {
                                JSONArray jsonArray = temResult.getJSONObject("data").getJSONArray("content");
                                if (jsonArray.length() > 0) {
                                    page++;
                                    if (billboardBeanList == null) {
                                        billboardBeanList = new ArrayList<BillboardBean>();
                                    }
                                    // Appends to the rows already shown; a refresh reply is what
                                    // replaces them.
                                    billboardBeanList.addAll(JSON.parseArray(jsonArray.toString(), BillboardBean.class));
                                    initAdapter();
                                } else {
                                    // Stops further load-more requests until the next refresh
                                    // resets the flag.
                                    isToEndList = true;
                                    T.show(GuardPopularActivity.this, "没有更多数据了", 1000);
                                }
                            } else if (temResult.has("code")&&temResult.getInt("code")==BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(GuardPopularActivity.this, userInfoBean, objectHttpListener);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 1111: // 重新登录服务器
                        try {
                            // Accepts the login only when the reply has a code, a status of
                            // "success" and a code of 0, then saves the new user_token and
                            // chat_key and reloads userInfoBean from preferences.
                            if (temResult.has("code")&&temResult.optString("status").equals("success")&&temResult.getInt("code") == 0) {
                                MyShareperference.updateUserToken(GuardPopularActivity.this, temResult.getString("user_token"), temResult.getString("chat_key"));
                                userInfoBean = MyShareperference.getUserInfo(GuardPopularActivity.this);
                            }else if (temResult.has("code")&&temResult.getInt("code") == 1) {
                                // Code 1 shows the server's "msg" text to the user.
                                T.show(context, temResult.getString("msg"), 1);
                            }else if (temResult.has("code")&&(temResult.getInt("code")==BaseDT.Code_TEL_Not_Available||temResult.getInt("code")==BaseDT.Code_Password_Invalid)) {
                                // A phone-not-available or invalid-password code clears the stored
                                // login and leads to the login screen.
                                StaticConstantClass.clearLoginToLogin(activity, userInfoBean, temResult);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // 取消刷新
            pullToRefreshListView.onRefreshComplete();
            // Clearing the flag on failure too lets a later last-row event try the load-more
            // again.
            if (what == 119 || what == 120) {
                isLoadingMore = false;
            }
            // Only failures for request 119 show the empty view. Other failures just stop the
            // indicator.
            if(what==119){
                pullToRefreshListView.setEmptyView(emptyView);
            }
        }
    };
}
