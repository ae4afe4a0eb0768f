/*
 * Shows a paged, filterable list of plaza entries, fetched through CallServerUtil.getPlazaList and
 * drawn by a SquareListAdapter bound to the shared list field. Requests start from onCreateView,
 * pull-to-refresh, the gender popup, scrolling to the bottom and returning from the info editor;
 * every reset path first sets pageIndex to 0 and clears lastPage and isload. Replies reach
 * objectListener, which passes good data to updateUIHandler so updateUI can merge it into list,
 * drop duplicates and toggle the footer. A failed list request ends in showNetworkErrorUI, which
 * empties the list and shows an empty-network header.
 */
package com.zaldavo.priveria.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.SquareListAdapter;
import com.zaldavo.priveria.model.PalazaListModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.ModifyUseInfoActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own clicks for the filter button and for the three rows of the gender popup, all
 * routed through onClick.
 */
public class FindPersonFragment extends Fragment implements View.OnClickListener{

    /**
     * Cached across onCreateView calls so the same view tree, and the rows it shows, survive view
     * recreation.
     */
    private View mView;
    private PopupWindow popupWindow;
    private ListView pullToRefreshListView;
    private LinearLayout selectWoman,selectMan,selectAll;
    private ProgressBar loadProcess;
    private ImageView select;
    private TextView txtTitle,txtInfo,txtTip,editInfo;
    //女
    private ImageView womanImage;
    //男
    private ImageView manImage;
    //全部
    private ImageView allImage;
    /**
     * Zero-based page number sent with each request; only the scroll listener increments it, and
     * every refresh path resets it to 0.
     */
    private int pageIndex = 0;
    //0 为全部
    private int selected = 0;
    /**
     * Backing list shared by reference with the adapter; it is changed in place and the adapter
     * picks up changes on notifyDataSetChanged.
     */
    private List<PalazaListModel> list= new ArrayList<>();
    private SquareListAdapter adapter;
    private SwipeRefreshLayout listViewRefresh;
    /**
     * True while the last row is on screen, recomputed on every onScroll.
     */
    private boolean loadStatus;
    /**
     * Set when a short or empty page arrives; it blocks further scroll-triggered loads until a
     * reset clears it.
     */
    private boolean lastPage;
    /**
     * Page size reported by the server; a later page with fewer rows than this is treated as the
     * last one.
     */
    private int size;
    /**
     * Starts true and becomes false once any filter row is picked; it is passed unchanged to
     * getPlazaList.
     */
    private boolean selectStatus=true;
    private View emptyView;
    private View footView;
    private Context context;
    private Activity activity;
    /**
     * task_forward from the latest response; the editInfo button only opens the editor when it is
     * 3.
     */
    private int forward=0;
    /**
     * Stops a second scroll-triggered load from starting while one is in flight; cleared when the
     * list request succeeds or fails.
     */
    private boolean isload = false;
    private RelativeLayout rl_top;
    /**
     * Popup offsets in pixels from the bottom-right corner, converted from 70dp and 60dp for the
     * current density.
     */
    private int right,bottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null){
            mView = inflater.inflate(R.layout.fragment_find_person, null);
        }
        // A View can have only one parent, so the cached tree is detached from its previous
        // container before being returned again.
        ViewGroup parent=(ViewGroup)mView.getParent();
        if(parent!=null){
            parent.removeView(mView);
        }
        // These run on every view creation, so listeners are rebound and the current page is
        // requested again even when mView was reused.
        initViews();
        initEvent();
        initListData();
        return mView;
    }

    private void initViews(){
        loadProcess = (ProgressBar) mView.findViewById(R.id.loadProcess);
        listViewRefresh = (SwipeRefreshLayout) mView.findViewById(R.id.listViewRefresh);
        pullToRefreshListView = (ListView) mView.findViewById(R.id.list_view);
        // Inflated here but attached only when updateUI decides the last page has been reached.
        footView = View.inflate(context, R.layout.activity_footer, null);

        select = (ImageView) mView.findViewById(R.id.select);
        rl_top = (RelativeLayout) mView.findViewById(R.id.rl_top);
        txtTitle = (TextView) mView.findViewById(R.id.txtTitle);
        txtInfo = (TextView) mView.findViewById(R.id.txtInfo);
        txtTip = (TextView) mView.findViewById(R.id.txtTip);
        editInfo = (TextView) mView.findViewById(R.id.editInfo);
        select.setOnClickListener(this);
        right= DensityUtil.dip2px(DBApplication.getInstance(),70f);
        bottom= DensityUtil.dip2px(DBApplication.getInstance(),60f);
        // NoDoubleClickListener filters rapid repeat taps; request code 10 is the one
        // onActivityResult checks for.
        editInfo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(forward==3){
                    startActivityForResult(new Intent(context, ModifyUseInfoActivity.class),10);
                }
            }
        });

        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // scrollState 0 is SCROLL_STATE_IDLE, so the next page is requested only after
                // scrolling stops with the last row visible.
                if (loadStatus&&scrollState == 0) {
                    if(!isload && !lastPage){
                        isload = true;
                        pageIndex ++;
                        initListData();
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 10, 10 visible, 20 total gives 10 + 10 == 20, so
                // loadStatus is true.
                loadStatus = (firstVisibleItem + visibleItemCount == totalItemCount);
            }
        });

    }

    /**
     * Built once, on the first tap of select, and reused afterwards.
     */
    private void createPopupWindow(){
        View contentView = LayoutInflater.from(DBApplication.getInstance()).inflate(R.layout.select_gender_style, null);
        popupWindow =new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        selectWoman = (LinearLayout) contentView.findViewById(R.id.selectWoman);
        selectWoman.setOnClickListener(this);
        selectMan = (LinearLayout) contentView.findViewById(R.id.selectMan);
        selectMan.setOnClickListener(this);
        selectAll= (LinearLayout) contentView.findViewById(R.id.selectALL);
        selectAll.setOnClickListener(this);
        womanImage = (ImageView) contentView.findViewById(R.id.womanImage);
        manImage = (ImageView) contentView.findViewById(R.id.manImage);
        allImage = (ImageView) contentView.findViewById(R.id.allImage);

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.market_anim_popup_window);
        // A non-null background drawable lets outside touches dismiss the popup on older
        // platforms, which setOutsideTouchable relies on.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(contentView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Brings the window alpha from 0.8 back to 1.0 over 500 ms as the popup closes,
                // undoing the dimming in showPopupWindow.
                ValueAnimator valueAnimator= ValueAnimator.ofInt(0,1).setDuration(500);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Example: at fraction 0.5 this gives 0.8 + 0.1 = 0.9.
                        float f=0.8f+animation.getAnimatedFraction()*0.2f;
                        setBackgroundAlpha(f);
                    }
                });
                valueAnimator.start();
            }
        });
    }

    private void showPopupWindow(){
        // Posted to select's message queue so showAtLocation runs once the anchor view is attached
        // and has a window token.
        select.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(select, Gravity.BOTTOM | Gravity.RIGHT, right, bottom);
            }
        });
        ValueAnimator valueAnimator= ValueAnimator.ofInt(0,1).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Dims from 1.0 at the start to 0.8 at the end; at fraction 0.25 this gives 0.95.
                float f=1f-animation.getAnimatedFraction()*0.2f;
                setBackgroundAlpha(f);
            }
        });
        valueAnimator.start();
    }

    /**
     * Changes the alpha of the whole host window; context must be the hosting Activity, which
     * onAttach(Context) stores.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select:
                // popupWindow stays null until the first tap, so the popup views and listeners are
                // made once.
                if(popupWindow==null){
                    createPopupWindow();
                }
                showPopupWindow();
                break;
            case R.id.selectWoman://女
                MobclickAgent.onEvent(context, "100160");
                setSelectStatus(2);
                break;
            case R.id.selectMan://男
                MobclickAgent.onEvent(context, "100161");
                setSelectStatus(1);
                break;
            case R.id.selectALL://全部
                MobclickAgent.onEvent(context, "100159");
                setSelectStatus(0);
                break;
            default:
                break;
        }
    }
    /**
     * @param sex 筛选 0 全部  1 男 2 女
     */
    private void setSelectStatus(int sex){
        // All three marks are cleared, then at most one is checked for codes 0 to 2.
        womanImage.setImageResource(R.drawable.un_check);
        manImage.setImageResource(R.drawable.un_check);
        allImage.setImageResource(R.drawable.un_check);
        switch (sex){
            case 0:
                allImage.setImageResource(R.drawable.image_selected);
                break;
            case 1:
                manImage.setImageResource(R.drawable.image_selected);
                break;
            case 2:
                womanImage.setImageResource(R.drawable.image_selected);
                break;
        }
        // A filter change restarts paging: the list is emptied and the adapter notified before the
        // page 0 request, so old rows do not show under the new filter.
        selected =sex;
        selectStatus=false;
        if(list!=null){
            list.clear();
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
        if(loadProcess!=null){
            loadProcess.setVisibility(View.VISIBLE);
        }
        pageIndex =0;
        lastPage=false;
        isload = false;
        initListData();
        // popupWindow is non-null here because these rows exist only inside the popup made by
        // createPopupWindow.
        popupWindow.dismiss();
    }
    private void initEvent(){
        // Restarts at page 0; the refresh spinner is stopped in objectListener when the reply or
        // failure arrives.
        listViewRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex =0;
                lastPage=false;
                isload = false;
                MobclickAgent.onEvent(context, "100157");
                initListData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code reloads page 0, including when the editor was left without saving.
        if(requestCode==10){
            pageIndex = 0;
            lastPage=false;
            isload = false;
            initListData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the request call, toasts and login helpers; context is kept separately for
        // analytics, inflation and window alpha.
        this.activity =activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context =context;
    }

    public void initListData(){
        // Sends the current filter, page and selectStatus; results are handled in objectListener.
        CallServerUtil.getPlazaList(activity,StaticConstantClass.userInfoBean, selected, pageIndex, selectStatus, objectListener);
    }

    /**
     * Handles both the list reply (what 500) and the reply with a fresh token (what 1111).
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                case 500:
                    try {
                        // Success needs status "success" (any case) and code 0; only then is the
                        // data object handed to the UI handler as message 1.
                        if(jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("success") && jsonObject.has("code")&&jsonObject.getInt("code")==0){
                            JSONObject j = jsonObject.getJSONObject("data");
                            if(j!=null){
                                Message message = Message.obtain();
                                message.what=1;
                                message.obj=j;
                                updateUIHandler.sendMessage(message);
                            }
                        }else if(jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid){
                            // The stored login is no longer valid, so loginAgain is called with
                            // this same listener.
                            MyShareperference.loginAgain(getActivity(),StaticConstantClass.userInfoBean,objectListener);
                        }else if(jsonObject.has("code") && jsonObject.getInt("code") == 1){
                            if(jsonObject.has("msg") && jsonObject.getString("msg").length() > 0){
                                T.show(activity, jsonObject.getString("msg"), 1);
                            }
                        }
                    } catch (JSONException e) {
                    } finally {
                        // finally runs for every outcome of case 500, including JSON errors, so
                        // isload, the refresh spinner and the progress bar are always reset.
                        isload = false;
                        if(listViewRefresh!=null){
                            listViewRefresh.setRefreshing(false);
                        }
                        if(loadProcess!=null){
                            loadProcess.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1111:
                    try {
                        // On success the new user_token and chat_key are saved, the cached user
                        // info is reread and paging restarts at page 0 with it.
                        if(jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code")==0){
                            MyShareperference.updateUserToken(context, jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            StaticConstantClass.userInfoBean= MyShareperference.getUserInfo(context);
                            pageIndex = 0;
                            lastPage=false;
                            isload = false;
                            initListData();
                        }else if(jsonObject.has("code") && jsonObject.getInt("code") == 1){
                            T.show(activity, jsonObject.getString("msg"), 1);
                        }else if(jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)){
                            // Phone or password rejected: the stored login is cleared via
                            // clearLoginToLogin.
                            StaticConstantClass.clearLoginToLogin(activity, StaticConstantClass.userInfoBean, jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            switch (what){
                case 500:
                    // Same reset as the success path, then message 0 switches to the network error
                    // view.
                    isload = false;
                    if(listViewRefresh!=null){
                        listViewRefresh.setRefreshing(false);
                    }
                    if(loadProcess!=null){
                        loadProcess.setVisibility(View.GONE);
                    }
                    Message message= Message.obtain();
                    message.what=0;
                    updateUIHandler.sendMessage(message);
            }
        }
    };

    /**
     * Maps message 1 to updateUI with the data object and message 0 to showNetworkErrorUI.
     */
    private Handler updateUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if(jsonObject!=null)
                        updateUI(jsonObject);
                    break;
                case 0:
                    showNetworkErrorUI();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Fills the task banner from the data object, then merges the list page; any missing key
     * throws and the rest of the update is skipped.
     */
    private void updateUI(JSONObject j){
        try {
            int task_status = j.getInt("task_status");
            if(rl_top!=null){
                // task_status 1 hides the banner; any other value shows it.
                if(task_status==1){
                    rl_top.setVisibility(View.GONE);
                }else {
                    rl_top.setVisibility(View.VISIBLE);
                }
            }
            txtTitle.setText(j.getString("task_title"));
            txtInfo.setText(j.getString("task_praise"));
            txtTip.setText(j.getString("task_intro"));
            editInfo.setText(j.getString("task_btn"));
            size = j.getInt("size");
            forward = j.getInt("task_forward");
            JSONArray jsonArray = j.getJSONArray("list");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<PalazaListModel> listTemp = JSON.parseArray(jsonArray.toString(), PalazaListModel.class);
                if (listTemp != null&&listTemp.size()>0) {
                    // Example: size 20, pageIndex 2 and 7 rows gives lastPage true and the footer
                    // added; a short page 0 takes the else branch instead.
                    if(listTemp.size()< size&&pageIndex!=0) {
                        lastPage=true;
                        if(footView!=null&&pullToRefreshListView.getFooterViewsCount()<=1){
                            pullToRefreshListView.addFooterView(footView);
                        }
                    }else {
                        if(emptyView!=null&&pullToRefreshListView.getHeaderViewsCount()>0){
                            pullToRefreshListView.removeHeaderView(emptyView);
                        }
                        if(footView!=null&&pullToRefreshListView.getFooterViewsCount()>0){
                            pullToRefreshListView.removeFooterView(footView);
                        }
                    }
                        // Page 0 replaces the list; later pages append to it.
                        if(pageIndex==0&&list!=null){
                            list.clear();
                        }
                        // Removes duplicates before the append so the same user is not listed
                        // twice.
                        clearData(listTemp);
                        if(listTemp.size()>0){
                            list.addAll(listTemp);
                        }

                        // Parsing photos after addAll still reaches list, because both lists hold
                        // the same model objects.
                        for(int i=0;i<listTemp.size();i++){
                            String photoStr=listTemp.get(i).getPhoto();
                            if(photoStr!=null&&!photoStr.trim().equalsIgnoreCase("")){
                                List<String> photoList = JSON.parseArray(photoStr, String.class);
                                listTemp.get(i).setPhotoList(photoList);
                            }
                        }
                        initAdapter();

                } else {
                    // Every row was dropped as a duplicate, so paging stops.
                    lastPage=true;
                }
            } else if(jsonArray.length() == 0){
                lastPage=true;
                if(footView!=null&&pullToRefreshListView.getFooterViewsCount()==0){
                    pullToRefreshListView.addFooterView(footView);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * On an empty list, duplicates inside the new batch are removed by equals; otherwise rows
     * whose user id is already in list are removed from the batch.
     */
    private void clearData(List<PalazaListModel> listModels) {
        if (list.size() == 0) {
            //两层循环
            for (int i = 0; i < listModels.size() - 1; i++) {
                //从后向前遍历
                for (int j = listModels.size() - 1; j > i; j--) {
                    if (listModels.get(j).equals(listModels.get(i))) {
                        //调用List的remove()方法，删除指定重复元素
                        listModels.remove(j);
                    }
                }
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                for (int j = listModels.size() - 1; j >= 0; j--) {
                    // Example: list holds ids 5 and 7, batch holds 7 and 9; the inner loop removes
                    // 7, leaving only 9 to append.
                    if (list.get(i).getUser_id() == listModels.get(j).getUser_id()) {
                        listModels.remove(j);
                    }
                }
            }
        }
    }

    private void showNetworkErrorUI() {
        // Hides the banner and empties the list so only the error header shows.
        rl_top.setVisibility(View.GONE);
        if(list!=null){
            list.clear();
        }
        if(footView!=null&&pullToRefreshListView.getFooterViewsCount()>0){
            pullToRefreshListView.removeFooterView(footView);
        }
        if(emptyView!=null&&pullToRefreshListView.getHeaderViewsCount()>0){
            pullToRefreshListView.removeHeaderView(emptyView);
        }
        // A new view is built on each call; the old one was removed above, so at most one error
        // header is present.
        emptyView= StaticConstantClass.loadEmptyView(context,R.drawable.empty_network,"您的网络有异常，点击刷新重试","");
        // The header is added before the first setAdapter, or when the set adapter already wraps
        // headers, because older ListView versions require header views to be added before an
        // adapter is set.
        if(pullToRefreshListView.getAdapter()==null||pullToRefreshListView.getAdapter() instanceof HeaderViewListAdapter){
            pullToRefreshListView.addHeaderView(emptyView);
        }
        initAdapter();
    }

    private void initAdapter(){
        // Created once with a reference to list; later calls only notify it, since list is changed
        // in place.
        if (adapter == null) {
            adapter = new SquareListAdapter(activity,list);
            pullToRefreshListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
