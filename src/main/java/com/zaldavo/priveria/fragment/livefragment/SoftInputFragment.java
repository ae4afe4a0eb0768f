/*
 * Shows a full-width dialog pinned to the bottom of the screen, where the user types a live-room
 * message and sends it either as plain chat or, with the checkbox ticked, as a bullet message.
 * Both kinds are emitted on the shared socket in StaticConstantClass. The draft text and checkbox
 * state are saved to preferences on each keystroke, cancel, dismiss and send, and restored when
 * the dialog is built, so reopening resumes the draft. Free-bullet counts live in static fields of
 * StaticConstantClass; a server request fills them through objectHttpListener, and a posted
 * BulletResultSussessEvent re-reads them to refresh the hint. Sending and the emoji button report
 * back through getTargetFragment().onActivityResult, so the caller must set a target fragment.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.LiveRoomSendGiftBeen;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.event.BulletResultSussessEvent;
import com.zaldavo.priveria.event.CgDissmissEvent;
import com.zaldavo.priveria.listern.DialogOPenListener;
import com.zaldavo.priveria.model.ChatStatusModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftInputFragment extends DialogFragment {

    private View view;
    private Display display;
    private Dialog dialog;
    private LinearLayout openKeyBoard;
    private EditText  editText;
    private ImageView softImage;
    private TextView  sendBtn;
    /**
     * Ticked means bullet mode; the hint, the socket event name and the saved state all follow
     * this box.
     */
    private CheckBox  bullertSwitch;    //勾选条件按钮
    /**
     * Optional callback; onDismiss calls it with 6 when one is set.
     */
    private DialogOPenListener mDialogOpenListener;

    /**
     * When true, the checkbox is hidden and forced unchecked after the draft is restored, so only
     * plain chat can be sent.
     */
    private boolean isLive = false;
    private UserInfoBean userInfoBean;
    /**
     * Handles both the bullet-count request and the re-login request, choosing the branch by the
     * request code in what.
     */
    private HttpListener<org.json.JSONObject> objectHttpListener = new HttpListener<org.json.JSONObject>() {
        @Override
        public void onSucceed(int what, Response<org.json.JSONObject> response) {
            org.json.JSONObject backJson=response.get();
            switch (what) {
                case 280://弹幕次数
                    try {
                        // A response counts as successful only when status is "success" and code
                        // is 0; other responses fall through to the re-login or error branches.
                        if (backJson.getString("status").equals("success") && backJson.getInt("code") == 0) {        //请求成功
                            if (backJson.has("data")) {
                                JSONObject jsonData = backJson.optJSONObject("data");
                                if (jsonData != null) {
                                    if (jsonData.has("num")) {
                                        // These counters are static and shared, so other screens
                                        // reading StaticConstantClass see the same values.
                                        StaticConstantClass.bullertOverCount = jsonData.getInt("num");
                                    }
                                    if (jsonData.has("total")) {
                                        StaticConstantClass.bullertAllCount = jsonData.getInt("total");
                                    }

                                    if (bullertSwitch.isChecked()) {
                                        // The free hint is shown only when num is positive and
                                        // total is at least num. For example, num 3 and total 5
                                        // give "（3/5）", while num 0 or num 6 with total 5 give the
                                        // paid hint.
                                        if (StaticConstantClass.bullertOverCount > 0 && StaticConstantClass.bullertAllCount >= StaticConstantClass.bullertOverCount) {
                                            editText.setHint("免费弹幕（" + StaticConstantClass.bullertOverCount + "/" + StaticConstantClass.bullertAllCount + "）");
                                        } else {
                                            editText.setHint("弹幕10逗米/条");
                                        }

                                    } else {
                                        editText.setHint("和大家说点什么");
                                    }
                                }
                            }
                        } else if (backJson.has("code") && backJson.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // Re-login is started with this same listener; case 1111 is the branch
                            // that stores a returned user_token and chat_key.
                            MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1111:
                    try {
                        if (backJson.has("code") && backJson.optString("status").equals("success") && backJson.getInt("code")==0) {
                            MyShareperference.updateUserToken(getActivity(), backJson.getString("user_token"), backJson.getString("chat_key"));
                            // Reloads the cached user so that later count requests, which send
                            // userInfoBean, carry the new token.
                            userInfoBean = MyShareperference.getUserInfo(getContext());
                        }else {
                            // Code 1 shows the server's msg text; the two codes checked next clear
                            // the login through StaticConstantClass instead.
                            if (backJson.has("code") && backJson.getInt("code")==1) {
                                T.show(getContext(),backJson.getString("msg"),1);
                            }
                            else if(backJson.has("code") && (backJson.getInt("code")==BaseDT.Code_TEL_Not_Available || backJson.getInt("code")==BaseDT.Code_Password_Invalid)){
                                StaticConstantClass.clearLoginToLogin(getActivity(),userInfoBean,backJson);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // Failures are ignored, so the counters and the current hint stay as they were.
        @Override
        public void onFailed(int what, Response<org.json.JSONObject> response) {

        }
    };

    /**
     * isLive travels in the arguments Bundle so the fragment framework can restore it when the
     * fragment is recreated; onCreateDialog reads it back.
     */
    public static SoftInputFragment newInstance(boolean isLive) {
        SoftInputFragment softInputFragment = new SoftInputFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLive", isLive);
        softInputFragment.setArguments(bundle);
        return softInputFragment;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so onMessageEvent receives events only
        // while the fragment is started.
        EventBus.getDefault().register(this);   //注册
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this); //取消注册
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout params are replaced by the dialog window's
        // attributes set below.
        view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_soft_input, null);
        WindowManager windowManager = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.BOTTOM);
        // A zero dim amount leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0.0f;
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // Stretches the window to the full display width, and the bottom gravity above pins it to
        // the screen's lower edge.
        lp.width = display.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);


        // isLive must be read before initViews, which uses it to hide and clear the checkbox.
        if (getArguments() != null) {
            isLive = getArguments().getBoolean("isLive", false);
        }
        MyShareperference.saveQuickChatStatus(getContext(),true);
        // Loaded before initViews because initViews sends the bullet-count request with this user.
        userInfoBean = MyShareperference.getUserInfo(getContext());
        // initViews must come first: initEvent attaches listeners to the views that initViews
        // looks up.
        initViews();
        initEvent();
        return dialog;

    }

    /**
     * 在主线程接收处理事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        // The hint is refreshed from the shared counters after a successful bullet. With the
        // checkbox unticked, the plain chat hint is kept.
        if (event instanceof BulletResultSussessEvent) { //更新弹幕提示
            if (!bullertSwitch.isChecked()) {
                editText.setHint("和大家说点什么");
            } else if (StaticConstantClass.bullertOverCount>0 && StaticConstantClass.bullertAllCount >= StaticConstantClass.bullertOverCount) {
                editText.setHint("免费弹幕（" + StaticConstantClass.bullertOverCount + "/" + StaticConstantClass.bullertAllCount + "）");
            } else{
                editText.setHint("弹幕10逗米/条");
            }
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Saves the checkbox state and trimmed draft when the user cancels by tapping outside or
        // pressing back.
        MyShareperference.saveChatStatusInfo(DBApplication.getInstance(), bullertSwitch.isChecked(), editText.getText().toString().trim());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs only when dismiss is called on the fragment. The emoji button calls
        // dialog.dismiss() directly, which skips this, so that handler saves the state itself.
        MyShareperference.saveChatStatusInfo(DBApplication.getInstance(), bullertSwitch.isChecked(), editText.getText().toString().trim());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on device models whose name contains the checked string. Elsewhere the keyboard
        // is toggled after 100 ms, and getActivity is checked again inside the runnable because
        // the fragment may be detached during the delay.
        if (!Build.MODEL.contains("Nexus")) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is
                        // showing.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                }
            }, 100);
        }
    }

    private void initViews() {
        openKeyBoard = (LinearLayout) view.findViewById(R.id.openKeyBoard);

        editText = (EditText) view.findViewById(R.id.etInput);
        softImage = (ImageView) view.findViewById(R.id.softImage);
        sendBtn = (TextView) view.findViewById(R.id.sendInput);
        bullertSwitch = (CheckBox) view.findViewById(R.id.checkbox);
        if(isLive){
            bullertSwitch.setVisibility(View.GONE);
        }
        editText.setCursorVisible(true);// 设置输入框中的光标可见
        editText.setFocusable(true);// 可获取焦点
        // Focus is requested here so the input field is the focused view when onResume toggles the
        // keyboard.
        editText.requestFocus();//获取焦点

        ChatStatusModel chatModel = MyShareperference.getChatStatusInfo(DBApplication.getInstance());

        if (chatModel != null) {
            // Restores the saved draft and puts the cursor at its end; the saved checkbox state is
            // applied just after.
            editText.setText(chatModel.inputString);
            editText.setSelection(chatModel.inputString.length());
            bullertSwitch.setChecked(chatModel.selected);
        }
        if(isLive){
            // Applied after the restore so a saved ticked state cannot turn bullet mode on in live
            // mode.
            bullertSwitch.setChecked(false);
        }
        // 请求获取免费弹幕次数
        CallServerUtil.getBullertCount(getActivity(), userInfoBean, objectHttpListener);

    }

    private void initEvent() {
        //勾选弹幕条件
        bullertSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "100081");
                if (bullertSwitch.isChecked()) {
                    // The new checkbox state is saved at once, so a cancel or dismiss right after
                    // keeps it.
                    MyShareperference.saveChatStatusInfo(DBApplication.getInstance(), true, editText.getText().toString().trim());
                    // When the cached counts already allow a free bullet, the hint is set without
                    // a request. Otherwise a request is sent if a token exists, and only a user
                    // without a token gets the paid hint straight away.
                    if (StaticConstantClass.bullertOverCount >0 && StaticConstantClass.bullertAllCount >= StaticConstantClass.bullertOverCount) {
                        editText.setHint("免费弹幕（" + StaticConstantClass.bullertOverCount + "/" + StaticConstantClass.bullertAllCount + "）");
                    } else  {
                        if(userInfoBean != null && userInfoBean.getUser_token() != null) {
                            // 请求获取免费弹幕次数
                            CallServerUtil.getBullertCount(getActivity(), userInfoBean, objectHttpListener);
                        } else {
                            editText.setHint("弹幕10逗米/条");
                        }
                    }
                } else {
                    MyShareperference.saveChatStatusInfo(DBApplication.getInstance(), false, editText.getText().toString().trim());
                    editText.setHint("和大家说点什么");

                }
            }
        });
        sendBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Blank or whitespace-only input is ignored, so nothing is sent and the dialog
                // stays as it is.
                if (editText.getText().toString().trim().length() > 0) {
                    MobclickAgent.onEvent(getActivity(), "210005");
                    // A LiveRoomSendGiftBeen event is posted before either kind of message is
                    // sent.
                    EventBus.getDefault().post(new LiveRoomSendGiftBeen());
                    // Newlines are stripped before the content is read, so the message goes out as
                    // a single line.
                    editText.setText(editText.getText().toString().replace("\n", ""));
                    try {
                        if (!bullertSwitch.isChecked()) { //普通聊天
                            JSONObject object = new JSONObject();
                            object.put("content", editText.getText().toString().trim());
                            // With no socket client the message is not emitted, yet the input is
                            // still cleared and the target fragment is still notified.
                            if (StaticConstantClass.socketClient != null) {
                                // The socket is checked before emitting, and the event name
                                // decides the kind: send_message here and send_bullet below.
                                StaticConstantClass.checkSocket(getActivity());
                                StaticConstantClass.socketClient.getmSocket().emit("send_message", object.toString());
                            }
                            editText.setText("");
                            // Clears the saved draft but keeps the unticked state, so a reopened
                            // dialog starts empty in plain-chat mode.
                            MyShareperference.saveChatStatusInfo(DBApplication.getInstance(), false, "");
                            // Result code 3 with SOFT_VIEW tells the target fragment that a
                            // message was sent.
                            getTargetFragment().onActivityResult(StaticConstantClass.SOFT_VIEW,3,null);
                        } else { //弹幕
                            JSONObject object = new JSONObject();
                            object.put("content", editText.getText().toString().trim());
                            if (StaticConstantClass.socketClient != null) {
                                StaticConstantClass.checkSocket(getActivity());
                                StaticConstantClass.socketClient.getmSocket().emit("send_bullet", object.toString());
                            }
                            editText.setText("");
                            MyShareperference.saveChatStatusInfo(DBApplication.getInstance(), true, "");
                            getTargetFragment().onActivityResult(StaticConstantClass.SOFT_VIEW,3,null);


                            // The counters are not decremented here. The hint shows the cached
                            // values until the count listener or a BulletResultSussessEvent
                            // refreshes them.
                            if (StaticConstantClass.bullertOverCount >0 && StaticConstantClass.bullertAllCount >= StaticConstantClass.bullertOverCount) {
                                editText.setHint("免费弹幕（" + StaticConstantClass.bullertOverCount + "/" + StaticConstantClass.bullertAllCount + "）");
                            } else  {
                                if (userInfoBean != null && userInfoBean.getUser_token() != null) {
                                    // 请求获取免费弹幕次数
                                    CallServerUtil.getBullertCount(getActivity(), userInfoBean, objectHttpListener);
                                } else {
                                    editText.setHint("弹幕10逗米/条");
                                }
                            }
                        }
                    } catch (Exception j) {

                    }
                }
            }
        });

        openKeyBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog directly rather than through the fragment's dismiss, so the
                // save on the next lines is needed to keep the draft.
                dialog.dismiss();
                // 235 dp is converted to pixels and passed in the resultCode slot, so the target
                // fragment receives a height, not a status.
                int height=DensityUtil.dip2px(getContext(),235);
                MyShareperference.saveChatStatusInfo(DBApplication.getInstance(), bullertSwitch.isChecked(), editText.getText().toString().trim());
                getTargetFragment().onActivityResult(StaticConstantClass.OPEN_EMOJJ_VIEW,height,null);
            }
        });

        //文本变化事件

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each text change saves the trimmed text with the current checkbox state, so the
                // draft survives however the dialog closes.
                MyShareperference.saveChatStatusInfo(DBApplication.getInstance(), bullertSwitch.isChecked(), charSequence.toString().trim());
                // When the text is emptied in bullet mode, the free hint is restored only if free
                // counts remain; otherwise the current hint is left unchanged.
                if (charSequence.toString().trim().length() == 0 && bullertSwitch.isChecked()) {
                    if (StaticConstantClass.bullertOverCount>0 && StaticConstantClass.bullertAllCount >= StaticConstantClass.bullertOverCount) {
                        editText.setHint("免费弹幕（" + StaticConstantClass.bullertOverCount + "/" + StaticConstantClass.bullertAllCount + "）");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Passes the SOFT_VIEW result with code 3 up to this fragment's own target, the same
        // signal a send produces.
        if(requestCode == StaticConstantClass.SOFT_VIEW && resultCode == 3){
            getTargetFragment().onActivityResult(StaticConstantClass.SOFT_VIEW,3,null);
        }
    }

    public void setDialogOpenListener(DialogOPenListener dialogOpenListener) {
        this.mDialogOpenListener = dialogOpenListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Making the input unfocusable and moving focus to the send button takes focus away from
        // the text field once the dialog has closed.
        editText.setFocusable(false);// 不能获取焦点
        sendBtn.requestFocus();//获取焦点
        Log.e("SSSS", "onDismiss: ");
        if (null != mDialogOpenListener)
            mDialogOpenListener.OpenDialog(6);
        CgDissmissEvent event = new CgDissmissEvent();
        event.type = 3;
        EventBus.getDefault().post(event);

    }

    /**
     * Hides the keyboard by calling showKeyboard with false.
     */
    private void hideInput () {
        Log.e("SSS", "hideInput: ");
        showKeyboard(false);
    }


    /**
     * Returns early if the fragment is detached or the input service is missing. When showing, it
     * targets the focused view if there is one and otherwise forces a toggle. When hiding, it uses
     * the focused view's window token with HIDE_IMPLICIT_ONLY and otherwise calls toggleSoftInput
     * with SHOW_IMPLICIT.
     */
    private void showKeyboard(boolean visible) {
        FragmentActivity activity  = getActivity();
        if (activity == null)return;
        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null)return;
        if (visible) {
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.showSoftInput(activity.getCurrentFocus(), 0);
            } else {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }

        } else {
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    }
}
