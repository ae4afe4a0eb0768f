/*
 * Shows the user's badges as a card carousel, with the selected badge's title, intro, tip and an
 * action button below it. onResume requests the badge list each time the screen comes back, and
 * the shared listener turns the reply into SimpleDataModel items that bindViewPager puts into the
 * pager. A page change stores its position in index and refreshes the texts. The button either
 * jumps to a screen where a badge not yet owned can be obtained, or sends a show/hide request
 * whose successful reply triggers a new list request, so the cards redraw with the new status.
 */
package com.zaldavo.priveria.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.CardPagerAdapter;
import com.zaldavo.priveria.adapter.ShadowTransformer;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.model.CardItem;
import com.zaldavo.priveria.model.SimpleDataModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ScreenManager;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.view.WrapContentHeightViewPager;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyBadgeActivity extends BaseActivity {
    private UserInfoBean userInfoBean;
    private WrapContentHeightViewPager viewPager;
    private TextView name,info,details,btn;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private Context mContext;
    private List<SimpleDataModel> dataModels;
    /**
     * Position of the selected page; it is kept across list reloads so the same card stays
     * selected after a show/hide change.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_badge);
        mContext =this;
        index=0;
        userInfoBean = MyShareperference.getUserInfo(this);
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a screen opened by gotoPage reloads the list
        // with any newly owned badge.
        CallServerUtil.showMyBadgeList((Activity) mContext,userInfoBean,objectHttpListener);
    }

    private void initViews(){
        viewPager = (WrapContentHeightViewPager)findViewById(R.id.viewPager);
        name = (TextView)findViewById(R.id.name);
        info = (TextView)findViewById(R.id.info);
        details = (TextView)findViewById(R.id.details);
        btn = (TextView)findViewById(R.id.btn);
    }

    private void initEvents(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Saved before setSelectedInfo so that the button handler acts on the badge now
                // shown.
                index=position;
                setSelectedInfo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The list arrives asynchronously, so taps made before it has loaded, or on an
                // empty list, are ignored.
                if (dataModels==null || dataModels.size()==0){
                    return;
                }
                SimpleDataModel simpleDataModel = dataModels.get(index);
                // A badge with status "0" is not owned. With forward "0" there is nowhere to get
                // it, so nothing happens; otherwise forward must be numeric text, because
                // Integer.parseInt throws on anything else.
                if (simpleDataModel.status.equalsIgnoreCase("0") && simpleDataModel.forward.equalsIgnoreCase("0")){

                }else if (simpleDataModel.status.equalsIgnoreCase("0") && !simpleDataModel.forward.equalsIgnoreCase("0")){
                    // 未拥有时按 forward 跳转到获取页面
                    gotoPage(Integer.parseInt(simpleDataModel.forward),simpleDataModel);
                }

                String status = simpleDataModel.status;
                // Status "1" is a shown badge, whose button reads hide and sends 0; status "2" is
                // a hidden one, whose button reads show and sends 1. The reply reaches
                // objectHttpListener.
                switch (status){
                    case "1":
                        //隐藏
                        CallServerUtil.userMyBadge((Activity) mContext,userInfoBean,simpleDataModel.bid,0,objectHttpListener);
                        break;
                    case "2":
                        //展示
                        CallServerUtil.userMyBadge((Activity) mContext,userInfoBean,simpleDataModel.bid,1,objectHttpListener);
                        break;
                }
            }
        });
    }

    /**
     * Maps a forward code to the screen where the badge can be obtained. Codes 1, 4 and 6 open
     * MainActivity after popPointActivity; 2 and 5 open MyNewALiCoinsActivity; 3 opens
     * ModifyUseInfoActivity; 7 to 9 open VipInfoActivity with member 1 to 3 and coins 0; and 11
     * opens WebViewActivity on the badge's url. Each case finishes this screen afterwards, and any
     * other code, such as 10, does nothing.
     */
    private void gotoPage(int forward, SimpleDataModel simpleDataModel) {
        switch (forward){
            case 1:
                // getScreenManager is null-checked before use; the new MainActivity is started
                // either way.
                if (ScreenManager.getScreenManager() != null) {
                    ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
                }
                Intent intentmain = new Intent(mContext, MainActivity.class);
                startActivity(intentmain);
                finish();
                break;
            case 2:
                Intent intentdimond = new Intent(mContext, MyNewALiCoinsActivity.class);
                startActivity(intentdimond);
                finish();
                break;
            case 3:
                Intent intentuserinfo = new Intent(mContext, ModifyUseInfoActivity.class);
                startActivity(intentuserinfo);
                finish();
                break;
            case 4:
                if (ScreenManager.getScreenManager() != null) {
                    ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
                }
                Intent intentmain1 = new Intent(mContext, MainActivity.class);
                startActivity(intentmain1);
                finish();
                break;
            case 5:
                Intent intentdimond1 = new Intent(mContext, MyNewALiCoinsActivity.class);
                startActivity(intentdimond1);
                finish();
                break;
            case 6:
                if (ScreenManager.getScreenManager() != null) {
                    ScreenManager.getScreenManager().popPointActivity(MainActivity.class);
                }
                Intent intentmain2 = new Intent(mContext, MainActivity.class);
                startActivity(intentmain2);
                finish();
                break;
            case 7:
                Intent intentvip1 = new Intent(mContext, VipInfoActivity.class);
                intentvip1.putExtra("member",1);
                intentvip1.putExtra("coins", 0);
                startActivity(intentvip1);
                finish();
                break;
            case 8:
                Intent intentvip2 = new Intent(mContext, VipInfoActivity.class);
                intentvip2.putExtra("member",2);
                intentvip2.putExtra("coins", 0);
                startActivity(intentvip2);
                finish();
                break;
            case 9:
                Intent intentvip3 = new Intent(mContext, VipInfoActivity.class);
                intentvip3.putExtra("member",3);
                intentvip3.putExtra("coins", 0);
                startActivity(intentvip3);
                finish();
                break;
            case 11:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("weburl", simpleDataModel.url);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Shared by the list request and the show/hide request, which are told apart by the what code.
     * A reply counts as success only when status is "success" and code is 0; otherwise a non-empty
     * msg is shown as a long toast.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what){
                case 1:
                    try {
                        int code = jsonObject.getInt("code");
                        if (jsonObject.getString("status").equals("success") && code == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data!=null){
                                if (dataModels==null){
                                    dataModels = new ArrayList<>();
                                }
                                // fastjson parses the "list" string into the models and replaces
                                // any earlier list; the pager is bound only when the list has at
                                // least one item, so an empty reply leaves the previous cards in
                                // place.
                                dataModels = JSON.parseArray(data.getString("list"),SimpleDataModel.class);
                                if (dataModels!=null && dataModels.size()>0){
                                    bindViewPager(dataModels);
                                }
                            }
                        }else if (jsonObject.has("msg") && jsonObject.getString("msg").length() > 0) {
                            T.show(mContext, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        int code = jsonObject.getInt("code");
                        if (jsonObject.getString("status").equals("success") && code == 0) {
                            // A successful change reloads the list, which rebinds the pager and
                            // updates the button for the new status.
                            CallServerUtil.showMyBadgeList((Activity) mContext,userInfoBean,objectHttpListener);
                        }else if (jsonObject.has("msg") && jsonObject.getString("msg").length() > 0) {
                            T.show(mContext, jsonObject.getString("msg"), Toast.LENGTH_LONG);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Only a failed list request (what 1) shows a toast; a failed show/hide request gives
            // no feedback.
            switch (what){
                case 1:
                    com.zaldavo.priveria.utils.T.show(mContext,"获取徽章列表失败,请退出重试!",Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    /**
     * The first call builds the adapter and a scaling shadow transformer, attaches both and moves
     * to index. Later calls keep the adapter, replace its card items and notify it, so the pager
     * keeps its place.
     */
    private void bindViewPager(List<SimpleDataModel> dataModels){
        if (mCardAdapter==null){
            mCardAdapter = new CardPagerAdapter(dataModels);
            for (int i = 0; i < dataModels.size(); i++) {
                mCardAdapter.addCardItem(new CardItem(dataModels.get(i).img,
                        dataModels.get(i).status,
                        dataModels.get(i).innerImg,
                        dataModels.get(i).color));
            }

            mCardShadowTransformer = new ShadowTransformer(viewPager, mCardAdapter);
            mCardShadowTransformer.enableScaling(true);

            viewPager.setAdapter(mCardAdapter);
            viewPager.setPageTransformer(false, mCardShadowTransformer);
            viewPager.setCurrentItem(index);
        }else {
            mCardAdapter.getCardItems().clear();
            for (int i = 0; i < dataModels.size(); i++) {
                mCardAdapter.addCardItem(new CardItem(dataModels.get(i).img,
                        dataModels.get(i).status,
                        dataModels.get(i).innerImg,
                        dataModels.get(i).color));
            }
            mCardAdapter.notifyDataSetChanged();
            View view = mCardAdapter.getCardViewAt(index);
            // Scales the selected card from 1.1 down to 1 and back to 1.1 on both axes over 500
            // ms, a short pulse that ends at 1.1.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f, 1.1f);
            scaleX.setDuration(500);
            scaleX.start();
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f, 1.1f);
            scaleY.setDuration(500);
            scaleY.start();
        }
        // Runs on both paths so that the texts and the button match the card at index.
        setSelectedInfo(index);
    }

    /**
     * 设置选中的数据
     */
    private void setSelectedInfo(int position) {
        // position must be a valid index into dataModels; it comes either from the pager or from
        // index.
        SimpleDataModel badgeModel = dataModels.get(position);
        name.setText(badgeModel.title);
        info.setText(badgeModel.intro);
        details.setText(badgeModel.tip);
        // A badge that is not owned shows 未拥有 when forward is "0" and 立即拥有 otherwise. The switch
        // below then sets the hide or show label for statuses 1 and 2; any other status keeps the
        // button's previous look.
        if (badgeModel.status.equalsIgnoreCase("0") && badgeModel.forward.equalsIgnoreCase("0")){
            btn.setBackgroundResource(R.drawable.white_bg_btn_style_unused);
            btn.setText("未拥有");
        }else if (badgeModel.status.equalsIgnoreCase("0")){
            btn.setBackgroundResource(R.drawable.white_bg_btn_style);
            btn.setText("立即拥有");
        }
        String status = badgeModel.status;
        switch (status){
            case "1":
                btn.setBackgroundResource(R.drawable.white_bg_btn_style_use);
                btn.setText("隐藏徽章");
                break;
            case "2":
                btn.setBackgroundResource(R.drawable.white_bg_btn_style_use);
                btn.setText("展示徽章");
                break;
        }
    }
}
