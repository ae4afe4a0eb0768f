/*
 * Shows a bottom-sheet profile card for another user in a live room, with buttons to follow that
 * user or switch to gift giving. onCreateDialog sizes and anchors the dialog window, binds the
 * views, wires the click handlers, then reads the fragment arguments to show a provisional name
 * and avatar and request the user's full profile. The profile request and the follow request both
 * report to one shared HttpListener, which branches on the request code to fill in the card or
 * update the follow button. The views must be bound before initData runs, because initData and the
 * listener write into them.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.PersonalInfoBean;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.model.VipModel;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.view.GradeViewLayout;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionAndGiveGiftFragment extends DialogFragment {

    private Display display;
    private Context context;
    private Dialog dialog;
    private View view;
    private ImageView close_img;
    private Button attention;//关注
    private Button give_gift_btn;//送TA礼物
    private ImageView head;
    private String head_img;
    private TextView name;
    private ImageView gender;
    private ImageView vipRankImage;//vip等级
    private GradeViewLayout grade;

    /**
     * Set from the arguments in initData; the follow click handler reuses both IDs, and user_id is
     * parsed as an int to tell whether the card shows the logged-in user.
     */
    private String live_id;
    private String user_id;
    private String user_name;
    /**
     * Logged-in user read from shared preferences in onCreateDialog; every request made here
     * passes it along, and re-login uses it.
     */
    private UserInfoBean userInfoBean;
    /**
     * Rebuilt from scratch on each successful profile response.
     */
    private PersonalInfoBean personalInfoBean = null;

    /**
     * The values go into the argument Bundle so they survive fragment recreation; the keys must
     * match the ones read back in initData().
     */
    public static AttentionAndGiveGiftFragment newInstance(String live_id, String user_id, boolean isFromStreamPush, String anchor_id, boolean userIsManager, ArrayList<VipModel> vipModels, int whatHaveOpenWindow, String username, String headimg) {
        AttentionAndGiveGiftFragment attentionAndGiveGiftFragment = new AttentionAndGiveGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("live_id", live_id);
        bundle.putString("user_id", user_id);
        bundle.putBoolean("isFromStreamPush", isFromStreamPush);
        bundle.putString("anchor_id", anchor_id);
        bundle.putBoolean("userIsManager", userIsManager);
        bundle.putParcelableArrayList("data", vipModels);
        bundle.putInt("vip_type", whatHaveOpenWindow);
        bundle.putString("username", username);
        bundle.putString("headimg", headimg);
        attentionAndGiveGiftFragment.setArguments(bundle);
        return attentionAndGiveGiftFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The display width is used twice below: as the content's minimum width and as the window
        // width. Together these stretch the sheet across the whole screen.
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = DBApplication.getInstance();
        // Inflated with no parent, so the root's layout parameters are dropped; this is why the
        // width is set by hand on the next line and on the window.
        view = inflater.inflate(R.layout.fragmnet_attention_give_gift, null);
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with x and y at 0 pins the sheet to the bottom edge of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);
        // Must be read before initData, because initData starts a request that sends this user.
        userInfoBean = MyShareperference.getUserInfo(getActivity());

        // initEvent and initData dereference the view fields, so binding has to happen first.
        initViews(view);
        initEvent();
        dialog.setContentView(view);
        // Starts the profile request; its result arrives later in objectHttpListener.
        initData();

        return dialog;
    }

    private void initViews(View view) {

        close_img = (ImageView) view.findViewById(R.id.close_img);
        head = (ImageView) view.findViewById(R.id.head);
        gender = (ImageView) view.findViewById(R.id.gender);
        vipRankImage = (ImageView) view.findViewById(R.id.vipRankImage);
        name = (TextView) view.findViewById(R.id.name);
        attention = (Button) view.findViewById(R.id.attention);
        give_gift_btn = (Button) view.findViewById(R.id.give_gift_btn);
        grade = (GradeViewLayout) view.findViewById(R.id.grade);
    }

    private void initEvent() {
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The button is disabled while the follow request is in flight, so repeated taps cannot
        // send duplicate requests. Only a failed-status response in the listener turns it back on.
        attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attention.setClickable(false);
                // Analytics event for the follow tap.
                MobclickAgent.onEvent(getActivity(), "100180");
                CallServerUtil.followUser(getActivity(), userInfoBean, live_id, user_id, objectHttpListener);
            }
        });
        // The sheet is dismissed first, then the shared static listener is told to open gift
        // giving. If no listener is registered, the tap only closes the sheet.
        give_gift_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(),"100181");
                dismiss();
                if (StaticConstantClass.saveUserInfoListener != null) {
                    StaticConstantClass.saveUserInfoListener.clickGiveGift();
                }
            }
        });
    }

    /**
     * If no arguments were set, nothing is shown and no request is sent, so live_id and user_id
     * stay null.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            initData(bundle.getString("live_id"), bundle.getString("user_id"), bundle.getBoolean("isFromStreamPush")
                    , bundle.getString("anchor_id"), bundle.getBoolean("userIsManager")
                    , bundle.getString("username"), bundle.getString("headimg"));
        }
    }

    /**
     * Shows the name and avatar passed in by the caller right away, so the card is not empty while
     * the profile request runs. The server's values overwrite them later.
     */
    private void initData(String live_id, String user_id, boolean isFromStreamPush, String anchor_id, boolean userIsManager, String user_name, String head_img) {
        this.live_id = live_id;
        this.user_id = user_id;
        this.user_name = user_name;
        this.head_img = head_img;
        if (user_name != null) {
            name.setText(user_name);
        }

        if (head != null) {
            // A random default header image is the placeholder until the URL loads, or for good if
            // head_img is null. The avatar is cropped to a bordered circle.
            int defaultImage = StaticConstantClass.getRandomDefaultHeaderImage();
            Glide.with(DBApplication.getInstance())
                    .load(head_img)
                    .placeholder(defaultImage)
                    .dontAnimate()
                    .bitmapTransform(new CropCircleBroderTransformation(getActivity()))
                    .into(head);
        }

        CallServerUtil.getUserInfos(getActivity(), userInfoBean, user_id, live_id, objectHttpListener);
    }

    /**
     * Shared by the follow and profile requests; the what argument tells their responses apart.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {

                // follow request result
                case 111:
                    try {
                        // && binds tighter than ||, so either test alone counts as success. For
                        // example, {"code":0} with no status passes, and so does
                        // {"status":"fail","code":0}.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("success") || jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            attention.setText("已关注");
                            // Reports the follow to the fragment set as target, with request code
                            // PERSONAL_VIEW_OPEN and result 1. If no target was set, the null
                            // dereference is caught below after the text has already changed.
                            getTargetFragment().onActivityResult(StaticConstantClass.PERSONAL_VIEW_OPEN, 1, null);
                        } else {
                            // Re-enables the button that the click handler disabled, so the user
                            // can retry.
                            attention.setClickable(true);
                            T.show(DBApplication.getInstance(), "关注失败,请您稍后重试!", 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // user info request result
                case 121:

                    try {
                        // Stricter than the follow check: both status "success" and code 0 are
                        // required. If status is missing, getString throws, the outer catch
                        // handles it, and the card is left unchanged.
                        if (jsonObject.getString("status").equals("success")
                                && jsonObject.getInt("code") == 0) {
                            MobclickAgent.onEvent(getContext(),"100062");
                            try {
                                // Each field is copied only when its key is present, so missing
                                // keys keep the bean's defaults. A value of the wrong type throws,
                                // and the inner catch then skips every UI update that follows.
                                personalInfoBean = new PersonalInfoBean();
                                if (jsonObject.has("devote_num")) {
                                    personalInfoBean.setDevote_num(jsonObject.getInt("devote_num"));
                                }
                                if (jsonObject.has("fan_num")) {
                                    personalInfoBean.setFan_num(jsonObject.getInt("fan_num"));
                                }

                                if (jsonObject.has("follow_num")) {
                                    personalInfoBean.setFollow_num(jsonObject.getInt("follow_num"));
                                }
                                if (jsonObject.has("headimg")) {
                                    personalInfoBean.setHeadimg(jsonObject.getString("headimg"));
                                }
                                if (jsonObject.has("is_follow")) {
                                    personalInfoBean.setIs_follow(jsonObject.getInt("is_follow"));
                                }
                                if (jsonObject.has("pop_num")) {
                                    personalInfoBean.setPop_num(jsonObject.getInt("pop_num"));
                                }
                                if (jsonObject.has("time_all")) {
                                    personalInfoBean.setTime_all(jsonObject.getInt("time_all"));
                                }
                                if (jsonObject.has("user_id")) {
                                    personalInfoBean.setUser_id(jsonObject.getInt("user_id"));
                                }
                                if (jsonObject.has("user_sign")) {
                                    personalInfoBean.setUser_sign(jsonObject.getString("user_sign"));
                                }
                                if (jsonObject.has("username")) {
                                    personalInfoBean.setUsername(jsonObject.getString("username"));
                                }
                                if (jsonObject.has("anchorId")) {
                                    personalInfoBean.setAnchorId(jsonObject.getInt("anchorId"));
                                }
                                if (jsonObject.has("gender")) {
                                    personalInfoBean.setGender(jsonObject.getInt("gender"));
                                }
                                if (jsonObject.has("rank")) {
                                    personalInfoBean.setRank(jsonObject.getInt("rank"));
                                }
                                if (jsonObject.has("is_forbid")) {
                                    personalInfoBean.setIs_forbid(jsonObject.getBoolean("is_forbid"));
                                }
                                if (jsonObject.has("bgimg")) {
                                    personalInfoBean.setBgimg(jsonObject.getString("bgimg"));
                                }
                                if (jsonObject.has("member")) {
                                    personalInfoBean.setMember(jsonObject.getInt("member"));
                                }

                                // Replaces the provisional name taken from the arguments with the
                                // server's username.
                                name.setText(personalInfoBean.getUsername());

                                if (head != null) {
                                    int defaultImage = StaticConstantClass.getRandomDefaultHeaderImage();
                                    Glide.with(DBApplication.getInstance())
                                            .load(personalInfoBean.getHeadimg())
                                            .placeholder(defaultImage)
                                            .dontAnimate()
                                            .bitmapTransform(new CropCircleBroderTransformation(getActivity()))
                                            .into(head);
                                }
                                // The member level chooses the VIP badge shown in vipRankImage.
                                StaticConstantClass.setUserVipRank(personalInfoBean.getMember(), vipRankImage);


                                grade.loadGradeData(personalInfoBean.getRank());
                                // Gender 1 shows the male icon and 2 the female icon. Any other
                                // value, including a missing key, hides the icon.
                                if (personalInfoBean.getGender() == 1) {
                                    gender.setVisibility(View.VISIBLE);
                                    gender.setImageResource(R.drawable.gender_man);
                                } else if (personalInfoBean.getGender() == 2) {
                                    gender.setVisibility(View.VISIBLE);
                                    gender.setImageResource(R.drawable.gender_woman);
                                } else {
                                    gender.setVisibility(View.GONE);
                                }
                                // The follow button is set only when the card shows someone other
                                // than the logged-in user. For example, logged-in user 42 viewing
                                // user_id "42" leaves the button as the layout defines it. A null
                                // or non-numeric user_id makes parseInt throw, and the inner catch
                                // takes over.
                                if (userInfoBean != null && userInfoBean.getUser_id() != Integer.parseInt(user_id)) {
                                    if (personalInfoBean.getIs_follow() == 1) {
                                        attention.setText("已关注");
                                        attention.setClickable(false);
                                    } else {
                                        attention.setText("+ 关注");
                                        attention.setClickable(true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Other failure codes are ignored. An expired login triggers a
                            // re-login that reports to this same listener.
                            if (jsonObject.has("code") && jsonObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                                MyShareperference.loginAgain(getActivity(), userInfoBean, objectHttpListener);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // Transport failures leave the card and the follow button in their current state.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };
}
