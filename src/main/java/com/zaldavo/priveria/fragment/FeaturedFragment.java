/*
 * Hosts a home tab showing a live-stream list and a banner, with rendering delegated to
 * FeaturedPresenter. onCreateView inflates the layout once into a static rootView and hands it to
 * the presenter; the first onResume calls refreshData, which sends the live-list and banner
 * requests together, while later resumes only refresh the header stream. Two flags track the
 * pending requests: refreshEnd runs when both are done, or at once when the live-list request
 * fails. Visibility and pause start and stop the header stream, and a tap on a type 3 banner with
 * content opens that content in WebViewActivity.
 */
package com.zaldavo.priveria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.BannerBean;
import com.zaldavo.priveria.mvp.presenter.FeaturedPresenter;
import com.zaldavo.priveria.network.KalleNetworkUtil;
import com.zaldavo.priveria.network.beans.BannerDataInfoBean;
import com.zaldavo.priveria.network.beans.LiveInfoBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

public class FeaturedFragment extends Fragment {

    private static final String TAG = "FeaturedFragment";
    private static final int LAYOUT_ID = R.layout.fragment_featured;

    private static FeaturedFragment featuredFragment;
    private FeaturedPresenter featuredPresenter;

    private static View rootView;
    private boolean isFirst=true;

    // scheduled executor service
    private ScheduledExecutorService startGetSilverCountTimer;

    private ArrayList<BannerBean> bannerDataList;
    private boolean bannerDataRequesting = false;
    private boolean liveListRequesting = false;

    private ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r);
        }
    };

    /**
     * Returns one shared instance, created lazily with double-checked locking on the class.
     */
    public static FeaturedFragment newInstance(){
        if(null == featuredFragment){
            synchronized (FeaturedFragment.class){
                if (null == featuredFragment)
                    featuredFragment = new FeaturedFragment();
            }
        }
        return featuredFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featuredPresenter = new FeaturedPresenter();
        // Resetting the static view and the flag makes a newly created fragment inflate afresh,
        // rebuild the presenter's views and reload data on its first resume.
        rootView = null;
        isFirst = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(null == rootView){
            rootView = inflater.inflate(LAYOUT_ID, container, false);
            featuredPresenter.init(rootView,this);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The floating live window is hidden on every resume, before either branch below.
        featuredPresenter.setFloatingLiveWindowVisible(false);
        if(isFirst){
            isFirst=false;
            refreshData();
        }else {
            if(null!=featuredPresenter)
                featuredPresenter.refreshHeaderStream();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(null!=featuredPresenter)
            featuredPresenter.stopHeaderStream();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The kept view comes back in onCreateView, so its presenter lives as long as the fragment.
        featuredPresenter.destroy();
    }

    /**
     * The null checks cover hint changes that arrive before onCreate has built the presenter.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(null!=featuredPresenter)
                featuredPresenter.reloadHeaderStream();
        } else {
            if(null!=featuredPresenter)
                featuredPresenter.stopHeaderStream();
        }
    }


    public void refreshData(){
        featuredPresenter.setFloatingLiveWindowVisible(false);
        // Both flags are raised before either request goes out, so whichever reply arrives last
        // sees the other flag already cleared.
        liveListRequesting = true;
        bannerDataRequesting = true;
        //获取直播列表
        CallServerUtil.getHomeLivePage(getActivity(),
                StaticConstantClass.userInfoBean,
                1,0,objectListener);
        CallServerUtil.getBannerInfo(getActivity(),"1", objectListener);
    }


    /**
     * position indexes bannerDataList directly; only type 3 with non-blank content after trimming
     * opens a page, and every other type is ignored.
     */
    public void bannerItemClicked(int position){
        if(null!=bannerDataList && bannerDataList.get(position).getType() ==3){
            if(bannerDataList.get(position).getContent() !=null
                    && !bannerDataList.get(position).getContent().trim().equalsIgnoreCase("") ){
                //网页广告跳转
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("weburl",bannerDataList.get(position).getContent());
                startActivity(intent);
            }
        }
    }

    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            // The reply is turned back into a string so Gson can map it onto the bean for its
            // request code.
            String j = jsonObject.toString();
            Log.w(TAG, "json = " + j);

            switch (what) {
                case 137:
                    LiveInfoBean liveInfoBean = KalleNetworkUtil.GSON.fromJson(j,LiveInfoBean.class);
                    featuredPresenter.requestLiveInfoSucceed(liveInfoBean);
                    // E.g. if the banner reply came first, bannerDataRequesting is already false
                    // here and this reply ends the refresh.
                    liveListRequesting =false;
                    if(!bannerDataRequesting){
                        //如果全部网络请求，结束刷新
                        featuredPresenter.refreshEnd();
                    }
                    break;
                case 410:
                    Log.e(TAG,"banner data = "+jsonObject);

                    BannerDataInfoBean bannerDataInfoBean = KalleNetworkUtil.GSON.fromJson(j,BannerDataInfoBean.class);
                    List<BannerDataInfoBean.DataBean> list = bannerDataInfoBean.getData();
                    // The same ArrayList is kept across refreshes and refilled, then handed to
                    // setBannerData again.
                    if(null==bannerDataList){
                        bannerDataList = new ArrayList<>();
                    }else
                        bannerDataList.clear();
                    bannerDataList.addAll(list);
                    featuredPresenter.setBannerData(bannerDataList);
                    bannerDataRequesting =false;
                    // If the live list is still pending, its own reply or failure ends the refresh
                    // instead.
                    if(!liveListRequesting){//在直播间数据之前返回，则刷新结束
                        featuredPresenter.refreshEnd();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            Log.e(TAG,"onFailed what = "+what);
            response.getException().printStackTrace();
            // A failed live-list request ends the refresh; a failed banner request ends it once the
            // live list is in.
            if(what == 137 ){
                liveListRequesting =false;
                featuredPresenter.refreshEnd();
            }else if(what == 410){
                bannerDataRequesting =false;
                if(!liveListRequesting){
                    featuredPresenter.refreshEnd();
                }
            }
        }
    };


    /**
     * Delegates to the presenter, which holds the live list.
     */
    public ArrayList<LiveInfoBean.LiveListBean> getLiveBeanList() {
        return featuredPresenter.getLiveBeanList();
    }
}
