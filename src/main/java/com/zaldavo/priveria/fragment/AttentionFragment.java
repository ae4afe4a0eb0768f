/*
 * Drives a feed screen of followed users' posts, recommended users and a live list. Every request
 * made here passes the one objectListener, which branches on the request code in what, parses the
 * JSON and hands the result to AttentionPresenter, which owns the views. Paging state (pageIndex,
 * lastTid, isload, lastPage) lives in this class: initListData resets it and sends the first page
 * plus the recommendation and live requests, loadMoreDynamic asks for the next page keyed by the
 * last loaded tid, and analysisData merges each page into dynamicList. Row taps reach
 * onDynamicClickEvent, which opens screens or dialogs, or sends like, report and purchase requests
 * whose replies return through the same listener. onCreate builds the presenter, and every
 * callback uses it without a null check.
 */
package com.zaldavo.priveria.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.model.DynamicItemModel;
import com.zaldavo.priveria.mvp.presenter.AttentionPresenter;
import com.zaldavo.priveria.network.KalleNetworkUtil;
import com.zaldavo.priveria.network.beans.FollowResponse;
import com.zaldavo.priveria.network.beans.LiveInfoBean;
import com.zaldavo.priveria.network.beans.LoginInfoBean;
import com.zaldavo.priveria.network.beans.RecommendationInfoBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.MyDynamicActivity;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.ui.VideoDetailActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.Logger;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionFragment extends Fragment {

    private final static String TAG = AttentionFragment.class.getSimpleName();
    private final static int LAYOUT_ID = R.layout.fragmnet_attention;
    private View            rootView;
    private boolean         isFirstLoad = true;    // 是否第一次加载数据

    /**
     * Created in onCreate; the listener, paging and click code all call into it without a null
     * check.
     */
    private AttentionPresenter attentionPresenter;


    /******
     * 关注的动态部分
     ************************************************************************/
    private int             pageIndex;
    /**
     * tid of the last post in dynamicList when a further page was requested; 0 means only page 0
     * has been asked for. onResume and setUserVisibleHint use 0 to choose a full reload over a
     * plain refresh.
     */
    private long            lastTid;
    /**
     * In-flight guard for page requests so loadMoreDynamic does not send a second one; cleared in
     * analysisData's finally block and when a page request fails.
     */
    private boolean         isload;
    /**
     * Set when a page comes back shorter than pageSize, or empty after page 0; it blocks
     * loadMoreDynamic until initListData or updateLoginInfo resets it.
     */
    private boolean         lastPage;
    /**
     * Content view of the purchase prompt, inflated once and reused together with the three
     * TextViews below.
     */
    private View            fileView;
    private AlertDialog     alertDialog;
    private TextView        tvLookFileCancel;
    private TextView        tvLookFileSubmit;
    private TextView        tvLookFileContent;
    /**
     * tid the purchase prompt currently offers; the submit listener reads this field when clicked
     * because the dialog and its listeners are built only once and reused for later posts.
     */
    private long            newTid;


    /**
     * Shared callback for every request this fragment sends, including the re-login requests; what
     * selects how the body is parsed and which presenter method gets it.
     */
    private HttpListener<JSONObject> objectListener    = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject object = response.get();
            // The raw JSON text is what Gson parses into the typed beans below.
            String     str = object.toString();
            Log.e(TAG, "what = " + what);
            // login responses carry user tokens and are not logged
            if (what != 1111) {
                Log.e(TAG, "response = " + str);
            }
            switch (what) {
                case 111:   //关注用户
                    // Gson turns the body into a FollowResponse and the presenter applies it.
                    FollowResponse followResponse = KalleNetworkUtil.GSON.fromJson(str,
                            FollowResponse.class);
                    attentionPresenter.requestFollowUserSucceed(followResponse);
                    break;
                case 112:  //取消关注用户
                    FollowResponse removeFollowResponse = KalleNetworkUtil.GSON.fromJson(str,
                            FollowResponse.class);
                    attentionPresenter.requestRemoveFollowUserSucceed(removeFollowResponse);
                    break;
                case 237: //直播 关注和推荐
                    LiveInfoBean liveInfoBean = KalleNetworkUtil.GSON.fromJson(str, LiveInfoBean
                            .class);
                    attentionPresenter.requestFollowedListSucceed(liveInfoBean);
                    break;
                case 505: //取消点赞
                    // Counts as success only when status equals "success" in any case and code is
                    // 0; the row to update comes from the request's own pos parameter, so no extra
                    // state is kept between sending and reply.
                    try {
                        if (object.has("status") && object.getString("status")
                                .equalsIgnoreCase("success") && object.has("code") && object
                                .getInt("code") == 0) {
                            // Reads the first pos value of the original request; -1 means there is
                            // no row to touch. Example: an unlike sent for row 3 gives position 3,
                            // and if the presenter's list still has more than 3 items that row's
                            // likeStatus becomes 0.
                            int position = Integer.parseInt(response.request().getParamKeyValues()
                                    .getValues("pos").get(0).toString());
                            if (position == -1) {
                                return;
                            }
                            if (position < attentionPresenter.getDynamicList().size()) {
                                DynamicItemModel dynamicItemModel = attentionPresenter
                                        .getDynamicAtPosition(position);
                                if (dynamicItemModel != null) {
                                    dynamicItemModel.likeStatus = 0;
                                }
                            }
                        } else if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(),
                                    StaticConstantClass.userInfoBean, objectListener);
                        } else if (object.has("code") && object.getInt("code") == 1 && object
                                .has("msg") && object.getString("msg").length() > 0) {
                            T.show(getContext(), object.getString("msg"), Toast.LENGTH_LONG);
                        }
                    } catch (JSONException e) {
                        // malformed response is ignored
                    }


                    break;
                case 501:    // 点赞
                    try {
                        if (object.has("status") && object.getString("status")
                                .equalsIgnoreCase("success") && object.has("code") && object
                                .getInt("code") == 0) {
                            // The analytics event is recorded only for a successful like, before
                            // the row is updated.
                            MobclickAgent.onEvent(getContext(), "100210");
                            int position = Integer.parseInt(response.request().getParamKeyValues()
                                    .getValues("pos").get(0).toString());
                            if (position == -1) {
                                return;
                            }
                            ArrayList<DynamicItemModel> dataArray = attentionPresenter
                                    .getDynamicList();
                            // A position at or past the end of the list is ignored; the row is
                            // changed in place and the list is not redrawn here.
                            if (position < dataArray.size()) {
                                DynamicItemModel bean = dataArray.get(position);
                                if (bean != null) {
                                    bean.likeStatus = 1;
                                }
                            }
                        } else if (object.has("code") && object.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass
                                    .userInfoBean, objectListener);
                        } else if (object.has("code") && object.getInt("code") == 1 && object
                                .has("msg") && object.getString("msg").length() > 0) {
                            T.show(getContext(), object.getString("msg"), Toast.LENGTH_LONG);
                        }
                    } catch (JSONException e) {
                        // malformed response is ignored
                    }


                    break;
                case 1111:    // 游客登录
                    // The login reply is parsed into a LoginInfoBean; updateLoginInfo then stores
                    // the token and reloads, or handles the error codes.
                    LoginInfoBean loginInfoBean = KalleNetworkUtil.GSON.fromJson(str, LoginInfoBean
                            .class);
                    updateLoginInfo(loginInfoBean, object);
                    break;

                case 12001: //获取推荐关注
                    RecommendationInfoBean recommendationInfoBean = KalleNetworkUtil.GSON.fromJson
                            (str, RecommendationInfoBean.class);
                    attentionPresenter.requestRecommendationListSucceed(recommendationInfoBean);
                    break;

                case 12003:                       // 关注动态界面的视频动态
                    // Resets the presenter's bottom-reached flag, which loadMoreDynamic checks,
                    // before the page is merged.
                    attentionPresenter.setSlideToBottom(false);
                    analysisData(object);
                    break;
                case 113:  //举报
                    try {
                        // Unlike the like cases there are no has() checks, so a missing status or
                        // code throws JSONException and neither toast is shown.
                        if (object.getString("status").equals("success") && object.getInt("code") ==
                                0) {
                            T.show(getContext(), "举报成功!", Toast.LENGTH_SHORT);
                        } else {
                            T.show(getContext(), "举报失败!", Toast.LENGTH_SHORT);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
            // Reached after every code, including ones no case handles; the -1 early returns in
            // the like cases leave before these two calls.
            attentionPresenter.endRefresh();
            attentionPresenter.hideLoading();
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            Log.e(TAG, "onFailed what = " + what);
            response.getException().printStackTrace();
            switch (what) {
                case 111:
                    attentionPresenter.requestFollowUserFailed();
                    break;
                case 112:
                    attentionPresenter.requestRemoveFollowUserFailed();
                    break;
                case 12003:
                    // Clearing the guard lets a later scroll to the bottom send the page request
                    // again.
                    isload = false;
                    attentionPresenter.setDynamicLoadingVisible(false);
                    break;
                default:
            }
            // Runs for every failed code.
            attentionPresenter.endRefresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attentionPresenter = new AttentionPresenter(this);
        // Cleared so that the first onCreateView on this instance inflates the layout.
        rootView = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and handed to presenter.init only once per instance; later
        // onCreateView calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(LAYOUT_ID, container, false);
            attentionPresenter.init(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full reload only while no further page has been requested (lastTid 0) and either the
        // home tab index is 0 or this is the first resume. Example: the first resume with
        // HOME_SELECT_INDEX 2 still loads because isFirstLoad is true, and isFirstLoad is false
        // afterwards.
        if (lastTid == 0 && (StaticConstantClass.HOME_SELECT_INDEX == 0 || isFirstLoad)) {
            Logger.d("ceshiceshi", "----->FollowFragment onResume");
            isFirstLoad = false;
            pageIndex = 0;
            lastPage = false;
            lastTid = 0;
            isload = false;
            initListData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only once the first load has happened; with lastTid 0 it reloads from page 0,
        // otherwise it asks the presenter to refresh.
        if (isVisibleToUser && !isFirstLoad) {
            Logger.d("ceshiceshi", "----->FollowFragment isVisibleToUser--->");
            if (lastTid == 0) {
                pageIndex = 0;
                lastPage = false;
                lastTid = 0;
                isload = false;
                initListData();
            } else {
                attentionPresenter.performRefresh();
            }
        }
    }

    /**
     * The re-login reply arrives through objectListener.
     */
    public void loginAgain() {
        MyShareperference.loginAgain(getActivity(), StaticConstantClass.userInfoBean,
                objectListener);
    }

    /**
     * When the parent HomeFragment exists but is not visible, its featured fragment refreshes as
     * well. Paging then resets to page 0 with lastTid 0 and three requests go out; the page reply
     * clears and replaces dynamicList in analysisData because pageIndex is 0.
     */
    public void initListData() {
        HomeFragment homeFragment = (HomeFragment) getParentFragment();
        if (homeFragment != null && !homeFragment.isVisible()) {
            homeFragment.getFeaturedFragment().refreshData();
        }
        pageIndex = 0;
        lastTid = 0;
        lastPage = false;
        CallServerUtil.getFollowedDynamicList(getActivity(), StaticConstantClass.userInfoBean,
                pageIndex, lastTid, objectListener);
        CallServerUtil.getRecommendation(getActivity(), StaticConstantClass.userInfoBean,
                objectListener);
        CallServerUtil.getHomeLivePage(getActivity(), StaticConstantClass.userInfoBean, 3, 0,
                objectListener);
    }

    /**
     * Sends a follow request for the recommended user's id; the reply reaches the presenter
     * through objectListener.
     */
    public void followUser(RecommendationInfoBean.RecommendationDataBean recommendationDataBean) {
        CallServerUtil.followUser(getActivity(), StaticConstantClass.userInfoBean, "",
                String.valueOf(recommendationDataBean.getUser_id()), objectListener);
    }

    public void removeFollowUser(RecommendationInfoBean.RecommendationDataBean
                                         recommendationDataBean) {
        CallServerUtil.removefollowUser(getActivity(), StaticConstantClass.userInfoBean, "",
                String.valueOf(recommendationDataBean.getUser_id()), objectListener);
    }

    /******
     * 关注的动态部分
     ************************************************************************/
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Every loaded post in arrival order, filled by analysisData; onDynamicClickEvent indexes it
     * by the given position and the video screen receives the whole list.
     */
    private List<DynamicItemModel> dynamicList = new ArrayList<>();

    /**
     * type selects the action and position indexes dynamicList, so an empty list returns at once;
     * types 1, 3 and 10 all open the details path and label is used only by type 8.
     */
    public void onDynamicClickEvent(int type, int position, String label) {
        if (dynamicList.size() == 0) {
            return;
        }
        DynamicItemModel dynamicItemModel = dynamicList.get(position);
        long tid = dynamicItemModel.tid;
        switch (type) {
            case 5:
                // A liked row sends an unlike, any other a like; position travels with the request
                // as pos, so the reply updates that same row.
                if (dynamicList.get(position).likeStatus == 1) {
                    CallServerUtil.UnLikeTrend(getActivity(), tid, position, objectListener);
                } else {
                    CallServerUtil.LikeTrend(getActivity(), tid, position, objectListener);
                }
                break;
            case 1:
                startDynamicDetailsActivity(dynamicItemModel);
                break;
            case 3:
                startDynamicDetailsActivity(dynamicItemModel);
                break;
            case 0:
                Intent intent = new Intent(getContext(), NewPersonalActivity.class);
                intent.putExtra("isclose", true);
                intent.putExtra("user_id", String.valueOf(dynamicItemModel.userId));
                intent.putExtra("photo_num", 0);
                startActivity(intent);
                break;
            case 4:

                // The comment dialog opens only when needShowLoginDialog returns false.
                if (!StaticConstantClass.needShowLoginDialog(getActivity())) {
                    CommentDialogFragment commentDialogFragment = new CommentDialogFragment
                            (getActivity(), dynamicItemModel.tid, dynamicItemModel.commentNum,
                                    false);
                    commentDialogFragment.show();
                }

                break;
            case 6:
                // Any post with a price above 0 is not shared; a toast is shown instead.
                if (dynamicItemModel.price > 0) {
                    ToastUtil.showShort("私密动态不可分享");
                    return;
                }

                // Any share fragment already attached under the same tag is removed in this
                // transaction, so one share sheet is shown at a time.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                Fragment prev = getChildFragmentManager().findFragmentByTag("ShareFragment");
                if (prev != null) {
                    ft.remove(prev);
                }
                // Share text is the post text cut to its first 30 chars, empty when the text is
                // null; a 45-char text keeps chars 0 to 29.
                String content = dynamicItemModel.text != null ? dynamicItemModel.text : "";
                if (content.length() > 30) {
                    content = content.substring(0, 30);
                }
                ShareFragment.newInstance(
                        dynamicItemModel.nickname + "的动态",
                        "",
                        dynamicItemModel.headimg,
                        false,
                        content,
                        tid).show(ft, "ShareFragment");
                break;
            case 10:
                startDynamicDetailsActivity(dynamicItemModel);
                break;
            case 9:		// 举报
                // Reporting is gated by the same login check; the reason string carries the post's
                // tid.
                if (!StaticConstantClass.needShowLoginDialog(getActivity())) {
                    CallServerUtil.reportUser(getActivity(), StaticConstantClass.userInfoBean, "",
                            String.valueOf(dynamicItemModel.userId), "举报动态," + tid, objectListener);
                }
                break;
            case 8: // 按话题或标签
                // Opens the post list filtered by the tapped label, with user_id 0.
                Intent mydynamiccIntent = new Intent(getContext(), MyDynamicActivity.class);
                mydynamiccIntent.putExtra("flag", "label");
                mydynamiccIntent.putExtra("user_id", 0);
                mydynamiccIntent.putExtra("label", label);
                startActivity(mydynamiccIntent);
                break;
            default:
                break;
        }
    }

    // 加载更多动态数据
    public void loadMoreDynamic() {
        if (dynamicList == null) {
            return;
        }

        // The next page goes out only when the presenter reports the list is at the bottom, no
        // page request is in flight and the last page has not been reached. Example: with 20 posts
        // loaded and pageIndex 0, it sets pageIndex 1 and lastTid to the 20th post's tid.
        if (isSlideToBottom() && !isload && !lastPage) {
            isload = true;
            if (dynamicList != null && dynamicList.size() > 0) {
                pageIndex = pageIndex + 1;
                attentionPresenter.showLoading();
                lastTid = dynamicList.get(dynamicList.size() - 1).tid;
                CallServerUtil.getFollowedDynamicList(getActivity(), StaticConstantClass.userInfoBean,
                        pageIndex,
                        lastTid,
                        objectListener);
            }
        }
    }

    private boolean isSlideToBottom() {
        return attentionPresenter.isSlideToBottom();
    }


    /**
     * Accepts the body when status is "success" or code is 0, and hides the empty view first; the
     * trends array is parsed with fastjson into DynamicItemModel rows.
     */
    private void analysisData(JSONObject object) {
        try {
            attentionPresenter.setDynamicEmptyVisible(false);

            if ((object.has("status") && object.getString("status").equals("success")) || (object
                    .has("code") && object.getInt("code") == 0)) {
                JSONObject data = object.getJSONObject("data");
                int pageSize = data.getInt("pageSize");
                JSONArray dynamicArray = data.getJSONArray("trends");
                if (dynamicArray != null && dynamicArray.length() > 0) {
                    List<DynamicItemModel> listNowPage = JSON.parseArray(dynamicArray.toString(),
                            DynamicItemModel.class);
                    if (listNowPage != null && listNowPage.size() > 0) {
                        // Page 0 replaces the whole list and later pages append, matching the
                        // replace flag given to addDynamicData below.
                        if (pageIndex == 0 && dynamicList != null) {
                            dynamicList.clear();
                        }
                        dynamicList.addAll(listNowPage);
                        // A short page marks the end: with pageSize 10 and 7 rows, lastPage
                        // becomes true and the bottom view shows.
                        if (listNowPage.size() < pageSize) {
                            lastPage = true;
                            attentionPresenter.showDynamicBottomView(true);
                        } else {
                            attentionPresenter.showDynamicBottomView(false);
                        }
                        if (pageIndex == 0) {
                            attentionPresenter.addDynamicData(listNowPage, true);
                        } else {
                            attentionPresenter.addDynamicData(listNowPage, false);
                        }

                    }
                } else {
                    // An empty later page only marks the end; an empty page 0 clears the list,
                    // shows the empty view, and shows the login button when no user is stored.
                    if (pageIndex != 0) {
                        lastPage = true;
                        attentionPresenter.showDynamicBottomView(true);
                    } else {
                        attentionPresenter.addDynamicData(null, true);
                        if (dynamicList != null) {
                            dynamicList.clear();
                        }

                        isload = false;
                        if (dynamicList != null) {
                            dynamicList.clear();
                        }

                        attentionPresenter.setDynamicEmptyVisible(true);
                        if (StaticConstantClass.userInfoBean == null) {
                            attentionPresenter.showLoginButton(true);
                        } else {
                            attentionPresenter.showLoginButton(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success, rejection or any exception, so the in-flight guard and the loading
            // view are always cleared after a page reply.
            isload = false;
            attentionPresenter.setDynamicLoadingVisible(false);
        }
    }

    private void updateLoginInfo(LoginInfoBean loginInfoBean, JSONObject object) {
        // Code -1 is ignored; the rest is handled only when status is "success".
        if (loginInfoBean.getCode() == -1) {
            return;
        }
        if (loginInfoBean.getStatus() != null && "success".equals(loginInfoBean.getStatus())) {
            if (loginInfoBean.getCode() == 0) {
                attentionPresenter.setAttentionEmptyVisible(false);
                // The token is stored before getUserInfo reads the user back, so the reload below
                // sends the new token.
                MyShareperference.updateUserToken(getContext(), loginInfoBean.getUser_token(),
                        loginInfoBean.getChat_key());
                StaticConstantClass.userInfoBean = MyShareperference.getUserInfo(getContext());
                pageIndex = 0;
                lastPage = false;
                lastTid = 0;
                initListData();
            } else if (loginInfoBean.getCode() == 1) {
                T.show(getActivity(), loginInfoBean.getMsg(), Toast.LENGTH_LONG);
            } else if (loginInfoBean.getCode() == BaseDT.Code_TEL_Not_Available || loginInfoBean.getCode() == BaseDT.Code_Password_Invalid) {
                StaticConstantClass.clearLoginToLogin(getActivity(), StaticConstantClass.userInfoBean,
                        object);
            }
        }
    }

    private void startDynamicDetailsActivity(DynamicItemModel dynamicItemModel) {
        // A priced post not yet bought shows the purchase prompt with its price; otherwise only
        // type 2 posts open the video screen and other types do nothing.
        if (dynamicItemModel.price != 0 && dynamicItemModel.buyStatus != 1) {
            showLookFile("查看该动态将消耗" + dynamicItemModel.price + "逗米", dynamicItemModel.tid);
        } else {
            if (dynamicItemModel.type == 2) {
                Intent videoIntent = new Intent(getActivity(), VideoDetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole dynamicList goes to the video screen together with the tapped tid and
                // fromtype 2; the cast relies on the ArrayList and its items being Serializable.
                bundle.putSerializable("videolist", (Serializable) dynamicList);
                bundle.putInt("fromtype", 2);
                bundle.putLong("tid", dynamicItemModel.tid);
                videoIntent.putExtras(bundle);
                startActivity(videoIntent);
            }
        }
    }

    /**
     * Builds the dialog on the first call and re-shows it afterwards; newTid and the content text
     * are updated on both paths, so a reused dialog shows the new price and buys the new post.
     */
    private void showLookFile(String content, long tid) {
        newTid = tid;

        Log.e("new_id:::", String.valueOf(newTid));
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (fileView == null) {
                fileView = getActivity().getLayoutInflater().inflate(R.layout.look_file_tips, null);
                tvLookFileCancel = (TextView) fileView.findViewById(R.id.tv_look_file_cancel);
                tvLookFileSubmit = (TextView) fileView.findViewById(R.id.tv_look_file_submit);
                tvLookFileContent = (TextView) fileView.findViewById(R.id.tv_look_file_content);
            }
            builder.setView(fileView);
            builder.setCancelable(true);
            alertDialog = builder.create();
            alertDialog.show();
            android.view.WindowManager.LayoutParams layoutParams = alertDialog
                    .getWindow().getAttributes();
            // The width is set after show(), converted from 270 dp to pixels.
            layoutParams.width = DensityUtil.dip2px(DBApplication
                    .getInstance(), 270);
            alertDialog.getWindow().setAttributes(
                    layoutParams);

            tvLookFileCancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });

            // Submit dismisses the dialog and sends a purchase for newTid, whose reply comes back
            // through objectListener.
            tvLookFileSubmit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }

                    Log.e("new_id", String.valueOf(newTid));
                    CallServerUtil.BuyDynamic(getActivity(),
                            StaticConstantClass.userInfoBean,
                            newTid,
                            objectListener);
                }
            });
        } else {
            alertDialog.show();
        }
        tvLookFileContent.setText(content);
    }
}
