/*
 * Shows the chat gift panel: a paged grid of gifts with eight per page, the user's coin balance,
 * and a send button that posts a gift message into the current chat. Gift data comes from the
 * local gift table first. When that table is empty, a socket request is made; the reply reaches
 * getGiftsBySockets, is parsed on mHandler, written back to the table and then bound through
 * myHandler into initAdapter. The balance is reloaded over HTTP on every resume into coins. Each
 * sent gift's price is stored under its message id, so that messageGiftSuccess can later subtract
 * it through updateCoins. The fragment puts itself into static listener fields when its view is
 * created and clears them in onDestroy.
 */
package com.calrilia.emotionkeyboard.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.GiftListBean;
import com.zaldavo.priveria.data.PersonalPayBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.listern.GetGiftsListener;
import com.zaldavo.priveria.listern.SendGiftSuccessListener;
import com.zaldavo.priveria.model.CPListModel;
import com.zaldavo.priveria.model.CPListUserModel;
import com.zaldavo.priveria.model.ChatSendModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.ui.MyNewALiCoinsActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.ChatSocketCommon;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.GiftListView;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the item-click listener for every gift page, as the receiver of socket gift lists and
 * as the receiver of gift-send confirmations; the last two are reached through static fields set
 * in onCreateView.
 */
public class GiftFragment extends Fragment implements AdapterView.OnItemClickListener, GetGiftsListener, SendGiftSuccessListener {
    /** 礼物 */
    private LinearLayout rel_purse;
    private LinearLayout hasData;
    private RelativeLayout noData;
    private TextView money;
    private TextView send;
    private ProgressBar loadProcess;
    // 礼物相关
    private ViewPager viewPager;
    /**
     * Null until the first bind; onResume sets it back to null so that showAdapter attaches a
     * fresh adapter instead of notifying the old one.
     */
    private GiftPagerAdapter giftPagerAdapter = null;
    private LinearLayout indicator;
    /**
     * Parallel lists: entry i of listViews shows the gifts held in entry i of giftList, and
     * initAdapter rebuilds both together.
     */
    private List<GiftListView> listViews = new ArrayList<>();
    private List<List<GiftListBean>> giftList = new ArrayList<>();
    /**
     * Flat list of all gifts, in the order the pages were cut from it; the send button indexes it
     * with selectPageIndex*8 + index.
     */
    private List<GiftListBean> giftListBeen;

    /**
     * Position of the selected gift within its page. Together with selectPageIndex it starts at 0,
     * so the first gift counts as selected until another is tapped.
     */
    private int index = 0;
    private int pageIndex = 0;
    private int selectPageIndex = 0;
    /**
     * Selection arguments handed unchanged to every GiftListView that is built; initViews resets
     * all three to 0.
     */
    private int sel_index;
    private int sel_type;
    private int sel_page;
    /**
     * Balance shown in money; set from the account reply and lowered in updateCoins once a send is
     * confirmed.
     */
    private volatile long coins;

    /**
     * Binds parsed gift lists (what 0) and applies confirmed gift deductions (what 1).
     */
    private MyHandler myHandler = new MyHandler(this);
    private GiftDBManger mGiftDBManger;
    /**
     * Sent gift messages keyed by message id, so a success callback that carries only the id can
     * find the price to deduct.
     */
    private Map<String,ChatSendModel> hashMap = new HashMap<>();

    private View view;

    /**
     * 个人资料
     */
    private UserInfoBean userInfoBean;

    public static GiftFragment newInstance() {
        return new GiftFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before inflating so socket replies and send confirmations reach this
        // instance; onDestroy clears these fields only if they still point here.
        ChatSocketCommon.getGiftsListener = this;
        StaticConstantClass.sendGiftSuccessListener = this;

        // Supplies the sender id, name, rank and avatar for every gift message built in the send
        // handler.
        userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());

        view = inflater.inflate(R.layout.fragment_chat_gift, container, false);

        initViews();
        initEvents();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page views are rebuilt on every reload, so the old adapter is dropped and
        // showAdapter creates a new one.
        if(giftPagerAdapter != null){
            viewPager.setAdapter(null);
            giftPagerAdapter = null;
        }
        loadProcess.setVisibility(View.VISIBLE);
        getGiftData();
        // Requests the account balance; the reply arrives in objectListener under request code
        // 116.
        CallServerUtil.getPayFound(getActivity(), userInfoBean, objectListener);
    }

    private void initViews() {
        rel_purse = (LinearLayout) view.findViewById(R.id.rel_purse);
        hasData = (LinearLayout) view.findViewById(R.id.hasData);
        noData = (RelativeLayout) view.findViewById(R.id.noData);
        money = (TextView) view.findViewById(R.id.tv_money);
        send = (TextView) view.findViewById(R.id.btn_send);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);//礼物列表
        indicator = (LinearLayout) view.findViewById(R.id.indicator);
        loadProcess = (ProgressBar) view.findViewById(R.id.loadProcess);

        sel_type = 0;
        sel_page = 0;
        sel_index = 0;
        rel_purse.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), MyNewALiCoinsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void getGiftsBySockets(String obj) {
        Message message = new Message();
        message.obj = obj;
        message.what = 1;
        mHandler.sendMessage(message);
    }

    private void getGiftData(){
        List<GiftListBean> giftListBeans;
        // Cache first: any stored gift list is bound directly without a network request.
        initGiftDBManger();
        giftListBeans = mGiftDBManger.getChatGiftInfo();
        if( giftListBeans == null || giftListBeans.size() == 0 ){
            // Nothing cached, so the list is requested over the socket; the progress bar stays
            // visible until mHandler handles the reply.
            ChatSocketCommon.getGiftsBySocket(getActivity());
        }else{
            loadProcess.setVisibility(View.GONE);
            hasData.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            initAdapter(giftListBeans);
        }
    }

    //礼物列表
    private void sendBindDataMsg(List<GiftListBean> mGiftListBeans){
        // Null or empty lists are dropped, so a failed or empty reply leaves the current pages as
        // they were.
        if(mGiftListBeans != null && mGiftListBeans.size() > 0 ){
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = mGiftListBeans;
            if( myHandler != null ) {
                myHandler.sendMessage(msg);
            }
        }
    }

    private void initAdapter(List<GiftListBean> gifts){
        giftListBeen = gifts;
        if(giftListBeen != null && giftListBeen.size() > 0){
            // Example: 17 gifts give 16/8+1 = 3 pages holding 8, 8 and 1; exactly 8 gifts give one
            // page. An empty list never reaches this line.
            int length = (giftListBeen.size()-1)/8 + 1;//length表示显示礼物需要多少页
            giftList.clear();
            listViews.clear();
            for (int i=0;i<length;i++){
                // Takes this page's slice of up to eight gifts; the local name shadows the field
                // only inside the loop.
                List<GiftListBean> giftListBeen = sortList(i*8);
                giftList.add(giftListBeen);
                GiftListView listView = new GiftListView(DBApplication.getInstance(),null,i,false, 0, sel_type, sel_index, sel_page);
                listView.setOnItemClickListener(this);
                listView.setListView(giftListBeen);
                // A transparent selector, so a tap shows only the mark drawn by refreshView.
                listView.setSelector(new ColorDrawable(0));
                listViews.add(listView);
            }
            setPageIndex();//设置页码条
        }
    }

    private void setPageIndex(){
        // Dots are rebuilt only for two or more pages; with a single page the indicator is left
        // untouched.
        if (giftList.size() > 1 ) {
            indicator.removeAllViews();
            for (int i = 0; i < giftList.size(); i++) {
                ImageView imageView = new ImageView(DBApplication.getInstance());
                int value = DensityUtil.dip2px(DBApplication.getInstance(), 5.0F);//默认的像素单位
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(value,value);
                params.setMargins(0, 0, value, 0);
                imageView.setLayoutParams(params);
                // The first page starts out current, and the current page's dot uses
                // gift_unselect, the same convention as in setSelectBtnStatus.
                if( i == 0 ){
                    imageView.setImageResource(R.drawable.gift_unselect);
                }else{
                    imageView.setImageResource(R.drawable.gift_select);
                }
                indicator.addView(imageView);
            }
        }
        showAdapter();
        if(viewPager != null){
            // Lets every page stay attached instead of being destroyed and recreated. With one
            // page the value is 0, which ViewPager raises to its minimum of 1.
            viewPager.setOffscreenPageLimit(listViews.size() - 1);
        }
    }

    /**
     * Gives the dot at index the gift_unselect image and every other dot gift_select; children
     * that are not ImageViews are skipped.
     */
    private void setSelectBtnStatus(int index){
        if(indicator == null) return;
        for(int i=0;i<indicator.getChildCount();i++){
            View view = indicator.getChildAt(i);
            if( i == index ){
                if(view instanceof ImageView){
                    ImageView img = (ImageView) view;
                    img.setImageResource(R.drawable.gift_unselect);
                }
            }else{
                if(view instanceof ImageView){
                    ImageView img = (ImageView) view;
                    img.setImageResource(R.drawable.gift_select);
                }
            }
        }
    }

    //刷新金额
    public void updateCoins(String id){
        // A null id is ignored. An id missing from hashMap, such as one for a message this
        // instance did not send, changes nothing.
        if( id == null ) return;
        ChatSendModel chatSendModel = hashMap.get(id);
        if( chatSendModel != null ){
            // Example: with coins at 100 and a confirmed gift priced 30, the field and the label
            // both become 70.
            coins -= (long) chatSendModel.price;
            money.setText(String.valueOf(coins));
        }
    }

    private void initEvents() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Tracks the visible page for the indicator dots.
                GiftFragment.this.pageIndex = position;
                setSelectBtnStatus(pageIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flat index is selectPageIndex*8 + index. For example, page 1 with position 3
                // gives gift 11.
                GiftListBean giftBean = giftListBeen.get(getSelectIndexByTotal());
                // A balance below the price opens the coins screen instead of sending; a balance
                // equal to the price is enough.
                if( coins < giftBean.getPrice() ){
                    Intent intent = new Intent(getActivity(), MyNewALiCoinsActivity.class);
                    startActivity(intent);
                }else{
                    // Builds the message, writes the conversation row and sends, all while holding
                    // the lock on object.
                    synchronized (object){
                        // The random id becomes the message id and the hashMap key, which ties the
                        // later success callback to this gift's price.
                        String mid = UUID.randomUUID().toString();
                        CPListModel cpListModel = new CPListModel();
                        cpListModel.setMid(mid);
                        cpListModel.setFid(userInfoBean.getUser_id());
                        // The chat id is kept as a string and parsed here and below; a non-numeric
                        // value makes parseLong throw NumberFormatException.
                        cpListModel.setTid(Long.parseLong(StaticConstantClass.strChatId));
                        cpListModel.setRank(userInfoBean.getMember());
                        cpListModel.setNickname(userInfoBean.getUser_name());
                        cpListModel.setHeadimg(userInfoBean.getHead_img());
                        cpListModel.setTime(System.currentTimeMillis());
                        cpListModel.setPrice(giftBean.getPrice());
                        cpListModel.setUserId(userInfoBean.getUser_id());
                        // Type 5 marks a gift. It is also used for the conversation row and for
                        // the outgoing ChatSendModel.
                        cpListModel.setType(5);//礼物
                        cpListModel.setUrl(giftBean.getImg());
                        cpListModel.setGiftId(giftBean.getId());
                        cpListModel.setContent("送出一个" + giftBean.getTitle() + "#@经验值+" + giftBean.getExp());

                        // Conversation-list entry for this chat, from the partner to the user,
                        // with a count of 0 and the send time as its end time.
                        CPListUserModel cpListUserModel = new CPListUserModel();
                        cpListUserModel.setNum(0);
                        cpListUserModel.setFid(Long.parseLong(StaticConstantClass.strChatId));
                        cpListUserModel.setTid(userInfoBean.getUser_id());
                        cpListUserModel.setContent("礼物");
                        cpListUserModel.setEnd(System.currentTimeMillis());
                        cpListUserModel.setType(5);
                        initGiftDBManger();
                        // A negative result from getCPUserlistNum is treated as no existing row
                        // and inserts one; any other value updates the existing row.
                        if( mGiftDBManger.getCPUserlistNum(Long.parseLong(StaticConstantClass.strChatId), userInfoBean.getUser_id()) < 0 ){
                            mGiftDBManger.saveCPUserModel(cpListUserModel);
                        }else{
                            mGiftDBManger.updateCPUserModel(userInfoBean.getUser_id(),Long.parseLong(StaticConstantClass.strChatId),cpListUserModel);
                        }
                        sendGift(cpListModel);
                    }
                }
            }
        });
    }

    /**
     * 发送礼物/更新数据库
     *
     * @param cpListModel
     */
    public void sendGift(CPListModel cpListModel) {
        //礼物
        MobclickAgent.onEvent(DBApplication.getInstance(), "100170");
        // Adds the gift to the open chat view, if one is registered, before the message goes out.
        if(StaticConstantClass.updateChatViewListene != null) {
            StaticConstantClass.updateChatViewListene.addData(cpListModel,5);
        }
        ChatSendModel chatSendModel = new ChatSendModel();
        chatSendModel.mid = cpListModel.getMid();
        chatSendModel.tid = StaticConstantClass.strChatId;
        // A gift id of 0 sends the model's cover as content; otherwise the content is the gift id
        // as text.
        if(cpListModel.getGiftId() == 0) {
            chatSendModel.content = cpListModel.getCover();
        }else {
            chatSendModel.content = String.valueOf(cpListModel.getGiftId());
        }
        chatSendModel.type = 5;
        chatSendModel.price = cpListModel.getPrice();
        // Recorded before sending so a fast confirmation can still find the price.
        hashMap.put(chatSendModel.mid, chatSendModel);
        StaticConstantClass.allSendMessage(chatSendModel,getActivity());
        initGiftDBManger();
        // Stores the message locally after it has been handed to the sender.
        if( mGiftDBManger != null )
            mGiftDBManger.saveCPModel(cpListModel);
    }

    /**
     * Creates the shared manager the first time it is needed and reopens the database on every
     * call; each database use in this class goes through here first.
     */
    private void initGiftDBManger(){
        if(mGiftDBManger == null){
            GiftDBManger.initializeInstance(DBApplication.getInstance());
            mGiftDBManger = GiftDBManger.getInstance();
        }
        mGiftDBManger.openDatabase();
    }

    /**
     * Returns the gifts from start up to but not including start + 8. Example: with 17 gifts,
     * start 8 yields items 8 to 15 and start 16 yields item 16 alone.
     */
    private List<GiftListBean> sortList(int start){
        List<GiftListBean> list = new ArrayList<>();
        for (int i=start;i<giftListBeen.size();i++){
            if( i < start + 8 ){
                list.add(giftListBeen.get(i));
            }
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears the marks on all pages so that only one gift is selected across pages, then
        // records the position and the page for the send button.
        clearSelectStatus();
        index = position;
        selectPageIndex = listViews.indexOf(parent);
        GiftListView giftListView = (GiftListView) parent;
        giftListView.refreshView(index, 0);
    }

    public void clearSelectStatus(){
        for (int i=0;i<listViews.size();i++){
            listViews.get(i).setUnSelectImg();
        }
    }

    /**
     * Relies on every page but the last holding exactly eight gifts, which initAdapter guarantees.
     */
    public int getSelectIndexByTotal(){
        return (selectPageIndex*8) + index;
    }

    /**
     * Creates and attaches the adapter when none exists; otherwise it refreshes the existing one
     * from giftList.
     */
    private void showAdapter(){
        if(giftPagerAdapter == null){
            giftPagerAdapter = new GiftPagerAdapter();
            viewPager.setAdapter(giftPagerAdapter);
        }else{
            giftPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 礼物列表
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1, the socket gift reply, is handled here.
            if( msg.what == 1 ){
                List<GiftListBean> giftListBeans = null;
                String result = msg.obj.toString();
                if( result != null ){
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a non-empty gifts array replaces the table: the old rows are
                        // deleted and the new list is inserted.
                        if (jsonObject.has("gifts")) {//获取礼物列表
                            JSONArray dataArray = jsonObject.getJSONArray("gifts");
                            if (dataArray != null && dataArray.length() > 0) {
                                hasData.setVisibility(View.VISIBLE);
                                noData.setVisibility(View.GONE);
                                giftListBeans = JSON.parseArray(dataArray.toString(), GiftListBean.class);
                                if(giftListBeans != null && giftListBeans.size() > 0 ){
                                    initGiftDBManger();
                                    mGiftDBManger.delChatGift();
                                    mGiftDBManger.insertChatGiftInfo(giftListBeans);
                                }
                            }
                        }
                    }catch (JSONException ie){
                        // malformed data: bind whatever was parsed
                    }finally {
                        // The finally block runs both on success and after a JSONException, so the
                        // progress bar is hidden and any list parsed before the error is still
                        // bound.
                        sendBindDataMsg(giftListBeans);
                        loadProcess.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Holds the fragment weakly so queued messages do not keep it alive.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<GiftFragment> weakReference;

        public MyHandler(GiftFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            GiftFragment giftFragment = weakReference.get();
            switch(msg.what){
                case 0:
                    List<GiftListBean> list = (List<GiftListBean>) msg.obj;
                    giftFragment.initAdapter(list);
                    break;
                case 1:
                    giftFragment.updateCoins((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Pages are prebuilt in listViews. instantiateItem adds the existing view and returns it as
     * the page key, and isViewFromObject compares by identity.
     */
    public class GiftPagerAdapter extends PagerAdapter {
        GiftPagerAdapter() {
        }

        @Override
        public int getCount() {
            return giftList.size();
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listViews.get(position));
            return listViews.get(position);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(listViews.get(position));
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Lock shared by gift sends from the send button.
     */
    private final Object object = new Object();
    /**
     * 支付金额的反馈
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            switch (what) {
                case 116://查看用户账户
                    try {
                        JSONObject jsonObject = response.get();
                        // Either a status of "success" or a code of 0 counts as success; && binds
                        // tighter than ||, so each pair is checked on its own.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success")
                                || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // An empty data object leaves the balance unchanged.
                            if (data.length() > 0) {
                                PersonalPayBean personalPayBean = JSON.parseObject(data.toString(), PersonalPayBean.class);
                                coins = personalPayBean.getCoin();
                                money.setText(String.valueOf(personalPayBean.getCoin()));
                            }
                        }
                    } catch (Exception e) {
                        // Any parse error or missing field is printed, and coins keeps its
                        // previous value.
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
    public void messageGiftSuccess(String mid) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = mid;
        myHandler.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        // Drops pending messages on both handlers so none runs against a destroyed fragment, and
        // clears the static listeners only when no other instance has replaced them.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(myHandler != null){
            myHandler.removeCallbacksAndMessages(null);
        }
        if(ChatSocketCommon.getGiftsListener == this){
            ChatSocketCommon.getGiftsListener = null;
        }
        if(StaticConstantClass.sendGiftSuccessListener == this){
            StaticConstantClass.sendGiftSuccessListener = null;
        }
        super.onDestroy();
    }

}
