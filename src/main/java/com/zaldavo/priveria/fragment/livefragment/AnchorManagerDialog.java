/*
 * Builds a full-width action sheet at the bottom of the screen that lets the current user report,
 * promote or demote, mute or unmute, and kick out another user in a live room. The caller passes
 * the room, the target user and the target's current mute and manager flags. The caller must then
 * call builder() before show() or dismiss(), since builder() creates the Dialog, finds the rows
 * and attaches the listeners. Each row sends one request through CallServerUtil with the shared
 * objectHttpListener. On a successful reply that listener flips is_live_mgr or is_forbid and
 * relabels the row, so a later tap sends the opposite request.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.T;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

public class AnchorManagerDialog {
    private Dialog dialog;
    private View view;
    private Context mContext;
    private LinearLayout report, manager, forbid, kick_out;
    private TextView cancel, manager_txt, forbid_txt;
    private UserInfoBean userInfoBean;
    private String live_id;
    private String user_id;
    private String anchorId;
    /**
     * Current mute state of the target. False labels the row for muting and true for unmuting, and
     * the matching success replies flip it.
     */
    private boolean is_forbid;
    /**
     * Manager flag as a string: exactly "0" (compared case-insensitively) means not a manager, and
     * any other value, such as "1", counts as a manager. It must be non-null unless userIsManager
     * is true, because equalsIgnoreCase is called on it.
     */
    private String is_live_mgr;

    /**
     * When true, the manager row is hidden and its label is never set.
     */
    private boolean userIsManager;


    public AnchorManagerDialog(Context c, String live_id, String user_id, String anchorId, boolean is_forbid, String is_live_mgr, boolean userIsManager) {
        this.mContext = c;
        this.live_id = live_id;
        this.user_id = user_id;
        this.anchorId = anchorId;
        this.is_forbid = is_forbid;
        this.is_live_mgr = is_live_mgr;
        this.userIsManager = userIsManager;
    }

    /**
     * Returns this so a caller can chain construction, builder() and show().
     */
    public AnchorManagerDialog builder() {
        //获取Dialog布局
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        view = LayoutInflater.from(mContext).inflate(R.layout.activity_anchor_manager, null);
        // Both the view's minimum width and the window width are set to the display width. With
        // bottom gravity and zero offsets, the sheet spans the bottom edge of the screen.
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = display.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);

        // Loaded once here and passed to every request that the listeners send later.
        userInfoBean = MyShareperference.getUserInfo(mContext);

        // initViews must run before initEvent, because initEvent attaches listeners to the fields
        // that initViews looks up. In the reverse order those fields would still be null.
        initViews(view);
        initEvent();
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void initViews(View v) {
        report = (LinearLayout) v.findViewById(R.id.report);
        manager = (LinearLayout) v.findViewById(R.id.manager);
        forbid = (LinearLayout) v.findViewById(R.id.forbid);
        kick_out = (LinearLayout) v.findViewById(R.id.kick_out);
        cancel = (TextView) v.findViewById(R.id.cancel);
        manager_txt = (TextView) v.findViewById(R.id.manager_txt);
        forbid_txt = (TextView) v.findViewById(R.id.forbid_txt);

//        禁言
        setForbidImage();

        if (userIsManager) {
            manager.setVisibility(View.GONE);
        } else {
            setIsLiveMgr();
        }

    }

    private void setForbidImage() {
//        禁言
        if (!is_forbid) {
            forbid_txt.setText("禁言");
        } else {
            forbid_txt.setText("取消禁言");
        }
    }

    private void setIsLiveMgr() {
//        管理员与取消管理员
        if (is_live_mgr.equalsIgnoreCase("0")) {
            manager_txt.setText("设为管理");
        } else {
            manager_txt.setText("取消管理");
        }
    }


    private void initEvent() {

        report.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The local dialog shadows the field, so here and in onItemClick it refers to the
                // report dialog. This sheet stays open.
                final ReportUserDialog dialog = new ReportUserDialog(mContext, values).builder();
                dialog.show();
                dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The last item counts as cancel. With the six values below, position 5
                        // closes the report dialog without a request, while positions 0 through 4
                        // send that text as the reason.
                        if (position == dialog.getData().length - 1) {
                            dialog.dismiss();
                            return;
                        }
                        String reason = dialog.getData()[position];
                        CallServerUtil.reportUser((Activity) mContext, userInfoBean, live_id, user_id, reason, objectHttpListener);
                        dialog.dismiss();
                    }
                });
            }
        });

        manager.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Uses the same test as setIsLiveMgr, so the request always matches the label
                // currently shown.
                if (is_live_mgr.equalsIgnoreCase("0")) {
                    CallServerUtil.addUserToLiveMgr((Activity) mContext, userInfoBean, user_id, objectHttpListener);
                } else {
                    CallServerUtil.deleteUserToLiveMgr((Activity) mContext, userInfoBean, user_id, objectHttpListener);
                }
            }
        });

        // Unlike report and manager, mute and kick use a plain click listener, so every tap sends
        // its own request.
        forbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!is_forbid) {
                    CallServerUtil.forbidUser((Activity) mContext, userInfoBean, user_id, live_id, objectHttpListener);
                } else {
                    CallServerUtil.deleteUserToBlack((Activity) mContext, userInfoBean, user_id, live_id, objectHttpListener);
                }
            }
        });

        kick_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallServerUtil.KickOut((Activity) mContext, userInfoBean, user_id, live_id, objectHttpListener);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnchorManagerDialog.this.dialog.dismiss();
            }
        });


    }

    /**
     * Reasons offered in the report dialog. The final entry must stay last, because the item
     * handler treats the last position as cancel rather than a reason.
     */
    private String[] values = new String[]{"垃圾广告", "恶意谩骂", "淫秽色情", "反动政治", "屏蔽（悄悄话）", "取消"};


    /**
     * Shared by every request. The what code identifies which reply has arrived, and each case
     * updates only its own flag and label. Field initializers run at construction, so this
     * listener exists before any click.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject object = response.get();
            // Any exception in the switch, such as a failure reply without msg (getString throws
            // JSONException) or a null body, is caught and ignored. In that case nothing is shown
            // and no state changes.
            try {
                switch (what) {
                    // 举报
                    case 113:
                        // Because && binds tighter than ||, success means status equals "success",
                        // or independently code equals 0. For example, {"code":0} passes even
                        // without a status key, and {"status":"fail","code":0} also passes.
                        if (object.has("status") && object.getString("status").equals("success") || object.has("code") && object.getInt("code") == 0) {
                            T.show(mContext, "举报成功", 0);
                        } else {
                            T.show(mContext, object.getString("msg"), 0);
                        }
                        break;
                    // 设为管理
                    case 132:
                        if (object.has("status") && object.getString("status").equals("success") || object.has("code") && object.getInt("code") == 0) {
                            T.show(mContext, "设置成功", 0);
                            // Setting the flag and relabeling makes the next tap on the manager
                            // row send the removal request instead of the add request.
                            AnchorManagerDialog.this.is_live_mgr = "1";
                            setIsLiveMgr();
                        } else {
                            T.show(mContext, object.getString("msg"), 0);
                        }
                        break;
                    // 取消管理
                    case 133:
                        if (object.has("status") && object.getString("status").equals("success") || object.has("code") && object.getInt("code") == 0) {
                            T.show(mContext, "取消设置成功", 0);
                            // Resetting to "0" restores the label for adding and the add request
                            // for the next tap.
                            AnchorManagerDialog.this.is_live_mgr = "0";
                            setIsLiveMgr();
                        } else {
                            T.show(mContext, object.getString("msg"), 0);
                        }
                        break;
                    // 禁言
                    case 114:
                        if (object.has("status") && object.getString("status").equals("success") || object.has("code") && object.getInt("code") == 0) {
                            T.show(mContext, "禁言成功", 0);
                            // After a successful mute, the row offers unmuting, and the next tap
                            // calls deleteUserToBlack.
                            AnchorManagerDialog.this.is_forbid = true;
                            setForbidImage();
                        } else {
                            T.show(mContext, object.getString("msg"), 0);
                        }
                        break;
                    // 取消禁言
                    case 130:
                        if (object.has("status") && object.getString("status").equals("success") || object.has("code") && object.getInt("code") == 0) {
                            T.show(mContext, "取消禁言成功", 0);
                            // After a successful unmute, the flag returns to false, so the next
                            // tap calls forbidUser again.
                            AnchorManagerDialog.this.is_forbid = false;
                            setForbidImage();
                        } else {
                            T.show(mContext, object.getString("msg"), 0);
                        }
                        break;
                    // 踢出
                    case 115:
                        if (object.has("status") && object.getString("status").equals("success") || object.has("code") && object.getInt("code") == 0) {
                            T.show(mContext, "操作成功", 0);
                        } else {
                            T.show(mContext, object.getString("msg"), 0);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };
}
