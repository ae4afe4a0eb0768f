/*
 * Builds the screen shown when a live broadcast ends. Both main constructors copy the broadcast
 * details into fields and then call init() and initEvent(). init() inflates the layout, loads the
 * round avatar and a blurred background, and sets the follow state. It then picks one of two
 * branches. If the anchor is still live, it fills the stats panel from the socket message.
 * Otherwise it asks the server for recommended lives and shows up to two of them in a grid. Taps
 * are passed to the LiveEndListern set by setLiveEndListern, so that setter must be called before
 * the user can tap anything.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.NewListAdapter;
import com.zaldavo.priveria.data.LiveListBean;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.listern.LiveEndListern;
import com.zaldavo.priveria.model.LiveEndBeen;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.view.NumberTextView;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveEndUI extends RelativeLayout {

    /**
     * 关注
     */
    private boolean isFollow = false;
    private Activity activity;
    private String nameS;
    private String anchorId;
    private String headimg;
    /**
     * Source of the end-of-live statistics; it is read only in the live branch, and a null value
     * leaves the stat views as the layout defines them.
     */
    private SocketMessageBean socketMessageBean;
    private RelativeLayout rlIsLiver;
    private  RelativeLayout rlNoliver;
    private ImageView head;
    private TextView name;
    private TextView id;
    private TextView tvNoLiverFollow;
    private TextView tvLiveEndMore;
    //直播结束内容
    private GridView gvLiveEndContent;
    private NewListAdapter newListAdapter;
    private ImageView ivLiveEndBg;
    private NumberTextView tvLiveEndpop_num;
    private NumberTextView tvLiveEndfan_num;
    private NumberTextView tvLiveEndtake_time;
    private NumberTextView tvLiveEndclover_num;
    private TextView tvLiveEndTitle;
    /**
     * Current user sent with the recommendation request, loaded lazily from shared preferences in
     * initListData and reused for a re-login.
     */
    private UserInfoBean userInfoBean = null;
    private String strCover = "";
    /**
     * Chooses the branch: true shows the stats panel, false shows the recommendation panel and
     * starts a network request.
     */
    private  boolean isLiver = false;
    private String strTitle = "";
    private String strUserSign = "";
    private TextView tvNoLiverLine;
    private TextView tvNoLiverMore;
    /**
     * Recommended lives from the last successful response. It stays null until one arrives with a
     * non-empty live_list, and it is trimmed to at most two entries.
     */
    private List<LiveListBean> liveListAll;
    /**
     * With a value of 1 the blurred background comes from strCover; any other value uses the
     * bundled live_main_bg drawable.
     */
    private int showFlag = 1;
    private ImageView close;

    //第一种直播结束的形式
    public LiveEndUI(Activity activity, String nameS, String anchorId, String headimg,
                     SocketMessageBean socketMessageBean, boolean isFollow,  String strCover,boolean isLiver, String title, String userSign, int showFlag) {
        super(activity);
        this.activity = activity;
        this.nameS = nameS;
        this.anchorId = anchorId;
        this.socketMessageBean = socketMessageBean;
        this.headimg = headimg;
        this.isFollow = isFollow;
        this.strCover = strCover;
        this.isLiver = isLiver;
        this.showFlag = showFlag;
        this.strTitle = title;
        this.strUserSign = userSign;
        // Fields must be assigned before init(), because init() reads headimg, strCover, showFlag,
        // isFollow, nameS, anchorId, strUserSign and isLiver to fill the views.
        init();
        initEvent();
    }
    //第二种直播结束的形式
    public LiveEndUI(Activity activity, LiveEndBeen liveEndBeen) {
        // Same field setup as the first constructor, with the values taken from a LiveEndBeen
        // instead of separate arguments.
        super(activity);
        this.activity = activity;
        this.nameS = liveEndBeen.name;
        this.anchorId = liveEndBeen.anchorId;
        this.socketMessageBean = liveEndBeen.socketMessageBean;
        this.headimg = liveEndBeen.headimg;
        this.isFollow = liveEndBeen.isFollow;
        this.strCover = liveEndBeen.cover;
        this.isLiver =   liveEndBeen.isLiver;
        this.showFlag = liveEndBeen.showFlag;
        this.strTitle = liveEndBeen.title;
        this.strUserSign = liveEndBeen.userSign;
        init();
        initEvent();
    }


    public void close() {

    }


    /**
     * Must run before initEvent(), because it assigns the view fields that initEvent() attaches
     * listeners to.
     */
    private void init() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(getContext(), R.layout.live_end_ui, null);
        rlIsLiver = view.findViewById(R.id.rl_is_liver);
        rlNoliver = view.findViewById(R.id.rl_no_liver);
        head = view.findViewById(R.id.head);
        name = (TextView) view.findViewById(R.id.name);
        id = (TextView) view.findViewById(R.id.user_id);
        tvNoLiverFollow = view.findViewById(R.id.tv_no_liver_follow);
        tvLiveEndMore = view.findViewById(R.id.tv_live_end_more);
        gvLiveEndContent = view.findViewById(R.id.gv_live_end_content);
        ivLiveEndBg = view.findViewById(R.id.iv_live_end_bg);
        tvLiveEndpop_num = view.findViewById(R.id.tv_live_end_pop_num);
        tvLiveEndfan_num = view.findViewById(R.id.tv_live_end_fan_num);
        tvLiveEndtake_time = view.findViewById(R.id.tv_live_end_take_time);
        tvLiveEndclover_num = view.findViewById(R.id.tv_live_end_clover_num);
        tvLiveEndTitle = (TextView) view.findViewById(R.id.tv_live_end_title);
        tvNoLiverLine = view.findViewById(R.id.tv_no_liver_line);
        tvNoLiverMore = view.findViewById(R.id.tv_no_liver_more);
        close = view.findViewById(R.id.close);

        try {
            // Glide image loads are started only on the main thread. Any exception from building
            // the requests is swallowed, so a failed load leaves the image views unset without
            // stopping init().
            if (Util.isOnMainThread()) {
                Glide.with(DBApplication.getInstance()).load(headimg).dontAnimate().centerCrop().bitmapTransform(new CropCircleTransformation(DBApplication.getInstance())).into(head);
                // Example: showFlag 2 blurs the bundled drawable, while showFlag 1 blurs the cover
                // URL.
                if(showFlag != 1) {
                    Glide.with(DBApplication.getInstance()).load(R.drawable.live_main_bg).dontAnimate().bitmapTransform(new BlurTransformation(DBApplication.getInstance(), 20)).crossFade(10).into(ivLiveEndBg);
                }
                else {
                    Glide.with(DBApplication.getInstance()).load(strCover).dontAnimate().bitmapTransform(new BlurTransformation(DBApplication.getInstance(), 20)).crossFade(10).into(ivLiveEndBg);
                }

            }
        } catch (Exception e) {

        }

        // The follow button and its divider line are shown only while the anchor is not followed;
        // updateFollow() repeats the same toggle later.
        if(isFollow) {
            tvNoLiverFollow.setVisibility(GONE);
            tvNoLiverLine.setVisibility(GONE);

        } else {
            tvNoLiverFollow.setVisibility(VISIBLE);
            tvNoLiverLine.setVisibility(VISIBLE);
            tvNoLiverFollow.setText("加关注");
            tvNoLiverFollow.setClickable(true);

        }
        name.setText(nameS);
        id.setText("ID:" + anchorId);
        tvLiveEndTitle.setText(strUserSign);
        // The inflated view is added filling this layout before the branch below, so the data it
        // loads lands in views that are already attached.
        addView(view, params);
        if(isLiver) { //是否在播
            rlIsLiver.setVisibility(VISIBLE);
            rlNoliver.setVisibility(GONE);
            initData();
        }
         else{
             rlIsLiver.setVisibility(GONE);
             rlNoliver.setVisibility(VISIBLE);
            initListData();
        }
    }

    /**
     * Each handler calls liveEndListern when clicked rather than when registered, so the listener
     * only has to be set before the first tap. NoDoubleClickListener filters repeated taps on the
     * buttons, but the grid item listener is a plain one.
     */
    private void initEvent() {
        tvNoLiverFollow.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The action depends on isFollow at click time, and updateFollow() keeps it
                // current, so the same button can follow or unfollow.
                if(!isFollow) {
                    liveEndListern.follow();  //关注
                }
                else {
                    liveEndListern.removeFollow(); //取消关注
                }
            }
        });
        tvLiveEndMore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The "more" buttons in both panels pass 10 to close(), while the close icon
                // passes 0, so the listener can tell the two exits apart.
                liveEndListern.close(10);
            }
        });
        close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                liveEndListern.close(0);
            }
        });
        gvLiveEndContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps before any recommendations arrive are ignored. The current list is wrapped
                // as the single element of an outer list and sent with the tapped position.
                if(liveListAll != null) {
                    List<List<LiveListBean>> liveListAllBeentList = new ArrayList<>();
                    liveListAllBeentList.add(liveListAll);
                    liveEndListern.sendData((List) liveListAllBeentList, position, 1);
                }
            }
        });
        tvNoLiverMore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                liveEndListern.close(10);
            }
        });
    }

    private void initData(){
        if(socketMessageBean != null) {
            tvLiveEndpop_num.setText(String.valueOf(socketMessageBean.getPop_num()));
            tvLiveEndfan_num.setText(String.valueOf(socketMessageBean.getFan_num()));
            // take_time is cast to int and formatted by secToTime, so a value above
            // Integer.MAX_VALUE seconds would wrap before formatting.
            tvLiveEndtake_time.setText(StaticConstantClass.secToTime((int) socketMessageBean.getTake_time()));
            tvLiveEndclover_num.setText(String.valueOf(socketMessageBean.getClover_num()));
        }
    }

    private void initListData(){
        if(userInfoBean== null)
        {
            userInfoBean = MyShareperference.getUserInfo(activity);
        }
        // Requests recommended lives; the reply arrives in objectHttpListener.onSucceed, which
        // fills liveListAll and calls initAdapter().
        CallServerUtil.getLivesReCommend(activity, userInfoBean,3, objectHttpListener);
    }

    private void initAdapter() {
        // Keeps only the first two items by removing from the end. Example: with 5 items it
        // removes indices 4, 3 and 2 and leaves 0 and 1.
        if(liveListAll != null && liveListAll.size() > 2) {
            for(int i= liveListAll.size() -1 ;i>1;i--) {
                liveListAll.remove(i);
            }
        }
        // The adapter is built once with the liveListAll object. Later responses clear and refill
        // that same list, and the adapter is set on the grid again.
        if(newListAdapter == null) {
            newListAdapter = new NewListAdapter(activity, liveListAll, false, 2);
            gvLiveEndContent.setAdapter(newListAdapter);
        }
        else {
            gvLiveEndContent.setAdapter(newListAdapter);
        }
    }

    /**
     * 更新关注
     * @param followed
     */
    public void updateFollow(boolean followed) {
        if(followed) {
            tvNoLiverFollow.setVisibility(GONE);
            tvNoLiverLine.setVisibility(GONE);

        } else {
            tvNoLiverFollow.setVisibility(VISIBLE);
            tvNoLiverLine.setVisibility(VISIBLE);
            tvNoLiverFollow.setText("加关注");
            tvNoLiverFollow.setClickable(true);

        }
        // Stored after the views change so the next click on the follow button takes the matching
        // action.
        isFollow = followed;
    }

    private LiveEndListern liveEndListern;
    /**
     * Handles the recommendation response. It reacts only to requests tagged 420, and every
     * exception is caught and printed, so bad JSON leaves the grid as it was.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Returns early if the grid view is absent when the response arrives.
            if (gvLiveEndContent == null) {
                return;
            }
            JSONObject jsonObject = response.get();
            if (what == 420) {
                try {
                    // Success means status "success" or code 0. A success with no data key or an
                    // empty live_list changes nothing, so the previous items stay visible.
                    if ((jsonObject.has("status") &&
                            jsonObject.getString("status").equals("success") || jsonObject.has("code") &&
                            jsonObject.getInt("code") == 0)) {
                        if (jsonObject.has("data")) {
                            JSONObject  jsonObject1 = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = jsonObject1.getJSONArray("live_list");
                            if(jsonArray.length() > 0){
                                if(liveListAll == null){
                                    liveListAll = new ArrayList<>();
                                }
                                else{
                                    // The list is cleared in place rather than replaced, so the
                                    // adapter created on the first response keeps working with the
                                    // same list object.
                                    liveListAll.clear();
                                }
                                liveListAll.addAll(JSON.parseArray(jsonArray.toString(), LiveListBean.class));
                                gvLiveEndContent.setVisibility(VISIBLE);
                                initAdapter();
                            }
                        }
                    }
                    else if(jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                        MyShareperference.loginAgain(activity, userInfoBean, objectHttpListener);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    public void setLiveEndListern(LiveEndListern liveEndListern) {
        this.liveEndListern = liveEndListern;
    }

    /**
     * These constructors call init() without assigning the broadcast fields, so init() runs with
     * the fields' default values.
     */
    public LiveEndUI(Context context, AttributeSet attrs, String extra) {
        super(context, attrs);
        init();
        initEvent();
    }
    public LiveEndUI(Context context, AttributeSet attrs, int defStyleAttr, String extra) {
        super(context, attrs, defStyleAttr);
        init();
        initEvent();

    }
}
