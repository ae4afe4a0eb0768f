/*
 * Shows a bottom sheet of private messages, lets the user pick who to talk to, and sends typed
 * text over the shared socket as a "send_whisper" event. onCreateDialog builds the window and then
 * runs initViews, initData and initEvent in that order. initData loads the stored conversation
 * through GiftDBManger and picks the recipient either from the arguments or from the last stored
 * message. While open, the fragment is registered in StaticConstantClass.updatePillowDataListener,
 * so update() appends incoming messages to the same list the adapter shows. It unregisters in
 * onDestroyView.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.PillowTalkAdapter;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.listern.UpdatePillowDataListener;
import com.zaldavo.priveria.model.PillowTalkModel;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.sql.GiftDBManger;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PillowTalkFragment extends DialogFragment implements UpdatePillowDataListener {

    private Dialog dialog;
    private Display display;
    private View view;

    private ImageView closeImage;
    private LinearLayout showInfo, hasData, noData;
    private TextView txtSayInfo, sendInput;
    private EditText editText;
    private ListView listView;
    private ProgressBar loadProcess;

    private String userName;
    private String userId;
    /**
     * These two switches decide how the recipient is chosen in initData and update, and whether
     * the empty-history panel appears.
     */
    private boolean isPushStream;
    private boolean flag;

    /**
     * The adapter shows this same list, so adding to it in update and then notifying the adapter
     * is enough to show new messages.
     */
    private List<PillowTalkModel> data;
    private PillowTalkAdapter adapter;


    public static PillowTalkFragment newInstance(String userId, String userName, boolean isPushStream, boolean flag) {
        PillowTalkFragment fragment = new PillowTalkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("userName", userName);
        bundle.putBoolean("is_push_stream", isPushStream);
        bundle.putBoolean("flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Registering before initData is harmless because update ignores every call while data is
        // still null.
        StaticConstantClass.updatePillowDataListener = this;

        view = inflater.inflate(R.layout.pillow_talk_fragment, null);
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = display.getWidth();
            dialogWindow.setAttributes(lp);
        }

        // initViews must come first because initData and initEvent use the views it looks up, and
        // initEvent also uses the data that initData loads.
        initViews();
        initData();
        initEvent();
        return dialog;
    }


    private void initViews() {
        closeImage = (ImageView) view.findViewById(R.id.closeImage);
        listView = (ListView) view.findViewById(R.id.list_view);

        showInfo = (LinearLayout) view.findViewById(R.id.showInfo);
        txtSayInfo = (TextView) view.findViewById(R.id.txtSayInfo);
        editText = (EditText) view.findViewById(R.id.etInput);
        sendInput = (TextView) view.findViewById(R.id.sendInput);
        hasData = (LinearLayout) view.findViewById(R.id.hasData);
        noData = (LinearLayout) view.findViewById(R.id.noData);

        loadProcess = (ProgressBar) view.findViewById(R.id.loadProcess);

    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("userId");
            userName = bundle.getString("userName");
            isPushStream = bundle.getBoolean("is_push_stream", false);
            flag = bundle.getBoolean("flag", false);
        }

        // The manager is set up with the application context before getInstance is used, and a
        // null instance skips loading entirely.
        GiftDBManger.initializeInstance(DBApplication.getInstance());
        GiftDBManger operManger = GiftDBManger.getInstance();
        if (operManger != null) {
            operManger.openDatabase();
            data = operManger.queryTalk();
            if (data != null && data.size() > 0) {
                hasData.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                adapter = new PillowTalkAdapter(DBApplication.getInstance(), data);
                listView.setAdapter(adapter);
                // Scrolls to the newest message; with 5 stored messages the selection is position
                // 4.
                listView.setSelection(adapter.getCount() - 1);
                loadProcess.setVisibility(View.GONE);
            } else {
                // An empty history shows the no-data panel only in push-stream mode with flag
                // false; in every other case the panels keep their layout visibility.
                if (isPushStream) {
                    if (!flag) {
                        //暂无数据
                        hasData.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    } else {
                        if (data != null && data.size() > 0) {
                            PillowTalkModel model = data.get(data.size() - 1);
                            UserInfoBean userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
                            if (model != null) {
                                if (model.getFrom_user() == userInfoBean.getUser_id()) {
                                    userId = String.valueOf(model.getTo_user());
                                    userName = model.getTo_nick_name();
                                } else {
                                    userId = String.valueOf(model.getFrom_user());
                                    userName = model.getFrom_nick_name();
                                }
                            }
                            txtSayInfo.setText("正在对 " + userName + " 说");
                        }
                    }
                }
                // The progress bar is hidden whether or not any history was found.
                loadProcess.setVisibility(View.GONE);
            }
        }
        // Outside push-stream mode the name from the arguments is shown as is, and a null name
        // leaves the label untouched.
        if (!isPushStream) {
            if (userName != null)
                txtSayInfo.setText("正在对 " + userName + " 说");
        } else {
            // In push-stream mode a non-empty argument name wins. An empty name falls back to the
            // other party of the last stored message: if the current user sent it, the reply goes
            // to its receiver, otherwise to its sender.
            if (!userName.equalsIgnoreCase("")) {
                txtSayInfo.setText("正在对 " + userName + " 说");
            } else {
                if (data != null && data.size() > 0) {
                    PillowTalkModel model = data.get(data.size() - 1);
                    UserInfoBean userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
                    if (model != null) {
                        if (model.getFrom_user() == userInfoBean.getUser_id()) {
                            userId = String.valueOf(model.getTo_user());
                            userName = model.getTo_nick_name();
                        } else {
                            userId = String.valueOf(model.getFrom_user());
                            userName = model.getFrom_nick_name();
                        }
                    }
                    txtSayInfo.setText("正在对 " + userName + " 说");
                }
            }
        }

    }

    private void initEvent() {
        closeImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The position indexes data directly, which matches the rows because the adapter
                // was built on this same list.
                PillowTalkModel model = data.get(position);
                UserInfoBean userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
                if (model != null) {
                    // Tapping a message makes its other party the recipient, using the same
                    // sender-or-receiver rule as initData.
                    if (model.getFrom_user() == userInfoBean.getUser_id()) {
                        userId = String.valueOf(model.getTo_user());
                        userName = model.getTo_nick_name();
                    } else {
                        userId = String.valueOf(model.getFrom_user());
                        userName = model.getFrom_nick_name();
                    }
                    txtSayInfo.setText("正在对 " + userName + " 说");
                }
            }
        });


        sendInput.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The payload is {"to": recipient id, "content": trimmed input}, serialised to
                    // a string before it is emitted.
                    jsonObject.put("to", String.valueOf(userId));
                    jsonObject.put("content", String.valueOf(editText.getText().toString().trim()));
                    // The message is emitted only when a socket client exists, and checkSocket
                    // runs first on that client. The input box is cleared whether or not anything
                    // was sent.
                    if (StaticConstantClass.socketClient != null) {
                        StaticConstantClass.checkSocket(getActivity());
                        StaticConstantClass.socketClient.getmSocket().emit("send_whisper", jsonObject.toString());
                    }
                    editText.setText("");
                } catch (JSONException e) {

                }
            }
        });


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing refreshes the recipient label once a recipient name is known.
                if (s.length() > 0 && userName != null) {
                    txtSayInfo.setText("正在对 " + userName + " 说");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void update(PillowTalkModel model) {
        // A null model, or a call made before initData has loaded the list, is ignored. Otherwise
        // the message is appended to the list the adapter shows.
        if (data != null && model != null) {
            data.add(model);
            // The first message into an empty view builds the adapter, swaps the panels and sets
            // the recipient: the message's receiver outside push-stream mode, its sender inside
            // it.
            if (adapter == null) {
                hasData.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                adapter = new PillowTalkAdapter(DBApplication.getInstance(), data);
                listView.setAdapter(adapter);
                if (!isPushStream) {
                    userName = model.getTo_nick_name();
                    userId = String.valueOf(model.getTo_user());
                } else {
                    userName = model.getFrom_nick_name();
                    userId = String.valueOf(model.getFrom_user());
                }
                if (userName != null) {
                    txtSayInfo.setText("正在对 " + userName + " 说");
                }
            } else {
                // Later messages only need the adapter notified, since they were added to its own
                // list.
                adapter.notifyDataSetChanged();
            }
            // Keeps the newest message in view, for example position 2 after a third message
            // arrives.
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static slot is cleared only if it still points at this instance, so a newer sheet's
        // registration is not wiped.
        if (StaticConstantClass.updatePillowDataListener == this) {
            StaticConstantClass.updatePillowDataListener = null;
        }
    }

}
