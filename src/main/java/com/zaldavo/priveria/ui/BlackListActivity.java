/*
 * Shows the user's blacklist in a pull-to-refresh list loaded page by page from the server, and
 * lets an entry be removed either with a swipe-menu button on its row or through a long-press
 * dialog. Every request made here uses the one objectListener, which switches on the reply's
 * request code. List replies (523, 524) fill or extend listBlack, advance page and rebuild the
 * footer that shows the total. Replies under 525 reload from page 0, and replies under 1111 store
 * a new token before reloading. page is the shared cursor: initData sends its current value and
 * each successful list reply increments it, so it must be set to 0 before any full reload.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.fragment.livefragment.ReportUserDialog;
import com.zaldavo.priveria.model.BlackListModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.unread_adapter.CommonAdapter;
import com.zaldavo.priveria.unread_adapter.ViewHolder;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.view.SwipeMenuLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑名單
 */
public class BlackListActivity extends BaseActivity{
    /**
     * Kept as the Activity itself so that the listener and the adapter callbacks can pass it to
     * toasts and preference calls.
     */
    private Context context = this;
    private View footView;
    private PullToRefreshListView lvBlackList;
    private List<BlackListModel> listBlack;
    private UserInfoBean userInfoBean;
    /**
     * The page the next initData request asks for; it starts at 0 and goes up by one after each
     * successful list reply.
     */
    private int page = 0;
    private CommonAdapter<BlackListModel> adapter;
    /**
     * Built on the first long press and reused on every later one.
     */
    private ReportUserDialog operationDialog;
    /** The list position (header counted) of the latest long press. */
    private int pressedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        PushAgent.getInstance(context).onAppStart();
        // May be null when no user is stored; it is still passed to every request as it is.
        userInfoBean = MyShareperference.getUserInfo(context);
        initViews();
        initEvent();
        initData();
    }

    private void initViews() {
        lvBlackList = (PullToRefreshListView) findViewById(R.id.lv_black_list);
        // Only pulling from the start is enabled, so a pull-down gesture is what triggers
        // onPullDownToRefresh.
        lvBlackList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Inflated once and reused. It is attached only when a list reply carries "num", and
        // detached when the reply has no content.
        footView = View.inflate(context, R.layout.activity_black_footer, null);
    }

    private void initData() {
        String token = "";
        if(userInfoBean != null){
            token = userInfoBean.getUser_token();
        }
        // Requests the page held in page. The result arrives in objectListener.
        CallServerUtil.getChatBlackList(this, userInfoBean, page, objectListener);
    }

    private void delBlackUser(long blackuserId) {
        String token = "";
        if(userInfoBean != null){
            token = userInfoBean.getUser_token();
        }
        // The id is turned into a string for the request. The reply goes to the same listener as
        // the list requests.
        CallServerUtil.chatBlackDel(this, userInfoBean, blackuserId + "", objectListener);
    }

    /**
     * One listener for list, delete and token replies. It tells them apart by the request code in
     * what.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject obj = response.get();
            switch (what) {
                case 1111:
                    try {
                        // A reply with code but no status counts as no success. On success the stored token is replaced
                        // and the list is reloaded from page 0 with the new user info.
                        if (obj.has("code") && obj.optString("status").equals("success") && obj.getInt("code") == 0) {
                            // Both "user_token" and "chat_key" must be present in the reply, or
                            // getString throws and the rest of this branch is skipped.
                            MyShareperference.updateUserToken(context, obj.getString("user_token"), obj.getString("chat_key"));
                            userInfoBean = MyShareperference.getUserInfo(context);
                            page = 0;
                            initData();
                        } else if (obj.has("code") && obj.getInt("code") == 1) {
                            T.show(context, obj.getString("msg"), 1);
                        } else if (obj.has("code") && (obj.getInt("code") == BaseDT.Code_TEL_Not_Available || obj.getInt("code") ==BaseDT.Code_Password_Invalid)) {
                            StaticConstantClass.clearLoginToLogin(BlackListActivity.this, userInfoBean, obj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 525:
                    try {
                        // && binds tighter than ||, so either a "success" status or code 0 on its
                        // own counts as success here.
                        if (obj.has("status") && obj.getString("status").equals("success") || obj.has("code") && obj.getInt("code") == 0) {
                            page = 0;
                            initData();
                        } else if (obj.has("code") && obj.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // Passes this same listener, so the reply to the new login also comes
                            // back through onSucceed.
                            MyShareperference.loginAgain(BlackListActivity.this, userInfoBean, objectListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 523:
                    try {
                        if (obj.has("status") && obj.getString("status").equals("success") || obj.has("code") && obj.getInt("code") == 0) {
                            if (obj.has("data")) {
                                JSONObject jsonObject = obj.getJSONObject("data");
                                if (jsonObject != null && jsonObject.has("content")) {
                                    // A 523 reply replaces the whole list: it is created on the
                                    // first reply and cleared on later ones before the new page is
                                    // added.
                                    if (listBlack == null) {
                                        listBlack = new ArrayList<>();
                                    } else {
                                        listBlack.clear();
                                    }
                                    // page moves on before parsing. For example, a reply to page 0
                                    // leaves page at 1, so a later initData without a reset asks
                                    // for page 1.
                                    page++;
                                    listBlack.addAll(JSON.parseArray(jsonObject.getJSONArray("content").toString(), BlackListModel.class));
                                    initAdapter();
                                    if (jsonObject.has("num")) {
                                        // The footer is taken off first so that the add below
                                        // leaves one copy carrying the fresh total.
                                        if (footView != null && lvBlackList.getRefreshableView().getFooterViewsCount() > 0) {
                                            lvBlackList.getRefreshableView().removeFooterView(footView);
                                        }
                                        if (footView != null && lvBlackList.getRefreshableView().getFooterViewsCount() <= 1) {
                                            ((TextView) footView.findViewById(R.id.tv_black_num_title)).setText("您的黑名单中共有" + jsonObject.getInt("num") + "个人");
                                            lvBlackList.getRefreshableView().addFooterView(footView);
                                        }
                                    }
                                } else {
                                    // No "content" in the data means there is nothing to count, so
                                    // the footer is dropped.
                                    if (footView != null && lvBlackList.getRefreshableView().getFooterViewsCount() > 0) {
                                        lvBlackList.getRefreshableView().removeFooterView(footView);
                                    }
                                }
                            } else {
                                if (footView != null && lvBlackList.getRefreshableView().getFooterViewsCount() > 0) {
                                    lvBlackList.getRefreshableView().removeFooterView(footView);
                                }
                            }
                        } else if (obj.has("code") && obj.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(BlackListActivity.this, userInfoBean, objectListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether or not parsing succeeded, so the refresh spinner always
                        // stops after a 523 reply.
                        if (lvBlackList != null) {
                            lvBlackList.onRefreshComplete();
                        }
                    }
                    break;

                case 524:
                    try {
                        if (obj.has("status") && obj.getString("status").equals("success") || obj.has("code") && obj.getInt("code") == 0) {
                            if (obj.has("data")) {
                                JSONObject jsonObject = obj.getJSONObject("data");
                                if (jsonObject != null && jsonObject.has("content")) {
                                    // A 524 reply appends to listBlack without clearing it. This
                                    // relies on the list having already been created by an earlier
                                    // 523 reply.
                                    page++;
                                    listBlack.addAll(JSON.parseArray(jsonObject.getJSONArray("content").toString(), BlackListModel.class));
                                    initAdapter();
                                    if (jsonObject.has("num")) {
                                        // Unlike 523, the footer is not removed first. It is added
                                        // only while at most one footer is attached, so an
                                        // existing footer's text is not updated here.
                                        if (footView != null && lvBlackList.getRefreshableView().getFooterViewsCount() <= 1) {
                                            ((TextView) footView.findViewById(R.id.tv_black_num_title)).setText("您的黑名单中共有" + jsonObject.getInt("num") + "个人");
                                            lvBlackList.getRefreshableView().addFooterView(footView);
                                        }
                                    }
                                } else {
                                    if (footView != null && lvBlackList.getRefreshableView().getFooterViewsCount() > 0) {
                                        lvBlackList.getRefreshableView().removeFooterView(footView);
                                    }
                                }
                            } else {
                                if (footView != null && lvBlackList.getRefreshableView().getFooterViewsCount() > 0) {
                                    lvBlackList.getRefreshableView().removeFooterView(footView);
                                }
                            }
                        } else if (obj.has("code") && obj.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(BlackListActivity.this, userInfoBean, objectListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (lvBlackList != null) {
                            // Stops the refresh spinner whatever the outcome of the reply.
                            lvBlackList.onRefreshComplete();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // A failed request only ends the refresh animation. The list and page stay as they
            // were.
            if (lvBlackList != null) {
                lvBlackList.onRefreshComplete();
            }
        }
    };

    /**
     * The adapter is created once, around listBlack. Later calls hand it the same list through
     * setDatas.
     */
    private void initAdapter(){
        if(adapter == null){
            adapter = new CommonAdapter<BlackListModel>(context,listBlack,R.layout.item_black_list) {
                @Override
                public void convert(final ViewHolder holder, BlackListModel blackListModel, final int position) {
                    holder.setText(R.id.tv_black_name,blackListModel.getUsername());
                    holder.setText(R.id.tv_black_content,"ID:"+blackListModel.getAnchorId());

                    holder.setGrade(R.id.gvl_black_grade, blackListModel.getRank());
                    holder.setGender(R.id.iv_black_gender, blackListModel.getGender());
                    holder.setMember(R.id.iv_black_vipRank, blackListModel.getMember());
                    holder.setImageByUrl(DBApplication.getInstance(), R.id.iv_item_black_head, blackListModel.getHeadimg());
                    holder.setOnClickListener(R.id.btn_item_black_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((SwipeMenuLayout)holder.getConvertView()).quickClose();
                            // position is the adapter index, so it maps directly into listBlack
                            // with no header offset.
                            delBlackUser(listBlack.get(position).getBlack_user_id());
                        }
                    });
                }
            };
            lvBlackList.setAdapter(adapter);
        }else{
            adapter.setDatas(listBlack);
        }
    }

    private void initEvent() {
        // Pulling down resets page for a full reload. Pulling up asks for the current page, which
        // the last list reply has already advanced.
        lvBlackList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });

        lvBlackList.getRefreshableView().setOnItemLongClickListener((parent, view, position, id) -> {
            // This position counts the list header, so the first data row is 1.
            pressedPosition = position;
            // The dialog and its item listener are built on the first long press and reused
            // afterwards; the listener reads the row of the latest long press.
            if (operationDialog == null) {
                operationDialog = new ReportUserDialog(BlackListActivity.this, new String[]{"移除黑名单", "取消"}).builder();
                operationDialog.getListView().setOnItemClickListener((parent1, view1, which, id1) -> {
                    // The last item (取消 in the two-item array) only closes the dialog.
                    if (which == operationDialog.getData().length - 1) {
                        operationDialog.dismiss();
                        return;
                    }
                    if (which == 0) {
                        if (listBlack != null && listBlack.size() >= pressedPosition) {
                            // Subtracting 1 removes the header offset. For example, a long press
                            // on position 1 deletes listBlack index 0.
                            delBlackUser(listBlack.get(pressedPosition - 1).getBlack_user_id());
                        }
                    }
                    operationDialog.dismiss();
                });
            }
            operationDialog.show();
            // Returning false leaves the long click unconsumed by this listener.
            return false;
        }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics SDK can record this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
