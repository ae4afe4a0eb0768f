/*
 * Shows a bottom-anchored, full-width dialog with a text field and a send button, and posts typed
 * chat text over a shared socket. newInstance stores an id in the fragment arguments, and
 * onCreateDialog reads it back after inflating the layout, loading saved user info, sizing the
 * window and wiring the views. onResume opens the keyboard after a short delay. A send trims the
 * input, builds a four-key JSON object, emits it as "crmsg", and passes acknowledgement results to
 * a listener, which must be set through setGameSendChatListener for any result to be delivered.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.listern.GameSendChatListener;
import com.zaldavo.priveria.model.GameChatModel;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;

import io.socket.client.Ack;

import org.json.JSONObject;

public class GameSoftInputFragment extends DialogFragment {

    private Dialog dialog;
    private EditText editText;
    private Display display;
    private View view;
    private Context mContext;
    private TextView sendBtn;
    /**
     * Read from the arguments in onCreateDialog and sent as "crid" with each message; it stays
     * null if the fragment was built without newInstance.
     */
    private String mCrid;
    private UserInfoBean userInfoBean;
    /**
     * Null until the setter is called; the ack callback checks for null, so results are dropped
     * while it is unset.
     */
    private GameSendChatListener gameSendChatListener;//发送聊天的消息回调

    public static GameSoftInputFragment newInstance(String crid) {
        GameSoftInputFragment bottomSoftInputFragment = new GameSoftInputFragment();
        Bundle bundle = new Bundle();
        // Storing the id in the arguments Bundle lets it survive when Android recreates the
        // fragment.
        bundle.putString("crid", crid);
        bottomSoftInputFragment.setArguments(bundle);
        return bottomSoftInputFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root is null because the layout and size come from the dialog window set up below.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_game_soft_input, null);
        mContext = DBApplication.getInstance();
        userInfoBean = MyShareperference.getUserInfo(mContext);
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // A dim amount of zero leaves the screen behind the dialog undarkened, and the width is
        // the display width in pixels.
        params.dimAmount = 0f;
        params.x = 0;
        params.y = 0;
        params.width = display.getWidth();
        window.setAttributes(params);
        // This changes the host activity's window, and nothing here restores the previous mode
        // when the dialog closes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // initViews must run first, since initEvent attaches its listener to sendBtn, which
        // initViews looks up.
        initViews();
        initEvent();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCrid = bundle.getString("crid");
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Devices whose model name contains "Nexus" get no automatic keyboard toggle.
        if (!Build.MODEL.contains("Nexus")) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The fragment may be detached within the 100 ms delay, so a null activity
                    // skips the toggle.
                    if (null != getActivity()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }, 100);
        }
    }

    private void initViews() {
        editText = (EditText) view.findViewById(R.id.etInput);
        sendBtn = (TextView) view.findViewById(R.id.sendInput);
        editText.setCursorVisible(true);
        editText.setFocusable(true);
        editText.requestFocus();
    }

    private void initEvent() {
        sendBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String content = editText.getText().toString().trim();
                // Trimming first means input made only of spaces counts as empty.
                if (content.length() == 0) {
                    Toast.makeText(mContext, "请您输入聊天内容!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        GameChatModel model = new GameChatModel();
                        model.content = content;
                        model.crid = mCrid;
                        model.fid = userInfoBean.getUser_id();
                        model.headimg = userInfoBean.getHead_img();
                        model.nickname = userInfoBean.getUser_name();
                        model.rank = userInfoBean.getRank();
                        // Only mid, crid, type and content are sent; fid, headimg, nickname and
                        // rank are set on the model but not added here.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("mid", model.mid);
                        jsonObject.put("crid", model.crid);
                        jsonObject.put("type", model.type);
                        jsonObject.put("content", model.content);
                        // The socket check runs only when static user info exists, but the emit
                        // below runs either way.
                        if (StaticConstantClass.userInfoBean != null) {
                            StaticConstantClass.checkChatSocket(getActivity());
                        }
                        StaticConstantClass.mChatSocketClient.getmSocket().emit("crmsg", jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {
                                // A third ack argument equal to exactly "code=10030" is reported
                                // with empty text and result kind 1.
                                if (args != null && args.length > 2 && args[2] != null && args[2].toString() != null
                                        && args[2].toString().equals("code=10030")) {
                                    if(gameSendChatListener!=null){
                                        gameSendChatListener.gameSendResult("",1);
                                    }
                                }
                                if (args != null && args.length > 1 &&args[1]!=null&&args[1].toString()!=null) {
                                    // For example "err=too long" becomes "too long" and is
                                    // reported with kind 2, while a bare "err=" gives empty text
                                    // and reports nothing; one ack can trigger both checks.
                                    String errorContent=args[1].toString().replace("err=","");
                                    if(errorContent.length()>0&&gameSendChatListener!=null){
                                        gameSendChatListener.gameSendResult(args[1].toString().replace("err=",""),2);
                                    }
                                }
                            }
                        });
                        // The field is cleared right after the emit, before any ack arrives.
                        editText.setText("");
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void setGameSendChatListener(GameSendChatListener gameSendChatListener){
        this.gameSendChatListener=gameSendChatListener;
    }
}
