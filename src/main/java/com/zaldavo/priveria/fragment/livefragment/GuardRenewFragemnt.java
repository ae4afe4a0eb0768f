/*
 * Shows a bottom-sheet dialog with a user's guard level and score, their progress toward the
 * knight and angel thresholds, and buttons to open an intro page or buy a guard. newInstance
 * stores the user id and title in the arguments. onCreateDialog builds the window, then runs
 * initView, initData and initEvent in that order, because initData fills title_txt and starts the
 * guard-info request. The reply arrives in objectHttpListener, which parses it into mGuardInfo and
 * calls initDataToView, which sizes the progress bar through initprogress. An expired-login reply
 * triggers a re-login, and when that succeeds the guard-info request is sent again through the
 * same listener.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.model.GuardInfoBeen;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.ui.WebViewActivity;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 守护续费
 */
public class GuardRenewFragemnt extends DialogFragment {
    /**
     * Inflated content view. initView looks up every widget in it, so it must be set before
     * initView runs.
     */
    private View view;
    private Display display;
    private Dialog dialog;
    /**
     * Read from the arguments in initData. The token-refresh branch and the buy button reuse it.
     */
    private int user_id;
    private String title;
    /**
     * Null until the guard-info reply is parsed. The intro-image click checks it, so taps before
     * then do nothing.
     */
    private GuardInfoBeen mGuardInfo;
    // 控件
    private ImageView h5_img, guard_img, top_img;

    private TextView title_txt, guard_score_txt, differ_guard_tips, enter_intro_txt, get_value_txt, buy_guard_txt;

    private LinearLayout progress_layout, guard_knight1_layout, guard_angel1_layout;

    private View progress_one_view;

    // 进度条宽度计算
    private int width100, totalWidth;


    /**
     * Shared handler for the requests this dialog sends, keyed by the what code: 124 is the
     * guard-info reply and 1111 the token-refresh reply.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject resultObject = response.get();
            switch (what) {
                case 124:
                    try {
                        // Because && binds tighter than ||, the reply counts as success when
                        // status is "success" or code is 0. Only then is data parsed and shown.
                        if (resultObject.has("status") && resultObject.getString("status").equals
                                ("success") || resultObject.has("code") && resultObject.getInt
                                ("code") == 0) {
                            JSONObject jsonObject = resultObject.getJSONObject("data");
                            if (jsonObject != null) {
                                // fastjson maps the data object onto GuardInfoBeen. initDataToView
                                // must come after this assignment, since it reads its fields from
                                // mGuardInfo.
                                mGuardInfo = JSON.parseObject(jsonObject.toString(), GuardInfoBeen
                                        .class);
                                initDataToView();
                            }
                        } else if (resultObject.has("code") && resultObject.getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // Expired login: re-authenticate with the stored user and this
                            // listener, so the result comes back through the 1111 branch.
                            MyShareperference.loginAgain(getActivity(), StaticConstantClass
                                    .userInfoBean, objectHttpListener);
                        }else if (resultObject.getInt("code") == 1) {
                            T.show(DBApplication.getInstance(), resultObject.getString("msg"),
                                    Toast.LENGTH_LONG);
                        }
                    } catch (JSONException e) {
                        // Reached when any field read above fails, for example when the code
                        // branch below success has no code key or data is missing. It falls back
                        // to showing the server's msg and stays silent if msg is missing too.
                        try {
                            T.show(DBApplication.getInstance(), resultObject.getString
                                    ("msg"), Toast.LENGTH_SHORT);
                        } catch (JSONException e1) {
                        }
                    }
                    break;

                case 1111:
                    try {
                        if (resultObject.has("code") && resultObject.optString("status").equals
                                ("success") && resultObject.getInt("code") == 0) { //token 成功
                            // Token renewed: save the new user_token and chat_key, reload the user
                            // from preferences into the shared static bean, then repeat the
                            // guard-info request with it.
                            MyShareperference.updateUserToken(getActivity(), resultObject
                                            .getString("user_token"),
                                    resultObject.getString("chat_key"));
                            StaticConstantClass.userInfoBean = MyShareperference
                                    .getUserInfo(getActivity());
                            CallServerUtil.getGuardInfo(getActivity(), String.valueOf(user_id),
                                    StaticConstantClass.userInfoBean, objectHttpListener);
                        } else if (resultObject.has("code") && resultObject
                                .getInt("code") == 1) {
                            T.show(DBApplication.getInstance(), resultObject.getString
                                    ("msg"), Toast.LENGTH_LONG);
                        } else if (resultObject.has("code") && (resultObject
                                .getInt("code") == BaseDT.Code_TEL_Not_Available || resultObject.getInt
                                ("code") == BaseDT.Code_Password_Invalid)) {
                            // Phone unavailable or password invalid: clearLoginToLogin receives
                            // the current user and the full reply.
                            StaticConstantClass.clearLoginToLogin(getActivity(),
                                    StaticConstantClass.userInfoBean, resultObject);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failures only show a toast. The dialog stays open with whatever it already drew.
            switch (what) {
                case 100:
                    T.show(DBApplication.getInstance(), "开通/续费会员失败,请您关闭重试!", Toast.LENGTH_LONG);
                    break;
                case 124:
                    T.show(DBApplication.getInstance(), "获取守护信息失败,请您关闭重试!", Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    public GuardRenewFragemnt() {
    }

    /**
     * Packs user_id and title into the arguments bundle so initData can read them back, including
     * after the framework recreates the fragment.
     */
    public static GuardRenewFragemnt newInstance(int user_id, String title) {

        GuardRenewFragemnt frag = new GuardRenewFragemnt();
        Bundle args = new Bundle();
        args.putInt("user_id", user_id);
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so the root layout params are not applied. setMinimumWidth
        // makes the content span the display width.
        view = inflater.inflate(R.layout.dialog_guard_renew, null);
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Anchors the window to the bottom edge at full display width, giving the sheet layout.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);

        // Order matters: initData writes to title_txt and initEvent attaches listeners, and both
        // need the views found by initView.
        initView();
        initData();
        initEvent();
        return dialog;
    }

    private void initView() {

        h5_img = (ImageView) view.findViewById(R.id.h5_img);
        guard_img = (ImageView) view.findViewById(R.id.guard_img);
        title_txt = (TextView) view.findViewById(R.id.title_txt);
        guard_score_txt = (TextView) view.findViewById(R.id.guard_score_txt);
        differ_guard_tips = (TextView) view.findViewById(R.id.differ_guard_tips);
        enter_intro_txt = (TextView) view.findViewById(R.id.enter_intro_txt);
        get_value_txt = (TextView) view.findViewById(R.id.get_value_txt);
        progress_layout = (LinearLayout) view.findViewById(R.id.progress_layout);
        guard_knight1_layout = (LinearLayout) view.findViewById(R.id.guard_knight1_layout);
        guard_angel1_layout = (LinearLayout) view.findViewById(R.id.guard_angel1_layout);
        progress_one_view = view.findViewById(R.id.progress_one_view);
        get_value_txt = (TextView) view.findViewById(R.id.get_value_txt);
        buy_guard_txt = (TextView) view.findViewById(R.id.buy_guard_txt);
        top_img = (ImageView) view.findViewById(R.id.top_img);

        // 顶部图片按屏宽 75:10 的比例显示
        RelativeLayout.LayoutParams topImgParams = (RelativeLayout.LayoutParams) top_img
                .getLayoutParams();
        // The top image fills the screen width, with height at 10/75 of it. For example,
        // screenWidth 1080 gives 1080*10/75 = 144 px.
        topImgParams.width = StaticConstantClass.screenWidth;
        topImgParams.height = StaticConstantClass.screenWidth * 10 / 75;
        top_img.setLayoutParams(topImgParams);
    }

    private void initData() {

        Bundle arguments = getArguments();
        if (arguments != null) {
            user_id = arguments.getInt("user_id");
            title = arguments.getString("title");
        }

        // With no arguments, title stays null and user_id 0, and the request is still sent with
        // "0".
        title_txt.setText(title);
        CallServerUtil.getGuardInfo(getActivity(), String.valueOf(user_id), StaticConstantClass
                .userInfoBean, objectHttpListener);
    }


    private void initEvent() {

        // 点击跳转介绍网页
        h5_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGuardInfo != null) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("weburl", mGuardInfo.h5_url);
                    getActivity().startActivity(intent);
                }
            }
        });
        // 购买守护
        buy_guard_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens BuyGuardFragment on the activity's fragment manager with the same user and
                // title, then dismisses this dialog. The check skips both steps when the fragment
                // is detached.
                if (getFragmentManager() != null && getActivity() != null) {
                    FragmentManager supportFragmentManager = getActivity()
                            .getSupportFragmentManager();
                    BuyGuardFragment buyGuardFragment = BuyGuardFragment.newInstance(user_id,
                            title);
                    buyGuardFragment.show(supportFragmentManager, "BuyGuardFragment");
                    dismiss();
                }
            }
        });

    }

    private void initDataToView() {
        int gid = mGuardInfo.gid;
        // gid 0 and 1 share the common badge. Values outside 0 to 3 leave the background
        // unchanged.
        switch (gid) { // 守护等级

            case 0:
            case 1:
                guard_img.setBackgroundResource(R.drawable.guard_com1);
                break;
            case 2:
                guard_img.setBackgroundResource(R.drawable.guard_knight1);
                break;
            case 3:
                guard_img.setBackgroundResource(R.drawable.guard_angel1);
                break;
        }
        guard_score_txt.setText(String.valueOf(mGuardInfo.score));

        // Tip chain: at or above angel_score the tip is hidden, between knight and angel it shows
        // the gap to angel, and below knight it shows the gap to knight. For example, knight 1000,
        // angel 5000 and score 1200 give "还差3800升级天使".
        if (mGuardInfo.score >= mGuardInfo.angel_score) { // 已达到天使分值

            differ_guard_tips.setVisibility(View.GONE);
        } else if (mGuardInfo.score >= mGuardInfo.knight_score) { // 超过骑士少于天使
            differ_guard_tips.setText("还差" + (mGuardInfo.angel_score - mGuardInfo.score) + "升级天使");
        } else if (mGuardInfo.score < mGuardInfo.knight_score) { // 未超过骑士
            differ_guard_tips.setText("还差" + (mGuardInfo.knight_score - mGuardInfo.score) + "升级骑士");
        }

        // gid 0 hides the progress bar, but initprogress still runs and sizes it.
        if (mGuardInfo.gid == 0) {
            progress_layout.setVisibility(View.GONE);
        } else {
            progress_layout.setVisibility(View.VISIBLE);
        }

        initprogress();


        enter_intro_txt.setText(mGuardInfo.enter_info);
        get_value_txt.setText(mGuardInfo.left);


    }

    /**
     * 初始化进度条
     */
    private void initprogress() {
        // All widths are pixels derived from StaticConstantClass.screenWidth. The bar spans the
        // screen minus 20dp, the angel mark sits at width100 (screen minus 80dp), and the filled
        // part is capped at the screen minus 50dp.
        LinearLayout.LayoutParams progress = (LinearLayout.LayoutParams) progress_layout
                .getLayoutParams();
        totalWidth = StaticConstantClass.screenWidth - DimensionUtil.dpToPx(getActivity(), 20);

        width100 = StaticConstantClass.screenWidth - DimensionUtil.dpToPx(getActivity(), 80);
        int maxWidth = StaticConstantClass.screenWidth - DimensionUtil.dpToPx(getActivity(), 50);
        // The knight mark position scales knight_score against angel_score over width100. For
        // example, width100 800, knight 1000 and angel 5000 give 160. angel_score is the divisor
        // here and below, so it must be nonzero.
        int knightWidth = mGuardInfo.knight_score * width100 / mGuardInfo.angel_score;


        progress.width = totalWidth;


        progress_layout.setLayoutParams(progress);


        RelativeLayout.LayoutParams guardKnightParams = (RelativeLayout.LayoutParams)
                guard_knight1_layout.getLayoutParams();
        // Both markers are placed 43dp left of their score positions.
        guardKnightParams.leftMargin = knightWidth - DimensionUtil.dpToPx(getActivity(), 43);
        guard_knight1_layout.setLayoutParams(guardKnightParams);

        RelativeLayout.LayoutParams guardAngelParams = (RelativeLayout.LayoutParams)
                guard_angel1_layout.getLayoutParams();
        guardAngelParams.leftMargin = width100 - DimensionUtil.dpToPx(getActivity(), 43);
        guard_angel1_layout.setLayoutParams(guardAngelParams);

        RelativeLayout.LayoutParams progressOneParams = (RelativeLayout.LayoutParams)
                progress_one_view.getLayoutParams();

        // Up to angel_score the fill is linear, score*width100/angel_score. Past that point the
        // excess is added a second time, doubling the slope. For example, width100 800, angel 5000
        // and score 6000 give 960 + 160 = 1120.
        int proWidth = mGuardInfo.score > mGuardInfo.angel_score ? (mGuardInfo.score * width100 /
                mGuardInfo.angel_score + (mGuardInfo.score - mGuardInfo.angel_score) * width100 /
                mGuardInfo.angel_score) : mGuardInfo.score * width100 / mGuardInfo.angel_score;
        // Clamps the fill so it never passes the screen minus 50dp. The 1120 above would become
        // maxWidth whenever maxWidth is smaller.
        progressOneParams.width = proWidth > maxWidth ? maxWidth : proWidth;
        progress_one_view.setLayoutParams(progressOneParams);
    }
}
