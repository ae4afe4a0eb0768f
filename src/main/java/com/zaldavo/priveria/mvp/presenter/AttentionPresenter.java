/*
 * Presenter that sits between AttentionFragment and AttentionView: the fragment runs the requests
 * and reports their results here, and this class checks each result before passing it to the view.
 * User actions from the view go back to the fragment through this class. The view does not exist
 * until init runs. Until then every method that forwards to the view returns early with a default
 * of nothing, null, false or an empty list, so results that arrive before init are dropped.
 */
package com.zaldavo.priveria.mvp.presenter;

import android.app.Activity;
import android.view.View;

import com.zaldavo.priveria.fragment.AttentionFragment;
import com.zaldavo.priveria.model.DynamicItemModel;
import com.zaldavo.priveria.mvp.view.AttentionView;
import com.zaldavo.priveria.network.beans.FollowResponse;
import com.zaldavo.priveria.network.beans.LiveInfoBean;
import com.zaldavo.priveria.network.beans.RecommendationInfoBean;
import com.zaldavo.priveria.utils.data.BaseDT;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注Presenter
 *
 */

public class AttentionPresenter{
    private static final String TAG = "AttentionPresenter";

    /**
     * Set in the constructor. Receives the actions that need the fragment: reloading lists,
     * following or unfollowing, and logging in again.
     */
    private AttentionFragment attentionFragment;
    /**
     * Null until init; checkAttentionNull tests it before each call to the view.
     */
    private AttentionView attentionView;

    public AttentionPresenter(AttentionFragment frag){
        this.attentionFragment = frag;
    }

    /**
     * Only the first call creates a view. Later calls return here and keep the first view, even
     * when they pass a different root View.
     */
    public void init(View view){
        if (attentionView != null){
            return;
        }

        attentionView = new AttentionView(this, view);
    }

    public void requestFollowedListSucceed(LiveInfoBean result) {
        if (checkAttentionNull())
            return;

        // Anything but the exact status "success", including null, stops here before the code is
        // read.
        if (result.getStatus() == null || !"success".equals(result.getStatus())){
            return;
        } else {
            // Code -1 is ignored. Code 0 fills both lists. The login-invalid code asks the
            // fragment to log in again, and any other code does nothing.
            if (result.getCode() == -1) {
                return;
            } else if (result.getCode() == 0) { // 成功
                ArrayList<LiveInfoBean.LiveListBean> liveListBeen = result.getLive_list(); // 直播中
                // A missing list becomes an empty one, so each setter on the view always gets a
                // non-null list.
                if (liveListBeen == null) {
                    liveListBeen = new ArrayList<>();
                }

                ArrayList<LiveInfoBean.LiveListBean> unLiveListBeen = result.getUnlive_list(); // 非直播中
                if (unLiveListBeen == null) {
                    unLiveListBeen = new ArrayList<>();
                }

                attentionView.setLivingAttentionList(liveListBeen);
                attentionView.setNormalAttentionList(unLiveListBeen);
            } else if (result.getCode() == BaseDT.Code_Login_Status_Invalid){
                // 未登录
                attentionFragment.loginAgain();
            }
        }
    }

    public void setAttentionEmptyVisible(boolean visible){
        if (checkAttentionNull())
            return;
    }

    /**
     * True while init has not yet run.
     */
    private boolean checkAttentionNull(){
        if (attentionView == null){ return true; } else { return false; }
    }

    /**
     * Starts a reload in the fragment. Its answers come back through the request...Succeed and
     * request...Failed methods below.
     */
    public void refreshData() {
        attentionFragment.initListData();
    }

    public void endRefresh() {
        if (checkAttentionNull())
            return;

        attentionView.endRefresh();
    }

    /**
     * Unlike the followed list, a null result is ignored here. Only code 0 reaches the view, and a
     * login-invalid code triggers no login prompt.
     */
    public void requestRecommendationListSucceed(RecommendationInfoBean result) {
        if (checkAttentionNull())
            return;

        if (result == null)
            return;

        if (result.getStatus() == null || !"success".equals(result.getStatus())) {
            return;
        } else {
            if (result.getCode() == -1) {
                return;
            }

            int code = result.getCode();
            // The data list is passed on unchanged, so the view may receive null when the response
            // has no data.
            List<RecommendationInfoBean.RecommendationDataBean> recommendationDataBeanList = result.getData();

            if (code == 0) { // 数据正确
                attentionView.setRecommendationList(recommendationDataBeanList);
            }
        }
    }

    /**
     * Follow and unfollow requests go to the fragment, which reports back through
     * requestFollowUserSucceed/Failed and requestRemoveFollowUserSucceed/Failed.
     */
    public void followUser(RecommendationInfoBean.RecommendationDataBean recommendationDataBean){
        attentionFragment.followUser(recommendationDataBean);
    }

    public void removeFollowUser(RecommendationInfoBean.RecommendationDataBean recommendationDataBean){
        attentionFragment.removeFollowUser(recommendationDataBean);
    }

    public void requestFollowUserSucceed(FollowResponse result) {
        if (checkAttentionNull())
            return;

        // The response goes to the view unchecked; the view reads its fields itself.
        attentionView.requestFollowUserSucceed(result);
    }

    public void requestFollowUserFailed() {
        if (checkAttentionNull())
            return;

        attentionView.requestFollowUserFailed();
    }

    public void requestRemoveFollowUserSucceed(FollowResponse result) {
        if (checkAttentionNull())
            return;

        attentionView.requestRemoveFollowUserSucceed(result);
    }

    public void requestRemoveFollowUserFailed() {
        if (checkAttentionNull())
            return;

        attentionView.requestRemoveFollowUserFailed();
    }

    /**
     * Returns null when no fragment is held; otherwise returns whatever the fragment's getActivity
     * gives.
     */
    public Activity getActivity(){
        if (attentionFragment != null){
            return attentionFragment.getActivity();
        } else {
            return null;
        }
    }

    public AttentionFragment getAttentionFragment() {
        return attentionFragment;
    }

    public void setDynamicEmptyVisible(boolean visible) {
        if (checkAttentionNull())
            return;

        attentionView.setDynamicEmptyVisible(visible);
    }

    public void showDynamicBottomView(boolean visible) {
        if (checkAttentionNull())
            return;

        attentionView.showDynamicBottomView(visible);
    }

    public void addDynamicData(List<DynamicItemModel> list, boolean showBottomView) {
        if (checkAttentionNull())
            return;

        attentionView.addDynamicData(list, showBottomView);
    }

    public void setDynamicLoadingVisible(boolean visible) {
        if (checkAttentionNull())
            return;

        attentionView.setDynamicLoadingVisible(visible);
    }

    public void showLoginButton(boolean b) {
        if (checkAttentionNull())
            return;

        attentionView.showLoginButton(b);
    }

    public void showLoading() {
        if (checkAttentionNull())
            return;

        attentionView.showLoading();
    }

    public void hideLoading() {
        if (checkAttentionNull())
            return;

        attentionView.hideLoading();
    }

    /**
     * Returns false before init.
     */
    public boolean isSlideToBottom(){
        if (checkAttentionNull())
            return false;

        return attentionView.isSlideToBottom();
    }

    public void setSlideToBottom(boolean b) {
        if (checkAttentionNull())
            return;

        attentionView.setSlideToBottom(b);
    }

    public void notifyDynamicData() {
        if (checkAttentionNull())
            return;

        attentionView.notifyDynamicData();
    }

    public void performRefresh() {
        if (checkAttentionNull())
            return;

        attentionView.performRefresh();
    }

    public DynamicItemModel getDynamicAtPosition(int position) {
        if (checkAttentionNull())
            return null;

        // Returns null before init, so callers must handle null as well as whatever the view
        // returns for the position.
        return attentionView.getDynamicAtPosition(position);
    }

    public ArrayList<DynamicItemModel> getDynamicList() {
        // A fresh list that no view holds, so adding to it before init changes nothing on screen.
        if (checkAttentionNull())
            return new ArrayList<>();

        return attentionView.getDynamicList();
    }
}
