/*
 * Lists the entries returned by CallServerUtil.getMyLiveMgr for the stored user, and lets the user
 * revoke an entry or open its profile. onCreate reads the user info first, because initData and
 * the row clicks build every request from it. All server replies go through the one objectListener
 * and are told apart by the what code. Code 131 rebuilds the rows from the data.content array, 133
 * drops the row saved in currentItem, and 1111 saves a refreshed token and fetches again. The
 * search button opens SearchActivity, and the list is refetched only when that screen returns
 * result code 1.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

public class MyLiveMgrActivity extends BaseActivity {
    private Context context = this;
    private Activity activity;
    private UserInfoBean userInfoBean;
    private ImageView backBtn;
    private TextView searchBtn;
    private ListView listView;
    private View emptyView;
    private BlackLiveMgrListAdapter liveMgrListAdapter;
    /**
     * Position of the row whose revoke request was sent last. The 133 reply uses it to pick the
     * row to remove, because the reply itself names no row.
     */
    private int currentItem = 0;
    private LinearLayout.LayoutParams params;
    /**
     * Stays null until the first reply with a non-empty content array. After that it is cleared
     * and refilled in place rather than replaced.
     */
    private List<BlackNameListBean> blackNameListBeen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_live_mgr);
        activity = this;
        PushAgent.getInstance(context).onAppStart();
        // Read before initData runs, because the list request is built from this user info.
        userInfoBean = MyShareperference.getUserInfo(context);
        initViews();
        initEvent();
        initData();
    }
    private void initViews() {
        emptyView = findViewById(R.id.empty);
        backBtn = (ImageView) findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.list_view);
        searchBtn = (TextView) findViewById(R.id.search);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    private void initData(){
        CallServerUtil.getMyLiveMgr(this,userInfoBean, objectListener);
    }
    /**
     * Creates the adapter on the first call and afterwards only calls notifyDataSetChanged, so
     * later replies must change the same blackNameListBeen list in place. Callers only reach this
     * once that list is not null.
     */
    private void initAdapter(){
        if(liveMgrListAdapter==null){
            liveMgrListAdapter=new BlackLiveMgrListAdapter(this,blackNameListBeen,blackNameListAdapterClick);
            listView.setAdapter(liveMgrListAdapter);
        }else {
            liveMgrListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row callback from the adapter. Types 0 sends a revoke request for the row's anchor id, types
     * 1 opens that row's profile by user id, and any other value does nothing.
     */
    private  BlackLiveMgrListAdapter.BlackNameListAdapterClick blackNameListAdapterClick=new BlackLiveMgrListAdapter.BlackNameListAdapterClick() {
        @Override
        public void onClick(int position,int types) {
            if(types==0){//取消直播授权
                // Saved before the request is sent, since the 133 reply reads it; only the most
                // recently clicked position is kept.
                currentItem=position;
                CallServerUtil.deleteUserToLiveMgr(MyLiveMgrActivity.this,userInfoBean,String.valueOf(blackNameListBeen.get(position).getAnchorId()),objectListener);
            }else if(types==1){
                //主播个人资料
                Intent intent =new Intent(MyLiveMgrActivity.this,NewPersonalActivity.class);
                intent.putExtra("isclose",true);
                intent.putExtra("user_id",String.valueOf(blackNameListBeen.get(position).getUser_id()));
                startActivity(intent);
            }

        }
    };
    private void initEvent(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyLiveMgrActivity.this,SearchActivity.class);
                intent.putExtra("live_mgr", true);
                startActivityForResult(intent, StaticConstantClass.LIVE_MGR_OPEN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == StaticConstantClass.LIVE_MGR_OPEN) {
            // Compares with the literal 1, not Activity.RESULT_OK (which is -1), so the search
            // screen must set result code 1 for the list to reload.
            if (resultCode == 1) {
                initData();
            }
        }
    }

    /**
     * Shared by the list request, the revoke request and loginAgain. onSucceed branches on what,
     * and codes other than 1111, 131 and 133 are ignored.
     */
    private HttpListener<JSONObject> objectListener=new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            if(what==1111){
                try {
                    // Needs status "success" and code 0 together. A missing status counts as no
                    // success.
                    if (jsonObject.has("code")&&jsonObject.optString("status").equals("success")&&jsonObject.getInt("code")==0) {
                        // Stores the new user_token and chat_key, then rereads the user info so
                        // the initData call just below sends the refreshed values. getString
                        // throws if either key is missing, and the catch then skips the refetch.
                        MyShareperference.updateUserToken(MyLiveMgrActivity.this,jsonObject.getString("user_token"),jsonObject.getString("chat_key"));
                        userInfoBean = MyShareperference.getUserInfo(MyLiveMgrActivity.this);
                        initData();
                    }else if (jsonObject.has("code")&&jsonObject.getInt("code") == 1) {
                        T.show(context, jsonObject.getString("msg"), 1);
                    } else if (jsonObject.has("code")&&(jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                        // Both account-level codes hand the full reply to clearLoginToLogin.
                        StaticConstantClass.clearLoginToLogin(activity,userInfoBean, jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(what==131){//直播授权管理
                try {
                    // Looser than the 1111 check: either a success status or code 0 is enough, so
                    // {"status":"fail","code":0} still counts as success here.
                    if((jsonObject.has("status")&&jsonObject.getString("status").equals("success"))||(jsonObject.has("code")&&jsonObject.getInt("code")==0)){
                        // A missing data object throws, and the catch below leaves the current
                        // rows and empty view untouched.
                        JSONObject j = jsonObject.getJSONObject("data");
                        if(j.has("content")){
                            JSONArray jsonArray = j.getJSONArray("content");
                            // A non-empty array replaces the rows and an empty array clears them.
                            // A missing content key just sets the empty view.
                            if(jsonArray.length()>0){
                                // Detaching the empty view does not hide it, so it is hidden by
                                // hand before rows are shown.
                                listView.setEmptyView(null);
                                emptyView.setVisibility(View.GONE);
                                if(blackNameListBeen==null){
                                    blackNameListBeen = new ArrayList<>();
                                }else {
                                    blackNameListBeen.clear();
                                }
                                // fastjson maps each element of the array text to a
                                // BlackNameListBean. The beans are added to the existing list so
                                // the adapter's list object stays the same.
                                blackNameListBeen.addAll(JSON.parseArray(jsonArray.toString(), BlackNameListBean.class));
                                initAdapter();
                            }else {
                                // If no list was ever filled there is no adapter yet, so only the
                                // empty view is set.
                                if(blackNameListBeen!=null){
                                    blackNameListBeen.clear();
                                    initAdapter();
                                }
                                listView.setEmptyView(emptyView);
                            }
                        }else {
                            listView.setEmptyView(emptyView);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(what==133){//取消直播授权
                try {
                    if((jsonObject.has("status")&&jsonObject.getString("status").equals("success"))||(jsonObject.has("code")&&jsonObject.getInt("code")==0)){
                        T.show(context,"取消成功",0);
                        // Removes the row at the position saved on click and refreshes the
                        // adapter. When that was the last row, the empty view is attached again.
                        blackNameListBeen.remove(currentItem);
                        liveMgrListAdapter.notifyDataSetChanged();
                        if(blackNameListBeen.size()==0){
                            listView.setEmptyView(emptyView);
                        }
                    }else if(jsonObject.has("code")&&jsonObject.getInt("code")==BaseDT.Code_Login_Status_Invalid){
                        // The re-login request is given this same listener, so its reply also
                        // comes back through onSucceed.
                        MyShareperference.loginAgain(MyLiveMgrActivity.this,userInfoBean,objectListener);
                    }
                } catch (Exception e) {
                }
            }
        }

        // Failed requests leave the screen as it is.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {
        }
    };
    /**
     * 来自友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(MyLiveMgrActivity.this);
    }

    /**
     * 来自友盟统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(MyLiveMgrActivity.this);
    }
}
