/*
 * A bottom-anchored dialog that lists the comments of one trend in pages and lets the signed-in
 * user post a comment, reply to one, or delete one. onCreate builds the views, wires the listeners
 * and requests page 0. Every network call (list, add, reply, delete, re-login) reports to the
 * single objectListener, which branches on the request code. The paging cursor (commentPageIndex,
 * lastCid), the reply target (replyComment, replyCid) and the pending delete position are shared
 * between the click handlers and that listener. Every change to the count is posted on EventBus so
 * other screens can adjust their own totals.
 */
package com.zaldavo.priveria.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.CommentAdapter;
import com.zaldavo.priveria.event.RefreshVideoDetailEvent;
import com.zaldavo.priveria.fragment.livefragment.ReportUserDialog;
import com.zaldavo.priveria.model.TrendCommentModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.JsonHelper;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.ToastUtil;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentDialogFragment extends Dialog {
    private Activity mActivity;
    private View view;
    private PullToRefreshListView comment_recy;
    private Dialog dialog;
    private Display display;
    private EditText comment_edt;
    private CommentAdapter mCommentAdapter;
    private ImageView close_img;
    private ImageView comment_img_bg;
    private TextView send_btn_txt;
    /**
     * Set to true when a page comes back shorter than pageSize and cleared when the reply branch
     * reloads the list.
     */
    private boolean lastPage;
    /**
     * Zero-based page requested next; pull-down resets it to 0 and pull-up adds 1.
     */
    private int commentPageIndex;
    /**
     * cid of the last comment received, sent with the next page request as a cursor; 0 means start
     * from the top.
     */
    private long lastCid;
    private long trendId;
    /**
     * Comment being answered; only read while replyComment is true, and reset to 0 by
     * hideKeyboard.
     */
    private long replyCid;
    private boolean replyComment;
    private CharSequence defaultHint;

    private boolean isFromVideoDetail;

    private TextView total_comment_num_txt;
    /**
     * Local comment total shown in the header, adjusted by +1 or -1 after each successful add,
     * reply or delete.
     */
    private int mCommentNums;
    private LinearLayout noCommentsDataLayout;
    private LinearLayout edt_bg_layout;

    private ReportUserDialog operationDialog;
    /**
     * Action-sheet entries for the delete dialog; the last entry is treated as cancel by its
     * index, not by its text.
     */
    private String[] operationValues = {"删除", "取消",};
    /**
     * Adapter position waiting for a delete response; -1 means none is pending.
     */
    private int deleteCommentPos = -1;

    public CommentDialogFragment(Activity context, long videoId, int commentNums, boolean isFromVideoDetail) {
        // Opened from the video detail screen, the dialog uses the no-background style; otherwise
        // it uses the action-sheet style.
        super(context, isFromVideoDetail ? R.style.NoBackgroudDialogStyle : R.style.ActionSheetDialogStyle);
        this.isFromVideoDetail = isFromVideoDetail;
        mActivity = context;
        trendId = videoId;
        mCommentNums = commentNums;
    }

    /**
     * Handles taps from adapter rows: uiType 1 asks to delete, uiType 2 starts a reply.
     */
    private CommentAdapter.OnClickEvent onClickEvent = new CommentAdapter.OnClickEvent() {
        @Override
        public void onClick(int type, int uiType, long cid, long userId, String userName) {
            // Nothing happens while the user must first sign in.
            if (!StaticConstantClass.needShowLoginDialog(mActivity)) {
                if (uiType == 1) {//删除评论
                    if (StaticConstantClass.userInfoBean != null &&
                            (userId == StaticConstantClass.userInfoBean.getUser_id() || userId == StaticConstantClass.userInfoBean.getUser_id())) {
                        // The adapter's first argument is passed on as the list position that the
                        // delete response later removes; the final 1 selects the delete-comment
                        // request.
                        showDeleteDialog(type, cid, 1);
                    }
                } else if (uiType == 2) {//回复评论
                    // Puts the send button into reply mode; the flag stays set until hideKeyboard
                    // clears it after a response.
                    replyComment = true;
                    replyCid = cid;
                    comment_edt.setHint("回复" + userName + ":");
                    showKeyboard();
                }
            }
        }
    };

    /**
     * Order matters: the views must exist before the listeners are attached, and the first load
     * runs with the defaults page 0 and lastCid 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        // Pan mode is set on the host Activity's window, not on this dialog's window.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
        initEvent();
        getCommentListData();
    }

    private void initView() {
        noCommentsDataLayout = findViewById(R.id.noCommentsData);
        send_btn_txt = findViewById(R.id.send_btn_txt);
        edt_bg_layout = findViewById(R.id.edt_bg_layout);

        close_img = findViewById(R.id.close_img);
        comment_edt = findViewById(R.id.comment_edt);
        // The hint is saved so hideKeyboard can restore it after a reply hint such as "回复name:"
        // has replaced it.
        defaultHint = comment_edt.getHint();
        total_comment_num_txt = findViewById(R.id.total_comment_num_txt);
        comment_img_bg = findViewById(R.id.comment_img_bg);
        comment_recy = findViewById(R.id.comment_recy);
        mCommentAdapter = new CommentAdapter(isFromVideoDetail, onClickEvent);
        comment_recy.getRefreshableView().setDivider(null);
        comment_recy.getRefreshableView().setAdapter(mCommentAdapter);
        // Both pull directions start enabled; the list branch switches to start-only once the last
        // page arrives.
        comment_recy.setMode(PullToRefreshBase.Mode.BOTH);
        total_comment_num_txt.setText("评论(" + mCommentNums + ")");
        if (isFromVideoDetail) {
            comment_img_bg.setImageResource(R.drawable.comment_dialog_bg);
            edt_bg_layout.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
        } else {
            comment_img_bg.setImageResource(R.drawable.comment_dialog_white_bg);
            edt_bg_layout.setBackgroundColor(mActivity.getResources().getColor(R.color.cE8E8E8));
        }
    }

    private void initEvent() {
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Pull-down resets the cursor and reloads from the top; pull-up requests the next page
        // using the lastCid kept from the previous response.
        comment_recy.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                commentPageIndex = 0;
                lastCid = 0;
                getCommentListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // There is no lastPage check here; pull-up is stopped instead by the mode being
                // set to PULL_FROM_START.
                commentPageIndex += 1;
                getCommentListData();
            }
        });

        comment_recy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // NoDoubleClickListener filters repeated taps, so one tap sends one request.
        send_btn_txt.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (!StaticConstantClass.needShowLoginDialog(mActivity)) {
                    // Input that is only whitespace counts as empty and sends nothing.
                    if (comment_edt.getText().toString().trim().length() == 0) {
                        ToastUtil.showShort("请输入评论内容!");
                    } else {
                        String commentContent = comment_edt.getText().toString().trim();
                        //发起评论
                        if (!replyComment) {
                            // A new comment is addressed by trendId, whereas a reply is addressed
                            // by replyCid.
                            CallServerUtil.AddTrendComment(mActivity, StaticConstantClass.userInfoBean, String.valueOf(trendId), commentContent, objectListener);
                        } else {//回复评论
                            CallServerUtil.ReplyTrendComment(mActivity, StaticConstantClass.userInfoBean, String.valueOf(replyCid), commentContent, objectListener);//新增评论回复
                        }
                    }
                }
            }
        });

        noCommentsDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
    }

    /**
     * Also called when the empty-list placeholder is tapped, so the user can write the first
     * comment.
     */
    public void showKeyboard() {
        // 文本框获得焦点
        if (comment_edt != null) {
            comment_edt.setFocusable(true);
            comment_edt.setFocusableInTouchMode(true);
            comment_edt.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // showSoftInput opens the keyboard for the comment input whatever its current state.
        imm.showSoftInput(comment_edt, 0);
    }

    /**
     * Apart from hiding the keyboard, this leaves reply mode, so every response that calls it
     * returns the send button to plain commenting.
     */
    public void hideKeyboard() {
        replyComment = false;
        replyCid = 0;
        comment_edt.setHint(defaultHint);
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The window token is taken from the comment input.
        imm.hideSoftInputFromWindow(comment_edt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * The list item picked decides the action: the last entry only closes the sheet, any other
     * entry sends a delete request when type is 1.
     */
    private void showDeleteDialog(int postion, long cid, int type) {
        operationDialog = new ReportUserDialog(mActivity, operationValues).builder();
        operationDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With two entries, index 1 is the last and closes the sheet without sending a
                // request.
                if (position == operationDialog.getData().length - 1) {
                    if (operationDialog != null) {
                        operationDialog.dismiss();
                    }
                    return;
                }
                if (type == 1) {//删除评论
                    // The position is kept in a field because the delete response arrives later
                    // and has to remove the right row.
                    deleteCommentPos = postion;
                    CallServerUtil.DeleteComment(mActivity, StaticConstantClass.userInfoBean, postion, cid, objectListener);
                }
                if (operationDialog != null) {
                    operationDialog.dismiss();
                }
            }
        });
        if (operationDialog != null) {
            operationDialog.show();
        }
    }

    private void getCommentListData() {
        CallServerUtil.GetTrendCommentList(mActivity, StaticConstantClass.userInfoBean, String.valueOf(trendId), commentPageIndex, lastCid, objectListener);
    }

    /**
     * One listener serves every request in this dialog, and the re-login call passes it on too, so
     * each response lands in the matching branch below.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject result = response.get();
            switch (what) {
                case 500:
                    // The refresh spinner is stopped before parsing, so it ends even when the body
                    // shows an error or parsing throws.
                    if (comment_recy != null) {
                        comment_recy.onRefreshComplete();
                    }
                    try {
                        // A response counts as successful only when it has status "success" (any
                        // case) and code 0; the other branches below handle the rest.
                        if (result.has("status") && result.getString("status").equalsIgnoreCase("success") && result.has("code") && result.getInt("code") == 0) {
                            JSONObject data = result.getJSONObject("data");
                            if (data != null) {
                                int pageSize = data.getInt("pageSize");
                                JSONArray commentsList = data.getJSONArray("comments");
                                if (commentsList != null && commentsList.length() > 0) {
                                    List<TrendCommentModel> getCommentList = JSON.parseArray(commentsList.toString(), TrendCommentModel.class);
                                    if (getCommentList != null && getCommentList.size() > 0) {
                                        // A page-0 result replaces the list instead of adding to
                                        // it, and pull-up is re-enabled in case an earlier last
                                        // page had turned it off.
                                        if (commentPageIndex == 0) {
                                            noCommentsDataLayout.setVisibility(View.GONE);
                                            comment_recy.setMode(PullToRefreshBase.Mode.BOTH);
                                            mCommentAdapter.clearAllData();
                                        }
                                        // A short page marks the end: with pageSize 20 and 7
                                        // comments returned, lastPage becomes true and pull-up is
                                        // turned off.
                                        if (getCommentList.size() < pageSize) {
                                            lastPage = true;
                                            comment_recy.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                        }
                                        // The cid of the last item becomes the cursor for the next
                                        // pull-up.
                                        lastCid = getCommentList.get(getCommentList.size() - 1).cid;
                                        mCommentAdapter.setCommentData(getCommentList);
                                    }
                                } else {
                                    // An empty page 0 shows the placeholder; an empty later page
                                    // leaves the list and the pull mode as they are.
                                    if (commentPageIndex == 0) {
                                        noCommentsDataLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else if (result.has("code") && result.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // On an expired login the session is renewed, and the result reports
                            // back to this same listener.
                            MyShareperference.loginAgain(mActivity, StaticConstantClass.userInfoBean, objectListener);
                        } else if (result.has("code") && result.getInt("code") == 1 && result.has("msg") && result.getString("msg").length() > 0) {
                            // Code 1 with a non-empty msg shows that server text to the user.
                            T.show(mActivity, result.getString("msg"), 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 601:
                    // Reply mode is cleared first, so it ends whatever the result turns out to be.
                    hideKeyboard();
                    try {
                        if (result.has("status") && result.getString("status").equalsIgnoreCase("success") && result.has("code") && result.getInt("code") == 0) {
                            MobclickAgent.onEvent(mActivity, "100211");
                            MobclickAgent.onEvent(mActivity, "210031");
                            comment_edt.setText("");

                            // The placeholder is hidden before the new comment is added, because
                            // the list is about to stop being empty.
                            if (mCommentAdapter.getCount() == 0) {
                                noCommentsDataLayout.setVisibility(View.GONE);
                            }
                            // The new comment comes back in the response's data object and is
                            // added locally, without reloading the list.
                            TrendCommentModel newAddComment = JsonHelper.fromJsonToJava(result.getJSONObject("data"), TrendCommentModel.class);
                            if (newAddComment != null) {
                                mCommentAdapter.addOneCommentData(newAddComment);
                            }
                            hideKeyboard();
                            mCommentNums++;
                            total_comment_num_txt.setText("评论(" + mCommentNums + ")");
                            // Posts addnums 1 with the trendId so listening screens can update
                            // their own counts.
                            RefreshVideoDetailEvent msgEvent = new RefreshVideoDetailEvent();
                            msgEvent.trendId = trendId;
                            msgEvent.addnums = 1;
                            EventBus.getDefault().post(msgEvent);

                        } else if (result.has("code") && result.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(mActivity, StaticConstantClass.userInfoBean, objectListener);
                        } else if (result.has("code") && result.getInt("code") == 1 && result.has("msg") && result.getString("msg").length() > 0) {
                            T.show(mActivity, result.getString("msg"), 1);
                        }
                    } catch (JSONException e) {
                        hideKeyboard();
                        e.printStackTrace();
                    } catch (Exception e) {
                        hideKeyboard();
                        e.printStackTrace();
                    }
                    break;
                case 333:
                    hideKeyboard();
                    try {
                        if (result.has("status") && result.getString("status").equalsIgnoreCase("success") && result.has("code") && result.getInt("code") == 0) {
                            // Removes the row saved by showDeleteDialog, then marks no delete as
                            // pending.
                            mCommentAdapter.deleteOneCommentData(deleteCommentPos);
                            deleteCommentPos = -1;
                            // Deleting the only comment brings the empty placeholder back.
                            if (mCommentAdapter.getCount() == 0) {
                                noCommentsDataLayout.setVisibility(View.VISIBLE);
                            }
                            mCommentNums--;
                            total_comment_num_txt.setText("评论(" + mCommentNums + ")");
                            RefreshVideoDetailEvent msgEvent = new RefreshVideoDetailEvent();
                            msgEvent.trendId = trendId;
                            msgEvent.addnums = -1;
                            EventBus.getDefault().post(msgEvent);

                        } else if (result.has("code") && result.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(mActivity, StaticConstantClass.userInfoBean, objectListener);
                        } else if (result.has("code") && result.getInt("code") == 1 && result.has("msg") && result.getString("msg").length() > 0) {
                            T.show(mActivity, result.getString("msg"), 1);
                        }
                    } catch (JSONException e) {
                        hideKeyboard();
                        e.printStackTrace();
                    }
                    break;
                // Here the keyboard is hidden only on success, so a failed reply keeps the typed
                // text and the reply target.
                case 606:
                    try {
                        if (result.has("status") && result.getString("status").equalsIgnoreCase("success") && result.has("code") && result.getInt("code") == 0) {
                            MobclickAgent.onEvent(mActivity, "210031");
                            comment_edt.setText("");
                            hideKeyboard();
                            // 回复成功后从第一页重新加载评论列表
                            commentPageIndex = 0;
                            lastPage = false;
                            lastCid = 0;
                            // The reload goes through the same listener, and with page 0 the list
                            // branch clears the adapter before filling it, so the new reply
                            // appears in its thread.
                            CallServerUtil.GetTrendCommentList(mActivity, StaticConstantClass.userInfoBean, String.valueOf(trendId), commentPageIndex, lastCid, objectListener);
                            mCommentNums++;
                            total_comment_num_txt.setText("评论(" + mCommentNums + ")");
                            RefreshVideoDetailEvent msgEvent = new RefreshVideoDetailEvent();
                            msgEvent.trendId = trendId;
                            msgEvent.addnums = 1;
                            EventBus.getDefault().post(msgEvent);

                        } else if (result.has("code") && result.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            MyShareperference.loginAgain(mActivity, StaticConstantClass.userInfoBean, objectListener);
                        } else if (result.has("code") && result.getInt("code") == 1 && result.has("msg") && result.getString("msg").length() > 0) {
                            T.show(mActivity, result.getString("msg"), 1);
                        }
                    } catch (Exception e) {
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Any failed request leaves reply mode and stops the refresh spinner, so a pull
            // gesture never stays pending.
            hideKeyboard();
            if (comment_recy != null) {
                comment_recy.onRefreshComplete();
            }
        }
    };

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Window attributes are set after super.show(), so they apply to the shown window; removing
     * the decor padding lets MATCH_PARENT reach both screen edges while gravity pins the dialog to
     * the bottom.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }
}
