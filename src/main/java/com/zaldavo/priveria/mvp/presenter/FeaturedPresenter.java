/*
 * Presenter that creates and owns a FeaturedView and keeps the state of the last live-list
 * response: the live entries, the advert entries and a header entry. requestLiveInfoSucceed checks
 * a response's status and code, then rebuilds these lists and drives the view's adapter, header,
 * footer and empty view. The stored header entry is what reloadHeaderStream and
 * refreshHeaderStream later hand back to the view. isInit reports whether init has run.
 */
package com.zaldavo.priveria.mvp.presenter;

import android.view.View;

import com.zaldavo.priveria.data.BannerBean;
import com.zaldavo.priveria.fragment.FeaturedFragment;
import com.zaldavo.priveria.mvp.view.FeaturedView;
import com.zaldavo.priveria.network.beans.LiveInfoBean;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 主播
 *
 */

public class FeaturedPresenter{
    private static final String TAG = "FeaturedPresenter";

    /**
     * Becomes true on the first init call; destroy does not reset it.
     */
    private boolean init;
    private FeaturedView featuredView;
    /**
     * Entries from the last handled response. getLiveBeanList hands out this list itself, not a
     * copy.
     */
    private ArrayList<LiveInfoBean.LiveListBean> videoListBeen;
    private ArrayList<LiveInfoBean.LiveListBean> advertListBeen;
    /**
     * First entry of the last non-empty live list. An empty or failed response leaves it as it
     * was, so the header can still replay the earlier entry.
     */
    private LiveInfoBean.LiveListBean headerBean;

    public FeaturedPresenter(){
        advertListBeen = new ArrayList<>();
        videoListBeen = new ArrayList<>();
        featuredView = new FeaturedView();
    }

    public void requestLiveInfoSucceed(LiveInfoBean result){
        String status = result.getStatus();
        // Null, empty or any status other than "success" ends handling here.
        if (status == null || status.isEmpty() || !"success".equals(status)) {
            return;
        }

        int code = result.getCode();
        // Negative codes change nothing.
        if (code < 0){ return; }
        if (code == 0){ // success
            ArrayList<LiveInfoBean.LiveListBean> liveListBeen = result.getLive_list();
            ArrayList<LiveInfoBean.LiveListBean> liveAdvListBeen = result.getAdv_list();
            ArrayList<LiveInfoBean.LiveListBean> tempVideoListBeen = null;
            ArrayList<LiveInfoBean.LiveListBean> tempAdvertListBeen = null;

            // Stored adverts are cleared only when the response has an advert list. For example, 3
            // stored adverts stay 3 if adv_list is null, and become 0 if adv_list is empty.
            if (liveAdvListBeen != null){
                tempAdvertListBeen = liveAdvListBeen;
                advertListBeen.clear();
            }else{
                tempAdvertListBeen = new ArrayList<>();
            }

            if (tempAdvertListBeen.size() > 0) {
                advertListBeen.addAll(tempAdvertListBeen);
            }

            // A non-empty live list replaces the stored one, the adapter data and the header, and
            // hides the empty view.
            if (liveListBeen != null && liveListBeen.size() > 0){
                featuredView.hideEmptyView();
                tempVideoListBeen = liveListBeen;
                if (videoListBeen != null){
                    videoListBeen.clear();
                    featuredView.clearAdapterData();
                }else{
                    videoListBeen = new ArrayList<>();
                }

                videoListBeen.addAll(tempVideoListBeen);

                // Always true here, since the list was just filled from a non-empty response.
                if (videoListBeen.size() > 0){
                    headerBean = videoListBeen.get(0);
                    featuredView.setHeadLiveInfo(headerBean);
                }

                featuredView.addAdapterData(tempVideoListBeen);
                featuredView.notifyDataSetChanged();
                // The footer is added only when the view has one and none is attached yet, so
                // repeated refreshes never stack footers.
                if (featuredView.getFootView() != null && featuredView.getFooterViewsCount() == 0) {
                    featuredView.addFooterView();
                }
            }else{
                // A missing or empty list clears the data and the footer and shows the empty view,
                // but keeps headerBean.
                if (videoListBeen != null){
                    videoListBeen.clear();
                    featuredView.clearAdapterData();
                }else{
                    videoListBeen = new ArrayList<>();
                }

                featuredView.notifyDataSetChanged();
                if (featuredView.getFootView() != null && featuredView.getFooterViewsCount() > 0) {
                    featuredView.removeFooterView();
                }
                featuredView.showEmptyView();
            }
       }else if (code != BaseDT.Code_Login_Status_Invalid){
            // Reached only for a positive code other than the login-invalid one. Data and footer
            // are cleared as in the empty case, but the empty view is not shown. A login-invalid
            // code leaves everything untouched.
            if (videoListBeen != null){
                videoListBeen.clear();
                featuredView.clearAdapterData();
            }else{
                videoListBeen = new ArrayList<>();
            }
            featuredView.notifyDataSetChanged();
            if (featuredView.getFootView() != null && featuredView.getFooterViewsCount() > 0) {
                featuredView.removeFooterView();
            }
            // Logs the failure as a Umeng analytics event, using the view's context.
            MobclickAgent.onEvent(featuredView.getContext(), "100120");
        }
    }

    public void init(View root, FeaturedFragment fragment){
        this.featuredView.init(root, fragment);

        init = true;
    }
    public void refreshEnd(){
        this.featuredView.refreshEnd();
    }

    public void setBannerData(ArrayList<BannerBean> bannerData){
        this.featuredView.setBannerData(bannerData);
    }

    public void reloadHeaderStream(){
        // Passes null until a response with a non-empty live list has set headerBean.
        this.featuredView.reloadHeaderStream(headerBean);
    }

    public boolean isInit(){
        return init;
    }

    public void destroy(){
        featuredView.destroy();
    }

    public ArrayList<LiveInfoBean.LiveListBean> getLiveBeanList() {
        return videoListBeen;
    }

    public void stopHeaderStream() {
        featuredView.stopHeaderStream();
    }

    public void refreshHeaderStream(){
        // Passes the stored entry through setHeadLiveInfo again, the same call a successful
        // response uses, instead of the view's reload path.
        this.featuredView.setHeadLiveInfo(headerBean);
    }

    public boolean isPlayerContentLayoutVisible(){
        return this.featuredView.isPlayerContentLayoutVisible();
    }

    public boolean isPlayerBackgroundLayoutVisible(){
        return this.featuredView.isPlayerBackgroundLayoutVisible();
    }

    public void setFloatingLiveWindowVisible(boolean visible){
        this.featuredView.setFloatingLiveWindowVisible(visible);
    }
}
