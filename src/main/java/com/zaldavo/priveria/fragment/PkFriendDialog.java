/*
 * Shows a bottom-anchored, full-width dialog for a live room that lists PK opponents, toggles
 * random matching and sends PK invitations. On creation it reads live_id from its arguments, binds
 * views and listeners, then requests the list. Every server call shares objectListener, which
 * switches on the request code to update fields and views. It registers with EventBus in onCreate
 * and unregisters in onDismiss, and in between it turns each StartPkToFriendEvent into a friend
 * invite; a successful invite is re-posted as a PkToUserDataEvent and closes the dialog.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.adapter.PkFriendAdapter;
import com.zaldavo.priveria.data.PkDataBean;
import com.zaldavo.priveria.data.PkFriendsBean;
import com.zaldavo.priveria.data.PkInviteData;
import com.zaldavo.priveria.data.SocketMessageBean;
import com.zaldavo.priveria.event.PkToUserDataEvent;
import com.zaldavo.priveria.event.StartPkToFriendEvent;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ToastUtil;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PkFriendDialog extends DialogFragment {
    private static final String TAG = "PkFriendDialog";
    private View view;
    private Dialog dialog;
    private Display display;
    private Context context;
    private String live_id;
    private ImageView h5_img;
    private ImageView challenge_cbox;
    private Button random_challenge_btn;
    private RecyclerView user_list_rcyview;
    private PkFriendAdapter pkFriendAdapter;
    /**
     * Random-match state from the server: 0 shows image_selected and any other value shows
     * circle_gray, while setPkRandom sends the opposite value.
     */
    private int randomFlag;
    private String helpUrl;
    private String tipStr;
    private TextView title_txt;
    private String titleStr;

    /**
     * Cleared when a toggle request is sent and set again by any onSucceed with code 143 or by any
     * onFailed, so checkbox taps are ignored while a toggle is pending.
     */
    private boolean canClickRandom = true;

    /**
     * Replaced by each 142 response and handed to a new PkFriendAdapter in setDataToView.
     */
    private List<PkFriendsBean> userList;

    public PkFriendDialog() {

    }

    /**
     * live_id travels in the fragment arguments so it is kept if the fragment is recreated;
     * onCreateDialog reads it back.
     */
    public static PkFriendDialog newInstance(String live_id) {
        PkFriendDialog fragment = new PkFriendDialog();

        Bundle args = new Bundle();
        args.putString("live_id", live_id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDismiss; while registered, onMessageEvent receives every
        // event posted to the default bus.
        EventBus.getDefault().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = DBApplication.getInstance();
        view = inflater.inflate(R.layout.dialog_pk_friend_list, null);
        // Both the minimum width here and the window width below take the display width, so the
        // sheet spans the screen edge to edge.
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(), R.style.NoBackgroudDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // Anchored to the bottom with zero x and y offsets.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);

        // Must be read before getData, which sends live_id with the list request, and before any
        // later setPkRandom or getPkInvite call.
        live_id = getArguments().getString("live_id");
        initViews(view);
        initEvent();
        getData();

        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Subscribed to Object, so every posted event arrives here on the main thread; only a
     * StartPkToFriendEvent is acted on, sending invite type 1 for that event's user id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof StartPkToFriendEvent) {
            getPkInvite("1", ((StartPkToFriendEvent) event).userId);
        }
    }

    private void initViews(View view) {
        h5_img = view.findViewById(R.id.h5_img);
        challenge_cbox = view.findViewById(R.id.challenge_cbox);
        random_challenge_btn = view.findViewById(R.id.random_challenge_btn);
        user_list_rcyview = view.findViewById(R.id.user_list_rcyview);
        title_txt = view.findViewById(R.id.title_txt);
    }

    private void initEvent() {
        challenge_cbox.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The guard stays false until objectListener answers, so repeated taps do not
                // start more toggle requests.
                if (canClickRandom) {
                    canClickRandom = false;
                    setPkRandom();
                }
            }
        });

        h5_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a list response has supplied a help URL, the tap does nothing.
                if (!TextUtils.isEmpty(helpUrl)) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("weburl", helpUrl);
                    getContext().startActivity(intent);
                }
            }
        });

        random_challenge_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 with user id 0 requests an invite with no chosen friend; its reply goes
                // through the same 144 branch as a friend invite.
                getPkInvite("2", "0");
            }
        });
    }

    private void getData() {
        CallServerUtil.getPkFriends(getActivity(), live_id, objectListener);
    }

    /**
     * Sends the inverse of the current flag: randomFlag 0 sends 1, any other value sends 0. The
     * local flag is not changed here; the 143 branch flips it only after the server returns code
     * 0.
     */
    private void setPkRandom() {
        String randomFlagStr;
        if (randomFlag == 0) {
            randomFlagStr = "1";
        } else {
            randomFlagStr = "0";
        }
        CallServerUtil.setPkRandom(getActivity(), live_id, randomFlagStr, objectListener);
    }

    private void getPkInvite(String type, String userId) {
        CallServerUtil.getPkInvite(getActivity(), live_id, type, userId, objectListener);
    }

    /**
     * Shared by all requests this dialog sends; the what value picks the branch, and each branch
     * writes into this dialog's fields and views.
     */
    private HttpListener<JSONObject> objectListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject body = response.get();

            switch (what) {
                case 142:
                    try {
                        // Only a body whose status equals success, ignoring case, and whose code
                        // is 0 is applied; any other body leaves the list and views as they were.
                        if (body.has("status")) {
                            String result = body.getString("status");
                            if (result.equalsIgnoreCase("success")) {
                                if (body.has("code") && body.getInt("code") == 0) {
                                    JSONObject bodyData = body.getJSONObject("data");
                                    PkDataBean pkDataBean = JSON.parseObject(bodyData.toString(), PkDataBean.class);

                                    // All five values are stored before setDataToView reads them.
                                    userList = pkDataBean.userList;
                                    helpUrl = pkDataBean.helpUrl;
                                    randomFlag = pkDataBean.randomFlag;
                                    tipStr = pkDataBean.tip;
                                    titleStr = pkDataBean.title;

                                    setDataToView();
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                    break;

                case 143:
                    // Reset before the code check, so a rejected toggle still re-enables the
                    // checkbox.
                    canClickRandom = true;
                    try {
                        if (body.has("code") && body.getInt("code") == 0) {
                            // The flip mirrors what setPkRandom sent: 0 becomes 1 and shows
                            // circle_gray, anything else becomes 0 and shows image_selected.
                            if (randomFlag == 0) {
                                randomFlag = 1;
                            } else {
                                randomFlag = 0;
                            }

                            if (randomFlag == 0) {
                                challenge_cbox.setImageResource(R.drawable.image_selected);
                            } else {
                                challenge_cbox.setImageResource(R.drawable.circle_gray);
                            }
                        }
                    } catch (JSONException e) {
                    }
                    break;

                case 144:
                    try {
                        if (body.has("code") && body.getInt("code") == 0) {
                            JSONObject bodyData = body.getJSONObject("data");
                            PkInviteData pkInviteData = JSON.parseObject(bodyData.toString(), PkInviteData.class);

                            // Flag 0 plus the guest's head image, nickname, user id, PK id and
                            // token make up the message handed to subscribers of
                            // PkToUserDataEvent.
                            SocketMessageBean socketMessageBean = new SocketMessageBean();

                            socketMessageBean.setFlag(0);

                            socketMessageBean.setFrom_headimg(pkInviteData.headimg);
                            socketMessageBean.setFrom_nickname(pkInviteData.nickName);
                            socketMessageBean.setPk_id(pkInviteData.pkId);
                            socketMessageBean.setFrom_userid(pkInviteData.guestUserId);
                            socketMessageBean.setPkToken(pkInviteData.pkToken);

                            PkToUserDataEvent pkToUserDataEvent = new PkToUserDataEvent();
                            pkToUserDataEvent.socketMessageBean = socketMessageBean;

                            EventBus.getDefault().post(pkToUserDataEvent);//pk成功发起

                            dismiss();
                        } else {
                            // A missing or non-zero code shows the server's msg text; optString
                            // yields an empty string when msg is absent.
                            ToastUtil.showShort(body.optString("msg"));
                        }
                    } catch (JSONException e) {
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Any failed request re-enables the checkbox, but only a failed toggle shows the fixed
            // toast.
            canClickRandom = true;
            if (what == 143) {
                ToastUtil.showShort("暂无可PK主播");
            }
        }
    };

    /**
     * Runs after each successful list response and builds a new adapter and layout manager each
     * time rather than updating the existing ones.
     */
    private void setDataToView() {
        if (randomFlag == 0) {
            challenge_cbox.setImageResource(R.drawable.image_selected);
        } else {
            challenge_cbox.setImageResource(R.drawable.circle_gray);
        }

        if (!TextUtils.isEmpty(titleStr)) {
            title_txt.setText(titleStr);
        }

        pkFriendAdapter = new PkFriendAdapter(getActivity(), userList, tipStr);
        user_list_rcyview.setLayoutManager(new LinearLayoutManager(getContext()));
        user_list_rcyview.setAdapter(pkFriendAdapter);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // After this, StartPkToFriendEvent posts no longer reach the dialog, so no further invites
        // are sent from it.
        EventBus.getDefault().unregister(this);
    }

}
