/*
 * Shows the user's vehicles as a swipeable card pager, with buy, renew and use buttons under the
 * selected card. Each onResume asks the server for the list through CallServerUtil. The shared
 * listener's what-1 branch fills dataModels and binds the pager. A page swipe stores the position
 * in index and redraws the text and buttons for that item. Button taps send buy or use requests
 * that come back through the same listener, and their success branches reload the list. The
 * gift-pack popup is requested once in onCreate and is shown from the 139 branch.
 */
package com.zaldavo.priveria.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.CardPagerAdapter;
import com.zaldavo.priveria.adapter.ShadowTransformer;
import com.zaldavo.priveria.data.PackSaleInfoBean;
import com.zaldavo.priveria.data.RechargeData;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.vipfragment.dialog.CustomerMsgDialog;
import com.zaldavo.priveria.model.CardItem;
import com.zaldavo.priveria.model.SimpleDataModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.view.WrapContentHeightViewPager;
import com.zaldavo.priveria.widget.RechargeDetailDialog;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one list of SimpleDataModel, one card adapter and the selected index in fields. The page
 * listener, both buttons and the network callback all read or change them on the UI thread.
 */
public class MyCarActivity extends BaseActivity {
    private ShadowTransformer mCardShadowTransformer;
    private CardPagerAdapter mCardAdapter;
    private WrapContentHeightViewPager viewPager;
    /**
     * Position of the selected page. It is not reset when the list reloads, so the same card stays
     * selected after a refresh.
     */
    private int index =0;
    private TextView name, info,details,btn_left,btn_right,coin_txt;
    /**
     * Stays null until the first successful list response. Both button handlers and
     * setSelectedInfo read it by index, so they guard on null and size.
     */
    private List<SimpleDataModel> dataModels;
    private Context mContext;
    private UserInfoBean userInfoBean;
    private ProgressBar loadProcess;
    private LinearLayout coin_layout;
    private CustomerMsgDialog customerMsgDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car);
        mContext=MyCarActivity.this;
        // The stored user info is read once here and passed to every list, buy and use request
        // this screen makes.
        userInfoBean= MyShareperference.getUserInfo(MyCarActivity.this);
        initViews();
        initEvents();
        // The gift-pack popup is only requested when there is no static user info or its
        // forcenewlogin flag is 0.
        if(StaticConstantClass.userInfoBean==null || StaticConstantClass.userInfoBean.getForcenewlogin()==0){
            getPacksaleInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means changes made on screens opened from here show up when
        // the user comes back.
        CallServerUtil.showMyRichList(MyCarActivity.this, userInfoBean,objectHttpListener);
    }

    /**
     * 后台数据
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {

        // Every request on this screen shares this listener and is told apart by what. The
        // progress bar is hidden before branching, so each reply, whatever its result, ends the
        // spinner shown by a button tap.
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject object = response.get();
            loadProcess.setVisibility(View.GONE);
            switch (what) {
                case 1:
                    try {
                        int code = object.getInt("code");
                        // This branch counts as success only when status is "success" and code is
                        // 0. Either one alone is not enough.
                        if (object.getString("status").equals("success") && code == 0) {
                            JSONObject dataObj=object.getJSONObject("data");
                            if(dataObj!=null) {
                                // The list is cleared and refilled rather than replaced. The same
                                // instance that was first passed to CardPagerAdapter stays in use,
                                // and the button handlers keep reading it.
                                if (dataModels == null)
                                    dataModels = new ArrayList<>();
                                else
                                    dataModels.clear();
                                // getString throws JSONException when "list" is missing. The list
                                // has already been cleared, so the catch below leaves dataModels
                                // empty and the cards on screen are not rebound.
                                dataModels.addAll(JSON.parseArray(dataObj.getString("list"), SimpleDataModel.class));
                                // An empty list skips binding. The old cards stay visible, but the
                                // size checks in the button handlers make taps do nothing.
                                if (dataModels != null && dataModels.size() > 0) {
                                    bindViewPager(dataModels);
                                }
                            }
                        } else if (object.has("msg") && object.getString("msg").length() > 0) {
                            T.show(mContext, object.getString("msg"), 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // On success this branch only reloads the list. The cards and buttons then redraw
                // from the fresh statuses through the what-1 branch.
                case 2:
                    try {
                        int code1 = object.getInt("code");
                        if (object.getString("status").equals("success") && code1 == 0) {
                            //刷新
                            CallServerUtil.showMyRichList(MyCarActivity.this, userInfoBean,objectHttpListener);
                        } else if (object.has("msg") && object.getString("msg").length() > 0) {
                            T.show(mContext, object.getString("msg"), 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:

                    try {
                        int code1 = object.getInt("code");
                        // Besides the reload on success, code 10091 opens the coins screen. Any
                        // other failure here shows no message. Only JSONException is caught in
                        // this branch, unlike the others, which catch Exception.
                        if (object.getString("status").equals("success") && code1 == 0) {
                            //刷新
                            CallServerUtil.showMyRichList(MyCarActivity.this, userInfoBean,objectHttpListener);
                        }else if(object.has("code") && object.getInt("code")==10091){
                            startActivity(new Intent(MyCarActivity.this, MyNewALiCoinsActivity.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 139://获取礼包信息
                    try {
                        // This branch is looser than the others: status "success" alone or code 0
                        // alone counts as success.
                        if ((object.has("status") && object.getString("status").equals("success"))||(object.has("code") && object.getInt("code") == 0)) {
                            JSONObject packsaleInfo = object.getJSONObject("data");
                            // An empty data object, or one whose parsed id is 0, shows no popup.
                            if (packsaleInfo.length() > 0) {
                                PackSaleInfoBean packSaleInfoBean = JSON.parseObject(packsaleInfo.toString(), PackSaleInfoBean.class);
                                if(packSaleInfoBean.id!=0){
                                    RechargeData rechargeData=new RechargeData();
                                    rechargeData.awardImg=packSaleInfoBean.awardImg;
                                    rechargeData.activityPopImg=packSaleInfoBean.img;
                                    rechargeData.activityPopBtn=packSaleInfoBean.btn;
                                    rechargeData.activityTitle=packSaleInfoBean.title;
                                    rechargeData.id=packSaleInfoBean.id;
                                    // pageflag "4" is the same value that getPacksaleInfo sends
                                    // with its request.
                                    rechargeData.live_id="";
                                    rechargeData.pageflag="4";
                                    rechargeData.integers=packSaleInfoBean.rechargeIds;
                                    new RechargeDetailDialog(MyCarActivity.this,rechargeData).show();
                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // The spinner is hidden for every failed request, but a toast appears only for what 1.
            loadProcess.setVisibility(View.GONE);
            if(what==1)
                T.show(mContext, "获取座驾列表失败,请退出重试!", 1);
        }
    };

    private void getPacksaleInfo() {
        // Fetches the gift-pack info for page flag "4". The reply is handled in the 139 branch of
        // objectHttpListener.
        CallServerUtil.getPacksaleInfo(MyCarActivity.this,"4",objectHttpListener);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // This must run before initEvents, because the listeners there are attached to these
        // views.
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.viewPager);
        name = (TextView) findViewById(R.id.name);
        info = (TextView) findViewById(R.id.info);
        details=(TextView)findViewById(R.id.details);
        btn_left = (TextView) findViewById(R.id.btn_left);
        btn_right = (TextView) findViewById(R.id.btn_right);
        coin_txt=(TextView)findViewById(R.id.coin_txt);
        coin_layout=(LinearLayout)findViewById(R.id.coin_layout);
        loadProcess=(ProgressBar)findViewById(R.id.loadProcess);
    }
    /**
     * 事件绑定
     *
     */
    private void initEvents() {
        // Only page selection matters here. It stores the new index that the buttons act on and
        // refreshes the labels for that card.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                index=position;
                setSelectedInfo(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The left button uses NoDoubleClickListener so that a quick second tap cannot send a
        // second buy or use request. The right button uses a plain listener.
        btn_left.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The guard skips taps made before the list has loaded, or when index is beyond a
                // shorter reloaded list.
                if(dataModels!=null && dataModels.size()>index){
                    SimpleDataModel dataModel=dataModels.get(index);
                    switch (dataModel.status) {
                        case "0":
                            // Worked case for status "0": coin 50 calls buyCar. Coin 0 with
                            // forward null or "0" does nothing, which matches the "未拥有" label.
                            // Forward "7" calls gotoPage(7), which opens VipInfoActivity with
                            // member 1.
                            if (dataModel.coin > 0){
                                loadProcess.setVisibility(View.VISIBLE);
                                CallServerUtil.buyCar(MyCarActivity.this, userInfoBean, dataModel.rid, objectHttpListener);
                            }else if(dataModel.status.equalsIgnoreCase("0") && (dataModel.forward == null || dataModel.forward.equalsIgnoreCase("0")))
                                return;
                            else if(dataModel.status.equalsIgnoreCase("0") && !dataModel.forward.equalsIgnoreCase("0"))
                                gotoPage(Integer.parseInt(dataModel.forward),dataModel);
                            break;
                        // For status "1" or "2", a positive coin buys again, matching the "续费"
                        // label. With coin 0 the left button holds the use toggle instead: it
                        // sends flag 0 for "1" and flag 1 for "2", matching the labels set in
                        // setSelectedInfo.
                        case "1":
                            if(dataModel.coin>0){
                               loadProcess.setVisibility(View.VISIBLE);
                               CallServerUtil.buyCar(MyCarActivity.this,userInfoBean,dataModel.rid, objectHttpListener);
                            }else {
                                loadProcess.setVisibility(View.VISIBLE);
                                CallServerUtil.userMyRich(MyCarActivity.this,userInfoBean,dataModel.rid, 0, objectHttpListener);
                            }

                            break;
                        case "2":
                            if(dataModel.coin>0){
                                loadProcess.setVisibility(View.VISIBLE);
                                CallServerUtil.buyCar(MyCarActivity.this,userInfoBean,dataModel.rid, objectHttpListener);
                            }else {
                                loadProcess.setVisibility(View.VISIBLE);
                                CallServerUtil.userMyRich(MyCarActivity.this,userInfoBean,dataModel.rid, 1, objectHttpListener);
                            }
                            break;
                    }
                }
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button is only made visible for statuses "1" and "2" with coin above
                // 0. It sends the same 0 or 1 flag as the left button's free path. It never reads
                // the saved index without this bounds check.
                if(dataModels==null || dataModels.size()<=index)
                    return;
                SimpleDataModel dataModel=dataModels.get(index);
                switch (dataModel.status) {
                    case "1"://暂不使用
                        loadProcess.setVisibility(View.VISIBLE);
                        CallServerUtil.userMyRich(MyCarActivity.this,userInfoBean,dataModel.rid, 0, objectHttpListener);
                        break;
                    case "2"://立刻使用
                        loadProcess.setVisibility(View.VISIBLE);
                        CallServerUtil.userMyRich(MyCarActivity.this,userInfoBean,dataModel.rid, 1, objectHttpListener);
                        break;
                }
            }
        });
    }

    /**
     * Maps a numeric forward code to another screen, and every handled case finishes this
     * activity. Codes 1, 4 and 6 pop back to MainActivity through ScreenManager and start it.
     * Codes 2 and 5 open the coins screen. Codes 7 to 9 open VipInfoActivity with member 1 to 3
     * and coins 0. Code 11 opens dataModel.url in a web view. Any other code does nothing, and
     * this screen stays open.
     */
    private void gotoPage(int forward, SimpleDataModel dataModel) {
        switch (forward){
            case 1:
                if(ScreenManager.getScreenManager()!=null)
                    ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
                startActivity(new Intent(mContext,MainActivity.class));
                finish();
                break;
            case 2:
                startActivity(new Intent(mContext,MyNewALiCoinsActivity.class));
                finish();
                break;
            case 3:
                startActivity(new Intent(mContext,ModifyUseInfoActivity.class));
                finish();
                break;
            case 4:
                if(ScreenManager.getScreenManager()!=null)
                    ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
                startActivity(new Intent(mContext,MainActivity.class));
                finish();
                break;
            case 5:
                startActivity(new Intent(mContext,MyNewALiCoinsActivity.class));
                finish();
                break;
            case 6:
                if(ScreenManager.getScreenManager()!=null)
                    ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
                startActivity(new Intent(mContext,MainActivity.class));
                finish();
                break;
            case 7:
                Intent member1=new Intent(mContext,VipInfoActivity.class);
                member1.putExtra("member",1);
                member1.putExtra("coins",0);
                startActivity(member1);
                finish();
                break;
            case 8:
                Intent member2=new Intent(mContext,VipInfoActivity.class);
                member2.putExtra("member",2);
                member2.putExtra("coins",0);
                startActivity(member2);
                finish();
                break;
            case 9:
                Intent member3=new Intent(mContext,VipInfoActivity.class);
                member3.putExtra("member",3);
                member3.putExtra("coins",0);
                startActivity(member3);
                finish();
                break;
            case 11:
                Intent intent = new Intent(MyCarActivity.this, WebViewActivity.class);
                intent.putExtra("weburl", dataModel.url);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * The first call builds the adapter, the shadow transformer and the page transformer. Later
     * calls rebuild only the card items, because the adapter is kept in a field.
     */
    private void bindViewPager(List<SimpleDataModel> carList) {
        if (mCardAdapter == null) {
            mCardAdapter = new CardPagerAdapter(carList);
            for (int i = 0; i < carList.size(); i++) {
                // Each card shows only the image, status, inner image and colour. The title,
                // intro, tip and price are shown outside the pager by setSelectedInfo.
                mCardAdapter.addCardItem(new CardItem(carList.get(i).img, carList.get(i).status, carList.get(i).innerImg, carList.get(i).color));
            }
            mCardShadowTransformer = new ShadowTransformer(viewPager, mCardAdapter);
            mCardShadowTransformer.enableScaling(true);
            viewPager.setAdapter(mCardAdapter);
            viewPager.setPageTransformer(false, mCardShadowTransformer);
            // This restores the saved index on first bind. It is 0 unless the user swiped before
            // the list arrived.
            viewPager.setCurrentItem(index);
        }else {
            // On a refresh the card items are rebuilt in the same order as carList. This keeps
            // card positions lined up with dataModels indexes, which the buttons depend on.
            mCardAdapter.getCardItems().clear();
            for (int i=0;i<carList.size();i++){
                mCardAdapter.addCardItem(new CardItem(carList.get(i).img, carList.get(i).status, carList.get(i).innerImg, carList.get(i).color));
            }

            mCardAdapter.notifyDataSetChanged();
            View view = mCardAdapter.getCardViewAt(index);
            // Pulses the selected card after a refresh. Each axis goes 1.1 to 1 to 1.1 over 500 ms
            // and ends at the enlarged size again.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f, 1.1f);
            objectAnimator.setDuration(500);
            objectAnimator.start();
            objectAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f, 1.1f);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }
        // This runs on both paths so the labels match the refreshed data even when the selected
        // page did not change.
        setSelectedInfo(index);
    }

    /**
     * Fills the text fields and picks button labels and styles from the item at pos. It reads
     * dataModels directly, so pos must be a valid index into it.
     */
    private void setSelectedInfo(int pos) {
        SimpleDataModel dataModel = dataModels.get(pos);
        name.setText(dataModel.title);
        info.setText(dataModel.intro);
        // INVISIBLE, not GONE, is used so the layout keeps its space and the views below do not
        // jump between cards.
        if(dataModel!=null && !TextUtils.isEmpty(dataModel.tip)){
            details.setVisibility(View.VISIBLE);
            details.setText(dataModel.tip);
        }else {
            details.setVisibility(View.INVISIBLE);
        }
        if(dataModel!=null && dataModel.coin>0){
            coin_layout.setVisibility(View.VISIBLE);
            coin_txt.setText(String.valueOf(dataModel.coin));
        }else {
            coin_layout.setVisibility(View.INVISIBLE);
        }
        // Label table: status "0" shows "立即购买" when coin is above 0. With coin 0 it shows "未拥有" in
        // the unused style when forward is null or "0", and "立即拥有" otherwise. Statuses "1" and "2"
        // put "续费" on the left and the use toggle on the right when coin is above 0; with coin 0
        // the toggle moves to the left and the right button is hidden.
        switch (dataModel.status) {
            case "0":
                if(dataModel.status.equalsIgnoreCase("0")){
                    // Hiding the right button for status "0" fits the right button's click
                    // handler, which has no case for "0".
                    btn_right.setVisibility(View.GONE);
                    if(dataModel.coin>0){
                        btn_left.setBackgroundResource(R.drawable.white_bg_btn_style);
                        btn_left.setText("立即购买");
                    }else {
                        if(dataModel.forward==null || dataModel.forward.equalsIgnoreCase("0")){
                            btn_left.setBackgroundResource(R.drawable.white_bg_btn_style_unused);
                            btn_left.setText("未拥有");
                        }else {
                            btn_left.setBackgroundResource(R.drawable.white_bg_btn_style);
                            btn_left.setText("立即拥有");
                        }
                    }
                }
                break;
            case "1":
                if(dataModel.coin>0){
                    btn_left.setBackgroundResource(R.drawable.white_bg_btn_style);
                    btn_left.setText("续费");
                    btn_right.setVisibility(View.VISIBLE);
                    btn_right.setBackgroundResource(R.drawable.white_bg_btn_style_use);
                    btn_right.setText("暂不使用");
                }else {
                    // In the free case the right button is hidden, so only the left button sends
                    // the use request.
                    btn_right.setVisibility(View.GONE);
                    btn_left.setBackgroundResource(R.drawable.white_bg_btn_style_use);
                    btn_left.setText("暂不使用");
                }
                break;
            case "2":
                if(dataModel.coin>0){
                    btn_left.setBackgroundResource(R.drawable.white_bg_btn_style);
                    btn_left.setText("续费");
                    btn_right.setVisibility(View.VISIBLE);
                    btn_right.setBackgroundResource(R.drawable.white_bg_btn_style_use);
                    btn_right.setText("立即使用");
                }else {
                    // The same layout as status "1", but the toggle reads "立即使用", and the click
                    // handlers send flag 1 for it.
                    btn_right.setVisibility(View.GONE);
                    btn_left.setBackgroundResource(R.drawable.white_bg_btn_style_use);
                    btn_left.setText("立即使用");
                }
                break;
        }
    }
}
