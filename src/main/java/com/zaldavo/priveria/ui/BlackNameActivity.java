/*
 * Shows the blacklist in a plain ListView fetched with a single request, shows an empty view when
 * there are no rows, and lets a row be deleted through the adapter's click callback. Each delete
 * gets its own wrapper listener, which records the clicked row in replyBean and then hands the
 * reply to the shared objectListener. objectListener switches on the request code: 128 fills the
 * list, 130 removes the recorded row, and 1111 stores a refreshed token and fetches again. The
 * list is created by the first non-empty reply and the adapter is built once around it, so later
 * loads change that same list in place.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.BlackLiveMgrListAdapter;
import com.zaldavo.priveria.data.BlackNameListBean;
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

/**
 * 黑名單
 */

public class BlackNameActivity extends BaseActivity {

    private Context context = this;
    /**
     * 标题栏
     */
    private ImageView backBtn;
    private int total_num = 0;
    /**
     * 黑名单列表
     */
    private ListView listView;
    private List<BlackNameListBean> blackNameListBeen;
    private BlackLiveMgrListAdapter blackNameListAdapter;

    //缺省页、数据为空时的布局
    private View emptyView;
    /**
     * The row clicked for the delete whose reply (130) is handled, so overlapping deletes each
     * remove their own row.
     */
    private BlackNameListBean replyBean;

    private LinearLayout.LayoutParams params;

    //sp
    private UserInfoBean userInfoBean;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_name);
        activity = this;
        PushAgent.getInstance(context).onAppStart();

        userInfoBean = MyShareperference.getUserInfo(context);
        initViews();
        initEvent();
        initData();
    }

    private void initViews() {
        // Shown through setEmptyView when the reply has no content, returns an empty array, or
        // when the last row is deleted.
        emptyView = findViewById(R.id.empty);
        backBtn = (ImageView) findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.list_view);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initData() {
        // Fetches the whole list in one request. The reply comes back to objectListener under code
        // 128.
        CallServerUtil.getBlackUser(this, userInfoBean, objectListener);
    }

    private void initAdapter() {
        // The adapter keeps a reference to blackNameListBeen, so later loads only need
        // notifyDataSetChanged after that list is changed in place.
        if (blackNameListAdapter == null) {
            blackNameListAdapter = new BlackLiveMgrListAdapter(this, blackNameListBeen, blackNameListAdapterClick);
            listView.setAdapter(blackNameListAdapter);
        } else {
            blackNameListAdapter.notifyDataSetChanged();
        }
    }

    private void initEvent() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button just closes the screen.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private BlackLiveMgrListAdapter.BlackNameListAdapterClick blackNameListAdapterClick = new BlackLiveMgrListAdapter.BlackNameListAdapterClick() {
        @Override
        public void onClick(int position, int type) {
            // Only type 0 sends a request; any other type does nothing.
            if (type == 0) {//删除
                // The row at position is captured now, so the reply removes that object even if
                // the list has shifted in the meantime.
                CallServerUtil.deleteUserToBlack(BlackNameActivity.this, userInfoBean, String.valueOf(blackNameListBeen.get(position).getBlack_user_id()), null, rowListener(blackNameListBeen.get(position)));
            }
        }
    };

    /**
     * Wraps objectListener for one row. Successes record the row before delegating, and failures
     * pass straight through.
     */
    private HttpListener<JSONObject> rowListener(final BlackNameListBean bean) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // Set right before delegating, so case 130 reads the row that belongs to this
                // reply.
                replyBean = bean;
                objectListener.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                objectListener.onFailed(what, response);
            }
        };
    }

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            //응답 성공
            JSONObject obj = response.get();
            switch (what) {
                case 1111:
                    try {
                        // A reply with code but no status counts as no success. On success the token is refreshed and the list is
                        // fetched again.
                        if (obj.has("code") && obj.optString("status").equals("success") && obj.getInt("code") == 0) {
                            MyShareperference.updateUserToken(BlackNameActivity.this, obj.getString("user_token"), obj.getString("chat_key"));
                            userInfoBean = MyShareperference.getUserInfo(BlackNameActivity.this);
                            initData();
                        } else if (obj.has("code") && obj.getInt("code") == 1) {
                            T.show(context, obj.getString("msg"), 1);
                        } else if (obj.has("code") && (obj.getInt("code") == BaseDT.Code_TEL_Not_Available || obj.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(activity, userInfoBean, obj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 128://获取黑名单
                    try {
                        // && binds tighter than ||, so a "success" status or code 0 is enough.
                        // getJSONObject throws when "data" is absent, and the catch below absorbs
                        // it.
                        if (obj.has("status") && obj.getString("status").equals("success") || obj.has("code") && obj.getInt("code") == 0) {
                            JSONObject jsonObject = obj.getJSONObject("data");
                            if (jsonObject.has("content")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("content");
                                // An empty array clears the rows already in the list and sets
                                // the empty view.
                                if (jsonArray.length() > 0) {
                                    // Detached while there are rows, so the empty view does not
                                    // show behind them.
                                    listView.setEmptyView(null);
                                    if (blackNameListBeen == null) {
                                        blackNameListBeen = new ArrayList<>();
                                    } else {
                                        blackNameListBeen.clear();
                                    }
                                    // The parsed rows replace the old ones in the same list object
                                    // the adapter holds.
                                    blackNameListBeen.addAll(JSON.parseArray(jsonArray.toString(), BlackNameListBean.class));
                                    initAdapter();
                                } else {
                                    if (blackNameListBeen != null) {
                                        blackNameListBeen.clear();
                                        // Only refreshes when the list exists. On a first empty
                                        // reply the adapter is never created.
                                        initAdapter();
                                    }
                                    listView.setEmptyView(emptyView);
                                }
                            } else {
                                // A reply without "content" is treated like an empty list.
                                listView.setEmptyView(emptyView);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 130://删除黑名单用户
                    try {
                        if (obj.has("status") && obj.getString("status").equals("success") || obj.has("code") && obj.getInt("code") == 0) {
                            // On success the row recorded by rowListener is removed and the list
                            // is redrawn in place, with no new fetch.
                            T.show(context, "取消成功", 0);
                            // The row clicked for this reply is removed.
                            blackNameListBeen.remove(replyBean);
                            blackNameListAdapter.notifyDataSetChanged();
                            // When the last row is deleted, the empty view takes its place.
                            if (blackNameListBeen.size() == 0) {
                                listView.setEmptyView(emptyView);
                            }
                        } else if (obj.has("code") && obj.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // Passes this listener, so the reply to the new login is handled here
                            // as well.
                            MyShareperference.loginAgain(BlackNameActivity.this, userInfoBean, objectListener);
                        }
                    } catch (Exception e) {

                    }

                    break;
            }
        }

        // Failures are ignored, so the list stays as it was.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            //응답 실패
        }
    };

}
