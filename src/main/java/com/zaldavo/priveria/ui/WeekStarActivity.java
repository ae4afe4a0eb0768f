/*
 * Shows an anchor's weekly star ranking in a list, with a button that leaves to open the gift
 * panel. onCreate registers with EventBus, binds the views and reads anchorId, wires the button,
 * then requests the ranking. The reply tagged 143 is parsed into an AnchorWeekStarBeen and set as
 * the list's adapter. A RefreshMyEvent rebinds the views and rereads anchorId. Activity results
 * are reposted as LoginResultEvent, and the EventBus registration is undone in onDestroy.
 */
package com.zaldavo.priveria.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.WeekStarAdapter;
import com.zaldavo.priveria.data.AnchorWeekStarBeen;
import com.zaldavo.priveria.event.LoginResultEvent;
import com.zaldavo.priveria.event.RefreshMyEvent;
import com.zaldavo.priveria.event.ShowGiftFragmentEvent;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.widget.TitleLayout;
import com.yolanda.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekStarActivity extends BaseActivity {

    private TextView help_star;
    private TitleLayout headTitle;
    private String anchorId;
    private RecyclerView weekstar_recyclerview;
    private WeekStarAdapter mWeekStarAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekatsr);
        // Registered before any request goes out, so events posted during loading arrive;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initData();
        initEvent();
        getLiveroomWeekstar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof RefreshMyEvent) {
            initData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Wraps the request code, result code and data unchanged, so other subscribers receive
        // this activity's result.
        LoginResultEvent loginResultEvent = new LoginResultEvent();
        loginResultEvent.requestCode = requestCode;
        loginResultEvent.resultCode = resultCode;
        loginResultEvent.data = data;
        EventBus.getDefault().post(loginResultEvent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initEvent() {

        help_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When needShowLoginDialog returns true the click stops here; otherwise the gift
                // event is posted and this screen closes.
                if (StaticConstantClass.needShowLoginDialog(WeekStarActivity.this)) {
                    return;
                }
                EventBus.getDefault().post(new ShowGiftFragmentEvent());
                finish();
            }
        });
    }

    private void initData() {
        // The anchorId extra may be absent, in which case null is passed on to the ranking
        // request.
        anchorId = getIntent().getStringExtra("anchorId");
        headTitle = (TitleLayout) findViewById(R.id.headTitle);
        headTitle.setHeadTitle("TA的周星");
        weekstar_recyclerview = (RecyclerView) findViewById(R.id.weekstar_recyclerview);
        help_star = (TextView) findViewById(R.id.help_star);
        weekstar_recyclerview.setLayoutManager(new LinearLayoutManager(this));
    }

    //获取周星排行榜数据
    private void getLiveroomWeekstar() {
        CallServerUtil.getAnchorWeekstar(this, StaticConstantClass.userInfoBean, anchorId, objectHttpListener);
    }

    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                case 143://周星榜
                    try {
                        // Both status and code must match; a missing status throws JSONException,
                        // which is caught and printed.
                        if (jsonObject.getString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            if (jsonObject.has("data")) {
                                // Without a data field no adapter is set, and the list stays
                                // empty.
                                AnchorWeekStarBeen anchorWeekStarBeen = JSON.parseObject(jsonObject.get("data").toString(), AnchorWeekStarBeen.class);
                                mWeekStarAdapter = new WeekStarAdapter(WeekStarActivity.this, anchorWeekStarBeen);
                                weekstar_recyclerview.setAdapter(mWeekStarAdapter);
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
}
