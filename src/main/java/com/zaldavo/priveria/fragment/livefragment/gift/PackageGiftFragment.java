/*
 * Shows the user's gift bag in a live room as swipeable pages of up to eight gifts each, with dot
 * indicators below when there is more than one page. A bag request (getGiftBag, answered as what
 * 12002) returns a clover entry and a list of bag items. Each one is matched by gift id against
 * the local gift table, with the clover placed first. The result is kept flat in giftListBeen,
 * split into per-page lists in giftList, and shown as one GiftListView grid per page in listViews.
 * A click records the tapped position in index and its page in selectPageIndex, and these two
 * fields drive getBid, getSelectedGift and updateGiftCount. The fragment registers itself in
 * StaticConstantClass so other code can report a sent gift, and an expired login starts a relogin
 * (what 1111) that repeats the bag request.
 */
package com.zaldavo.priveria.fragment.livefragment.gift;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.GiftListBean;
import com.zaldavo.priveria.listern.UpdateBagGiftNumberListener;
import com.zaldavo.priveria.model.BagModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.GiftListView;
import com.zaldavo.priveria.utils.JsonHelper;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageGiftFragment extends Fragment implements AdapterView.OnItemClickListener, UpdateBagGiftNumberListener {

    private ViewPager viewPager;// 页卡内容
    private View view;
    /**
     * One grid per page, in page order; GiftPagerAdapter hands these exact view objects to the
     * ViewPager, so this list and giftList must stay the same length.
     */
    private List<GiftListView> listViews = new ArrayList<>();
    /**
     * Flat bag list, clover first; the per-page lists in giftList hold the same objects, so a
     * count changed through one is seen through the other.
     */
    private List<GiftListBean> giftListBeen;
    private List<BagModel> bagList;
    private List<List<GiftListBean>> giftList = new ArrayList<>();
    /**
     * Position clicked before the current one, passed to refreshView together with the new
     * position.
     */
    private int indexed = 0;
    /**
     * Position of the selected gift within its page; -1 means nothing is selected. It starts at 0,
     * so before any click or clearSelectStatus the first gift of the page counts as selected.
     */
    private int index = 0;
    private GiftListView giftListView;
    private boolean isSelect = true;
    private LinearLayout indicator;
    private ImageView mPreSelectedBt;//红点前一状态的值
    /**
     * Set by onPageSelected and reset to 0 whenever a new adapter is set.
     */
    private int pageIndex = 0;//页码
    private GiftPagerAdapter giftPagerAdapter;
    /**
     * Set on the first visible call of setUserVisibleHint so that branch runs once.
     */
    private boolean hasLoad = false;
    /**
     * Set by initViews; keeps onCreateView and setUserVisibleHint from inflating the layout a
     * second time.
     */
    private boolean isInit = false;
    private String live_id = "";
    private int select_page;
    private LinearLayout hasData;
    private RelativeLayout noData;
    private int select_index = -1;
    /**
     * Page that held the last clicked gift; unlike pageIndex it does not change on swipe, so count
     * updates and bid lookups use the page where the selection was made.
     */
    private int selectPageIndex = 0;

    /**
     * live_id travels in the arguments and is read back in onCreateView and setUserVisibleHint.
     */
    public static PackageGiftFragment newInstance(String live_id) {
        PackageGiftFragment packageGiftFragment = new PackageGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("live_id", live_id);
        packageGiftFragment.setArguments(bundle);
        return packageGiftFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
        // Registers this instance so update() calls from elsewhere reach updateGiftCount; a later
        // instance replaces it.
        StaticConstantClass.updateBagGiftNumberListener = this;
        // On a repeat call, the view built earlier (possibly by setUserVisibleHint) is returned as
        // is.
        if(!isInit) {
            view = inflater.inflate(R.layout.fragment_all_gift, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                live_id = bundle.getString("live_id", "");
            }
            initViews();
            initEvents();
        }
        return view;
    }

    private void initViews(){
        isInit = true;
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        indicator = (LinearLayout)view.findViewById(R.id.indicator);
        hasData = (LinearLayout)view.findViewById(R.id.hasData);
        noData = (RelativeLayout)view.findViewById(R.id.noData);
    }

    private void initEvents(){
        // Moves the highlight between dots: the shown page's dot gets gift_unselect and the
        // previous one goes back to gift_select, the same scheme setPageIndex uses for the first
        // dot.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int arg0) {
                if (mPreSelectedBt != null) {
                    mPreSelectedBt.setImageResource(R.drawable.gift_select);
                }
                ImageView imageView = (ImageView)indicator.getChildAt(arg0);
                imageView.setImageResource(R.drawable.gift_unselect);
                mPreSelectedBt =imageView;
                pageIndex = arg0;
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     *
     * 功能描述: fragment 切换触发
     *
     * 返回值: void
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs only the first time the fragment becomes visible. If onCreateView has not run yet,
        // the layout is inflated here with the application context, and onCreateView will then
        // return this view. No request is made here; the bag is fetched only through loadNewData,
        // refreshBagGift or a relogin.
        if (isVisibleToUser && hasLoad == false) {
            hasLoad = true;
            Bundle bundle = getArguments();
            if(bundle!=null){
                live_id = bundle.getString("live_id","");
            }
            if(!isInit) {
                view = View.inflate(DBApplication.getInstance(), R.layout.fragment_all_gift, null);
                StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
                initViews();
                initEvents();
            }
        }
    }

    /**
     * Stores the room id and starts the bag request; the reply arrives in objectListener as what
     * 12002.
     */
    public void loadNewData(String live_id){
        this.live_id = live_id;
        getGiftBag();
    }

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                // Relogin reply: it needs code 0 and a success status together. The new token and
                // chat key are stored, the cached user info is reread, and the bag request is sent
                // again with it.
                case 1111://重新登录
                    try{
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            // 用户令牌变化更新
                            MyShareperference.updateUserToken(getActivity(), jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
                            getGiftBag();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), 1);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean, jsonObject);
                        }
                    }catch (JSONException j){
                        j.printStackTrace();
                    }
                    break;
                case 12002://用户背包 礼物
                    try{
                        // Accepted when status is success or code is 0. getJSONObject throws when
                        // data is missing, which lands in the catch below and shows the empty
                        // view.
                        if((jsonObject.has("status") && jsonObject.getString("status").equals("success"))
                                || (jsonObject.has("code") && jsonObject.getInt("code") == 0)){
                            JSONObject job = jsonObject.getJSONObject("data");
                            if(job!=null) {
                                // Bag entries carry ids and counts; the other gift fields come
                                // from the local gift table, and an entry whose gift id is not
                                // found there is left out.
                                GiftDBManger.initializeInstance(DBApplication.getInstance());
                                GiftDBManger gdb = GiftDBManger.getInstance();
                                gdb.openDatabase();
                                JSONArray jsonArray = job.getJSONArray("list");
                                // If "clover" is absent, optJSONObject returns null and no clover
                                // entry is added.
                                JSONObject object_clover = job.optJSONObject("clover");
                                BagModel bagModel = object_clover == null ? null : JSON.parseObject(object_clover.toString(), BagModel.class);
                                // The same list object is reused, so getBid and getSelectedGift
                                // read the fresh contents.
                                if(giftListBeen == null){
                                    giftListBeen = new ArrayList<>();
                                }else{
                                    giftListBeen.clear();
                                }

                                // 将幸运草充到背包前面
                                if(bagModel !=null){
                                    // The clover copy also takes its image, gray image and time
                                    // from the server and is flagged as clover.
                                    GiftListBean giftListBean1 = gdb.queryOneGift((int)bagModel.getGift_id());
                                    if(giftListBean1!=null) {
                                        giftListBean1.setNum(bagModel.getNum());
                                        giftListBean1.setImg(bagModel.getImg());
                                        giftListBean1.setTime(bagModel.time);
                                        giftListBean1.setImg_gray(bagModel.img_gray);
                                        giftListBean1.setClover(true);
                                        giftListBeen.add(giftListBean1);
                                    }
                                }

                                if (jsonArray != null && jsonArray.length() > 0) {
                                    if(bagList == null){
                                        bagList = new ArrayList<>();
                                    }
                                    bagList = JsonHelper.fromJsonToJava(jsonArray, BagModel.class);
                                    if(bagList!=null && bagList.size()>0) {
                                        for (int i = 0; i < bagList.size(); i++) {
                                            GiftListBean giftListBean = gdb.queryOneGift((int)bagList.get(i).getGift_id());
                                            if(giftListBean!=null) {
                                                giftListBean.setNum(bagList.get(i).getNum());
                                                // bid is the bag item id that getBid later reports
                                                // for the selected gift.
                                                giftListBean.setBid(bagList.get(i).getId());
                                                giftListBeen.add(giftListBean);
                                            }
                                        }
                                    }
                                }
                                // Order matters: initAdapter fills giftList and listViews,
                                // setPageIndex draws dots for giftList and sets the pager adapter,
                                // and setSelectedStatus sizes the offscreen limit from listViews.
                                if(giftListBeen.size()>0) {
                                    hasData.setVisibility(View.VISIBLE);
                                    noData.setVisibility(View.GONE);
                                    initAdapter(giftListBeen);
                                    setPageIndex();
                                    setSelectedStatus();
                                }else{
                                    hasData.setVisibility(View.GONE);
                                    noData.setVisibility(View.VISIBLE);
                                }
                            }
                        }else if(jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid){
                            // The relogin reply comes back to this same listener as what 1111 and
                            // repeats the bag request.
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean, objectListener);
                        }else{
                            T.show(DBApplication.getInstance(), jsonObject.getString("msg"), 1);
                            hasData.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                        }
                    }catch (Exception e){
                        hasData.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    /**
     * 获取礼物背包
     */
    private void getGiftBag(){
        if(StaticConstantClass.userInfoBean != null){
            CallServerUtil.getGiftBag(getActivity(),live_id,StaticConstantClass.userInfoBean,objectListener);
        }
    }

    /*初始化礼物*/
    private void initAdapter(List<GiftListBean> list){
        if(list!=null && list.size()>0){
            if(list.size()>0){
                // Ceiling division by eight: 17 gifts give (17 - 1) / 8 + 1 = 3 pages of 8, 8 and
                // 1.
                int pageCount = (list.size() - 1) / 8 + 1;
                // Both lists are cleared together so that page i of giftList and grid i of
                // listViews keep matching.
                giftList.clear();
                listViews.clear();
                for (int page = 0; page < pageCount; page++) {
                    List<GiftListBean> sortList = sortList(page * 8);
                    giftList.add(sortList);
                    GiftListView giftListView = new GiftListView(DBApplication.getInstance(), null, page, true, 3, 3,select_index,select_page);
                    giftListView.setOnItemClickListener(this);
                    giftListView.setListView(sortList);
                    // A transparent selector hides the default press highlight.
                    giftListView.setSelector(new ColorDrawable(0));
                    listViews.add(giftListView);
                }
            }
        }
    }
    /*添加底边栏的红点参数*/
    private void setPageIndex(){
        // Old dots and the remembered dot are dropped before redrawing, so a reload leaves no
        // stale dots.
        indicator.removeAllViews();
        mPreSelectedBt = null;
        // A single page gets no dots, and mPreSelectedBt stays null.
        if(giftList.size() > 1){
            for (int i = 0;i<giftList.size();i++){
                ImageView imageView = new ImageView(DBApplication.getInstance());
                // Each dot is 5dp square with a 5dp gap on its right.
                int img_size = DensityUtil.dip2px(DBApplication.getInstance(),5);
                LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(img_size,img_size);
                margin.setMargins(0,0,img_size,0);
                imageView.setLayoutParams(margin);
                if(i == 0) {
                    imageView.setImageResource(R.drawable.gift_unselect);
                }else {
                    imageView.setImageResource(R.drawable.gift_select);
                }
                indicator.addView(imageView);
            }
            ImageView imageView = (ImageView)indicator.getChildAt(0);
            mPreSelectedBt=imageView;
        }
        // The adapter is replaced even when no dots were drawn, which puts the pager back on the
        // first page.
        showAdapter();
    }

    private void setSelectedStatus(){
        if(listViews.size()>0){
            giftListView=listViews.get(0);
        }
        if(viewPager!=null){
            // Keeps every page attached so each grid from initAdapter stays in the pager; with one
            // page this is 0, and ViewPager applies its default for values below 1.
            viewPager.setOffscreenPageLimit(listViews.size()-1);
        }
    }

    /*清空选中的礼物背景*/
    public void clearSelectStatus(){
        // With index at -1, getBid returns 0, getSelectedGift returns null and updateGiftCount
        // does nothing until the next click.
        for (int i = 0 ; i < listViews.size(); i++) {
            GiftListView gridView = listViews.get(i);
            gridView.setUnSelectImg();
        }
        isSelect = false;
        index = -1;
    }

    /*礼物翻页逻辑*/
    private List<GiftListBean> sortList(int start) {
        // Copies up to eight entries starting at start; with 17 gifts, start 16 gives one entry.
        List<GiftListBean> gitList = new ArrayList<>();
        for (int i = start; i < giftListBeen.size(); i++) {
            if (i < start + 8) {
                gitList.add(giftListBeen.get(i));
            }
        }
        return gitList;
    }


    /**
     * Serves the prebuilt grids from listViews; each view is its own key, so isViewFromObject
     * compares by identity.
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
            // The grid is only attached here, never created, so listViews must hold a view for
            // every position below getCount.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position and the page it was on are saved first, so later count updates
        // target this gift.
        index = position;
        selectPageIndex = pageIndex;
        giftListView = (GiftListView) parent;

        // Selection is cleared on every other page so only one gift appears selected across pages.
        for (int i = 0 ; i < listViews.size(); i++) {
            GiftListView gridView = listViews.get(i);
            if (gridView != giftListView) {
                gridView.setUnSelectImg();
            }
        }
        isSelect = false;
        // refreshView gets the new and previous positions, and its result becomes the flag
        // returned by getSelectStatus.
        isSelect = giftListView.refreshView(index, indexed);
        this.indexed = position;
        // The gift is read from the page shown now and passed to the shared select listener when
        // one is registered.
        List<GiftListBean> daShangGiftInfos = giftList.get(pageIndex);
        if(daShangGiftInfos!=null){
            GiftListBean daShangGiftInfo=daShangGiftInfos.get(index);
            if(daShangGiftInfo!=null) {
                if(StaticConstantClass.selectGiftListener!=null){
                    StaticConstantClass.selectGiftListener.select(daShangGiftInfo);
                }
            }
        }
    }

    public boolean getSelectStatus(){
        return isSelect;
    }

    public GiftListView getGiftListView(){
        return giftListView;
    }

    /**
     * The flat index is the selected page * 8 + index. The clover entry at index 0 has no bid set from the
     * server.
     */
    public long getBid(){
        // With page 1 and index 2, the flat position is 1 * 8 + 2 = 10.
        int select_pos = getSelectIndexByTotal();
        if(index < 0 || select_pos >= giftListBeen.size()){
            return 0;
        }
        GiftListBean giftListBean = giftListBeen.get(select_pos);
        if(giftListBean!=null){
            return giftListBean.getBid();
        }
        return 0;
    }

    /**
     * Forwards the sent count to updateGiftCount, which subtracts it from the last selected gift.
     */
    @Override
    public void update(int num, String gift_id) {
        updateGiftCount(num,gift_id);
    }

    /**
     * Same effect as loadNewData: stores the room id and fetches the bag again.
     */
    public void refreshBagGift(String live_id){
        this.live_id = live_id;
        getGiftBag();
    }

    public void setPageAndPos(int select_page, int select_index){

    }

    /**
     * The first argument is subtracted from the selected gift's count. For example, a count of 10
     * with 3 sent leaves 7. Only the selected gift's page grid is redrawn, and any exception is
     * swallowed.
     */
    public void updateGiftCount(int price, String num){
        try{
            // selectPageIndex must name an existing page; after a reload with fewer pages, the
            // update is dropped.
            if (giftList != null && giftList.size() != 0 && selectPageIndex<=(giftList.size()-1)) {
                List<GiftListBean> list = giftList.get(selectPageIndex);
                if(list!=null){
                    if (index != -1) {
                        // A selection index beyond the selected page's size leaves the count
                        // unchanged.
                        if (getSelectIndex() > list.size() - 1) {
                            return;
                        }
                        final GiftListBean daShangGiftInfo = list.get(getSelectIndex());
                        if (daShangGiftInfo != null) {
                            // The entry is shared with giftListBeen, so getSelectedGift sees the
                            // new count as well.
                            daShangGiftInfo.setNum(daShangGiftInfo.getNum() - price);
                            giftListView = listViews.get(selectPageIndex);
                            if (giftListView != null) {
                                giftListView.updateGridViewData();
                            }
                        }
                    }
                }
            }
        }catch (Exception e){

        }
    }

    public int getSelectIndexByTotal(){
        // No bounds check here: with index -1 the result is one before the page start, which is
        // why getBid and getSelectedGift test index first.
        return selectPageIndex*8+index;
    }

    public int getSelectIndex(){
         return index;
    }

    public GiftListBean getSelectedGift(){
        // This returns null when nothing is selected or the flat index is past the end of the list.
        if(giftListBeen!=null && index >= 0 && getSelectIndexByTotal()<giftListBeen.size()) {
            return giftListBeen.get(getSelectIndexByTotal());
        }else{
            return null;
        }
    }

    private void showAdapter() {
        // pageIndex is reset to match the first page that setAdapter shows.
        giftPagerAdapter = new GiftPagerAdapter();
        pageIndex = 0;
        viewPager.setAdapter(giftPagerAdapter);
    }
}
