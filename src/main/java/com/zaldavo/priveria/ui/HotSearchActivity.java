/*
 * Shows the hot search list of users under a banner image sized to the screen width, and opens a
 * user's profile when a row is tapped. The base class's template hooks set the status bar, hide
 * the title bar, find the views and bind the adapter. doAfterAll then requests the list, and
 * objectListener turns the reply into a HotSearchInfoData for refreshHotSearchList. The adapter is
 * built over hotSearchDataBeans, so the list is changed in place and the adapter is then notified.
 */
package com.zaldavo.priveria.ui;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.search.HotSearchAdapter;
import com.zaldavo.priveria.network.KalleNetworkUtil;
import com.zaldavo.priveria.network.beans.HotSearchInfoData;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.StatusBarUtil;
import com.zaldavo.priveria.utils.SystemUtil;
import com.zaldavo.priveria.widget.recycler.DefaultItemDecoration;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 热搜
 */
public class HotSearchActivity extends BaseAppCompatActivity {

    private static final String TAG = "HotSearchActivity";

    private ImageView backImageView;
    private RecyclerView hotSearchRv;
    private ImageView hotSearchImageView;
    private ArrayList<HotSearchInfoData.HotSearchDataBean> hotSearchDataBeans = new ArrayList<>();
    /**
     * Takes the field's list object, so items added to hotSearchDataBeans later show up once the
     * adapter is notified.
     */
    private HotSearchAdapter hotSearchAdapter = new HotSearchAdapter(hotSearchDataBeans);

    @Override
    protected int setLayout() {
        return R.layout.activity_hot_search;
    }

    @Override
    protected void titleBackClicked() {

    }

    @Override
    protected void doBeforeSetLayout() {
        // Sets the status bar to the background color and asks MIUI and Flyme for dark status bar
        // icons.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.background_color));

        SystemUtil.miuiSetStatusBarLightMode(getWindow(), true);
        SystemUtil.flymeSetStatusBarLightMode(getWindow(), true);
    }

    @Override
    protected void doBeforeInitOthers() {
        hideTitleBar();
    }

    @Override
    protected void initViews() {
        backImageView = (ImageView) findViewById(R.id.title_back_img);
        hotSearchRv = (RecyclerView) findViewById(R.id.hot_search_rv);
        hotSearchImageView = (ImageView) findViewById(R.id.hot_search_image);
    }

    @Override
    protected void initViewData() {
        initHotSearchRecyclerAdapterData();
        // Keeps a 275:150 shape at full screen width. Example: a 1080-pixel width gives 1080 * 150
        // / 275 = 589 pixels of height, with the integer division dropping the remainder.
        ViewGroup.LayoutParams layoutParams = hotSearchImageView.getLayoutParams();
        layoutParams.width = StaticConstantClass.screenWidth;
        layoutParams.height = layoutParams.width * 150 / 275;
        hotSearchImageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void initOtherData() {

    }

    @Override
    protected void initEvents() {
        backImageView.setOnClickListener(onClickListener);
        hotSearchAdapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Asks the server for the hot search list; the reply arrives in objectListener as request
     * 12004.
     */
    @Override
    protected void doAfterAll() {
        //初始化数据
        CallServerUtil.getHotSearchList(HotSearchActivity.this,objectListener);
    }

    //初始化热搜列表
    private void initHotSearchRecyclerAdapterData(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        hotSearchRv.setLayoutManager(linearLayoutManager);
        DefaultItemDecoration itemDecoration = DefaultItemDecoration.newLine(0);
        hotSearchRv.addItemDecoration(itemDecoration);
        hotSearchAdapter.bindToRecyclerView(hotSearchRv);
    }

    private void refreshHotSearchList(HotSearchInfoData hotSearchInfoData){
        // Clears the list before checking the reply, so a reply with a missing status, a status
        // other than "success", a code other than 0 or no data leaves the list empty.
        hotSearchDataBeans.clear();
        hotSearchAdapter.notifyDataSetChanged();
        String status = hotSearchInfoData.getStatus();
        if(status == null){
            return;
        }
        if(!"success".equals(status)){
            return;
        }
        int code = hotSearchInfoData.getCode();
        // Together with the next check, only a code of exactly 0 gets past.
        if(code < 0){
            return;
        }
        if(code != 0){
            return;
        }
        ArrayList<HotSearchInfoData.HotSearchDataBean> data = hotSearchInfoData.getData();
        if(data == null){
            return;
        }
        // Adds the rows to the same list the adapter holds and redraws them.
        hotSearchDataBeans.addAll(data);
        hotSearchAdapter.notifyDataSetChanged();
    }

    private BaseQuickAdapter.OnItemClickListener onItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The tap position indexes hotSearchDataBeans directly, since the adapter shows that
            // same list.
            HotSearchInfoData.HotSearchDataBean hotSearchDataBean = hotSearchDataBeans.get(position);
            toUserSpace(hotSearchDataBean);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id == R.id.title_back_img){
                finish();
            }
        }
    };

    //跳转到用户个人空间
    private void toUserSpace(HotSearchInfoData.HotSearchDataBean hotSearchDataBean){
        Intent intent = new Intent(HotSearchActivity.this, NewPersonalActivity.class);
        intent.putExtra("isclose", true);
        // The user id is sent as a string, with "isclose" set to true and "photo_num" set to 0.
        intent.putExtra("user_id", String.valueOf(hotSearchDataBean.getUser_id()));
        intent.putExtra("photo_num",0);
        startActivity(intent);
    }

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject temResult=response.get();
            // The reply JSON is turned back into text so Gson can map it onto HotSearchInfoData.
            String result=temResult.toString();
            switch (what) {
                // Only request 12004 is handled; replies with any other code are ignored.
                case 12004:
                    HotSearchInfoData hotSearchInfoData = KalleNetworkUtil.GSON.fromJson(result, HotSearchInfoData.class);
                    refreshHotSearchList(hotSearchInfoData);
                    break;
            }
        }

        // A failed request leaves the list as it is, so before any successful reply it stays
        // empty.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    @Override
    protected boolean createOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean optionsItemSelected(MenuItem item) {
        return false;
    }
}
