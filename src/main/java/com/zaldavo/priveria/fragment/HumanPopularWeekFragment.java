/*
 * Shows one user's weekly popularity board as a pull-to-refresh list and, above it, a bar with the
 * logged-in viewer's own contribution and rank. Every server reply, whether a list page, a follow
 * change or a relogin, goes through the single objectHttpListener, which branches on the request
 * code. Paging state (page, isToEndList, isLoadingMore) is shared between the refresh and
 * last-item listeners and that callback. Rows call back through personalListAdapterClick, and
 * follow requests are wrapped by rowListener so the reply knows which row to update. When the
 * login has expired, the listener triggers a relogin and then reloads from the first page.
 */
package com.zaldavo.priveria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.BillboardListAdapter;
import com.zaldavo.priveria.data.BillboardBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HumanPopularWeekFragment extends Fragment {

    private View view;

    private ImageView backBtn;
    private PullToRefreshListView pullToRefreshListView;
    private BillboardListAdapter personalPopListAdapter;
    private RelativeLayout emptyView;

    private List<BillboardBean> billboardBeanList;
    private UserInfoBean userInfoBean;
    /**
     * Next page number sent to the server; reset to 0 by initData and raised by one only when a
     * reply brings a non-empty content array, so an empty or failed reply leaves it unchanged.
     */
    private int page = 0;
    /**
     * Owner of the board, read from the fragment arguments; it is sent with each list request and
     * compared against the logged-in user in readyInfo.
     */
    private String user_id;
    /**
     * Row whose follow state the next follow or unfollow reply applies to; set by rowListener just
     * before it forwards a successful reply.
     */
    private BillboardBean replyBean;
    /**
     * Set once a list reply under code 118 comes back empty; while true, reaching the last item
     * loads nothing more, until initData clears it on a refresh.
     */
    private boolean isToEndList = false;
    private boolean isLoadingMore = false; // 是否正在加载下一页

    //我的信息
    private int iPopNum = 0;
    private int iMyPop = 0; //我的贡献
    private int iMyOrder = 0; //我的排名
    private RelativeLayout rlHumanPopularMy;
    private ImageView ivMyHead;
    private TextView tvHumanPopularMyDouPiao;
    private TextView tvHumanPopularMySort;
    private String strHeadImg = "";
    private boolean live = false;

    /**
     * Passing user_id through the arguments Bundle rather than a field lets the framework restore
     * it when it recreates the fragment.
     */
    public static HumanPopularWeekFragment newInstance(String user_id) {
        HumanPopularWeekFragment fragment = new HumanPopularWeekFragment();
        Bundle args = new Bundle();
        args.putString("user_id", user_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_human_popular, container, false);
        // The logged-in user is read before initData, because every request carries userInfoBean
        // and readyInfo decides from it whether to show the "my" bar.
        userInfoBean = MyShareperference.getUserInfo(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            user_id = bundle.getString("user_id");
        }
        // Views must be bound before initEvent attaches listeners to the list and before initData,
        // whose reply touches the list and the "my" bar.
        initViews();
        initEvent();
        initData();

        return view;
    }

    private void initViews() {
        backBtn = (ImageView) view.findViewById(R.id.back);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        rlHumanPopularMy = (RelativeLayout) view.findViewById(R.id.rl_human_popular_my);
        ivMyHead = (ImageView) view.findViewById(R.id.iv_my_head);
        tvHumanPopularMyDouPiao = (TextView) view.findViewById(R.id.tv_human_popular_my_doupiao);
        tvHumanPopularMySort = (TextView) view.findViewById(R.id.tv_human_popular_my_sort);

        emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
    }

    /**
     * Restarts from page 0 and re-enables end-of-list loading; used for the first load, for
     * pull-to-refresh and after a successful relogin. Unlike initMoreData it neither checks nor
     * sets isLoadingMore.
     */
    public void initData() {
        page = 0;
        isToEndList = false;

        CallServerUtil.getGiftDevotesNew(getActivity(), userInfoBean, user_id, 2, page, objectHttpListener);
    }

    /**
     * Guards against the last-item listener firing several times while one page is in flight; the
     * flag is cleared in the listener on success or failure of codes 117 and 118.
     */
    private void initMoreData() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        CallServerUtil.getGiftDevotesNew(getActivity(), userInfoBean, user_id, 2, page, objectHttpListener);
    }

    /**
     * The adapter is built once, on the first non-empty page; after that billboardBeanList is only
     * cleared and refilled in place, never reassigned, so a data-change notice is enough.
     */
    private void initAdapter() {
        if (personalPopListAdapter == null) {
            personalPopListAdapter = new BillboardListAdapter(getActivity(), billboardBeanList, 2, personalListAdapterClick);
            pullToRefreshListView.getRefreshableView().setAdapter(personalPopListAdapter);
        } else {
            personalPopListAdapter.notifyDataSetChanged();
        }
    }

    private BillboardListAdapter.BilloardListAdapterClick personalListAdapterClick = new BillboardListAdapter.BilloardListAdapterClick() {
        @Override
        public void onClick(int position, int type) {
            switch (type) {
                case 0://关注
                    // A followed value of 1 means the row is already followed, so the tap
                    // unfollows; any other value follows.
                    if (billboardBeanList.get(position).getFollowed() == 1) {
                        CallServerUtil.removefollowUser(getActivity(), userInfoBean, null, String.valueOf(billboardBeanList.get(position).getUserId()), rowListener(billboardBeanList.get(position)));
                    } else {
                        CallServerUtil.followUser(getActivity(), userInfoBean, null, String.valueOf(billboardBeanList.get(position).getUserId()), rowListener(billboardBeanList.get(position)));
                    }
                    break;
                case 1://头像点击
                    // Avatar taps do nothing without a logged-in user or on the viewer's own row.
                    if (userInfoBean == null) {
                        return;
                    }
                    if (billboardBeanList.get(position).getUserId() == userInfoBean.getUser_id()) {
                        return;
                    }

                    Intent intent = new Intent(getActivity(), NewPersonalActivity.class);
                    intent.putExtra("live", live);
                    intent.putExtra("isclose", true);
                    intent.putExtra("user_id", String.valueOf(billboardBeanList.get(position).getUserId()));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Wraps the shared listener so replyBean is set to the tapped row only when the request
     * succeeds, then hands the reply on unchanged; failures are forwarded without touching
     * replyBean.
     */
    private HttpListener<JSONObject> rowListener(final BillboardBean bean) {
        return new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                replyBean = bean;
                objectHttpListener.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                objectHttpListener.onFailed(what, response);
            }
        };
    }

    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // Only list replies clear the loading flag; follow and relogin replies leave it as it
            // is.
            if (what == 117 || what == 118) {
                isLoadingMore = false;
            }
            // The refresh indicator is stopped for every reply code, including follow replies.
            pullToRefreshListView.onRefreshComplete();
            JSONObject jsonObject = response.get();
            JSONArray jsonArray;
            JSONObject data;

            try {
                switch (what) {
                    case 117:
                        // With && binding tighter than ||, either a status of "success" or a code
                        // of 0 counts as success; for example {"code":0} with no status passes,
                        // and so does {"status":"fail","code":0}.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            data = jsonObject.getJSONObject("data");


                            // A first-page reply replaces the whole list: it is cleared, and the
                            // adapter told at once, before the new rows are added.
                            if (billboardBeanList == null) {
                                billboardBeanList = new ArrayList<>();
                            } else {
                                billboardBeanList.clear();
                                if (personalPopListAdapter != null) {
                                    personalPopListAdapter.notifyDataSetChanged();
                                }
                            }

                            // The header numbers are kept from the previous reply when a key is
                            // missing, because each one is only overwritten if present.
                            if (data != null) {
                                //用户信息
                                if (data.has("headimg"))
                                    strHeadImg = data.getString("headimg");
                                if (data.has("pop_num"))
                                    iPopNum = data.getInt("pop_num");
                                if (data.has("my_pop"))
                                    iMyPop = data.getInt("my_pop");
                                if (data.has("my_order"))
                                    iMyOrder = data.getInt("my_order");
                                readyInfo();

                            }

                            jsonArray = data.getJSONArray("content");

                            // An empty first page installs the empty view and leaves page at 0.
                            if (jsonArray.length() > 0) {
                                page += 1;
                                billboardBeanList.addAll(JSON.parseArray(jsonArray.toString(), BillboardBean.class));
                                initAdapter();
                            } else {
                                pullToRefreshListView.setEmptyView(emptyView);
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // Passing this same listener means the relogin reply comes back
                            // through onSucceed, where case 1111 handles it.
                            MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);
                        }
                        break;
                    // A next-page reply appends to the list; the list is created here too in case
                    // no first page has filled it yet.
                    case 118:
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("content");
                            if (jsonArray.length() > 0) {
                                page += 1;
                                if (billboardBeanList == null) {
                                    billboardBeanList = new ArrayList<>();
                                }
                                billboardBeanList.addAll(JSON.parseArray(jsonArray.toString(), BillboardBean.class));
                                initAdapter();
                            } else {
                                // An empty next page marks the end, so further scrolling to the
                                // bottom sends nothing until a refresh.
                                isToEndList = true;
                                T.show(getActivity(), "没有更多数据了", 1000);
                            }
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);
                        }
                        break;
                    case 1111://重新登录请求
                        // Needs both "code" and "status". A missing "status" counts as no success.
                        if (jsonObject.has("code") && jsonObject.optString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            //重新登录保存参数
                            MyShareperference.updateUserToken(getActivity(), jsonObject.getString("user_token"), jsonObject.getString("chat_key"));
                            // The stored user info is re-read after the token update, so the
                            // reload sent by initData carries the new token; it always restarts
                            // from page 0, whichever request had failed.
                            userInfoBean = MyShareperference.getUserInfo(getActivity());
                            initData();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
                            T.show(getActivity(), jsonObject.getString("msg"), 1);
                        } else if (jsonObject.has("code") && (jsonObject.getInt("code") == BaseDT.Code_TEL_Not_Available || jsonObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(getActivity(), userInfoBean, jsonObject);
                        }
                        break;
                    // A successful follow marks replyBean as followed and redraws the list; 112
                    // below does the same with 0 for unfollow.
                    case 111://关注
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            T.show(getActivity(), "关注成功", 0);
                            replyBean.setFollowed(1);
                            personalPopListAdapter.notifyDataSetChanged();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);
                        }
                        break;
                    case 112://取消关注
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            T.show(getActivity(), "取消关注成功", 0);
                            replyBean.setFollowed(0);
                            personalPopListAdapter.notifyDataSetChanged();
                        } else if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // For every other reply code, JSON errors are dropped without a trace and the
                // screen keeps its current state.
                if (what == 1111) {
                    e.printStackTrace();
                }
            } catch (RuntimeException e) {
                // the relogin response only handles JSON errors
                if (what == 1111) {
                    throw e;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failures clear the loading flag for list requests so the next scroll can retry the
            // same page, since page was not advanced.
            if (what == 117 || what == 118) {
                isLoadingMore = false;
            }
            pullToRefreshListView.onRefreshComplete();
        }
    };

    private void initEvent() {
        // Pull-to-refresh reloads from the first page, not the current one.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });
        // Infinite scroll: reaching the last row requests the page held in page unless the end has
        // been seen.
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!isToEndList) {
                    initMoreData();
                }
            }
        });
    }

    /**
     * Called from a successful first-page reply, after iMyPop and iMyOrder are updated from it.
     */
    private void readyInfo() {
        // Needs user_id to be non-null. Without a logged-in user, or when the board belongs to the
        // logged-in user, the "my" bar is hidden.
        if (userInfoBean == null || user_id.equals("" + userInfoBean.getUser_id())) {
            rlHumanPopularMy.setVisibility(View.GONE);
        } else {
            int headimg = StaticConstantClass.getRandomDefaultHeaderImage();
            rlHumanPopularMy.setVisibility(View.VISIBLE);
            // The avatar comes from the stored user info, not from the headimg value in the reply,
            // and Glide is given the application context, so the load is tied to the application
            // rather than this fragment; the random default image shows until it arrives.
            Glide.with(DBApplication.getInstance()).load(userInfoBean.getHead_img()).placeholder(headimg).centerCrop().dontAnimate().transform(new BitmapTransformation[]{new CropCircleBroderTransformation(DBApplication.getInstance(), 0.5f, R.color.gray_color)}).into(ivMyHead);

            // A rank of 0 or above 100 shows the not-ranked text; for example 101 shows that text,
            // while 5 shows rank 5.
            if (iMyOrder == 0 || iMyOrder > 100) {
                tvHumanPopularMySort.setText("暂未上榜");
            } else {
                tvHumanPopularMySort.setText("排行" + iMyOrder + "名");
            }

            // The contribution is shown as returned, including 0 when the reply had no my_pop key
            // and none was kept from an earlier reply.
            tvHumanPopularMyDouPiao.setText("我贡献" + iMyPop + "逗票");

        }
    }
}
