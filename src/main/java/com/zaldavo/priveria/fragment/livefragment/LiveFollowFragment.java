/*
 * Shows a full-screen dialog offering to follow a user, with their circular avatar and name plus
 * follow, cancel and close controls. newInstance puts name, live_id, user_id and headurl into the
 * arguments. onCreateDialog loads the current user from preferences, reads the arguments
 * (initData), then finds and fills the views (initViews, setInfo). A follow tap sends the request
 * to objectHttpListener. On success it reports to the target fragment with request code
 * LIVE_FOLLOW and result 1, then closes. An expired-login reply triggers a re-login that only
 * refreshes userInfoBean, so the follow is not resent until the user taps again.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.T;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.yolanda.nohttp.rest.Response;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveFollowFragment extends DialogFragment{
    private Dialog dialog;

    private View view;
    private RelativeLayout blankLay;

    private ImageView head;

    private TextView userName, follow, cancel;

    private ImageView close;


    private String name,headurl,live_id, user_id;

    /**
     * Loaded in onCreateDialog and replaced after a token refresh. Each follow request uses the
     * current value.
     */
    private UserInfoBean userInfoBean;

    public static LiveFollowFragment newInstance(String name,String live_id,String user_id,String headurl) {

        LiveFollowFragment frag = new LiveFollowFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("user_id", user_id);
        args.putString("live_id", live_id);
        args.putString("headurl", headurl);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent, so match-parent params are set on it by hand.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_live_follow, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        dialog = new Dialog(getActivity(), R.style.animDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The fullscreen flag hides the status bar, and hideSystemUI is then applied to the decor
        // view.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);

        window.setAttributes(layoutParams);
        StaticConstantClass.hideSystemUI(window.getDecorView());
        userInfoBean = MyShareperference.getUserInfo(getActivity());
        // initData must run before setInfo, which uses name and headurl. initViews must run before
        // initEvent and setInfo.
        initData();
        initViews();
        initEvent();
        setInfo();
        return dialog;
    }

    private void initData() {
        Bundle data = getArguments();
        if (data != null) {
            // Each field is set only when its key holds a non-null value, so missing keys leave
            // the field null.
            if (data.getString("name") != null)
                name = data.getString("name");
            if (data.getString("user_id") != null)
                user_id = data.getString("user_id");
            if (data.getString("live_id") != null)
                live_id = data.getString("live_id");
            if (data.getString("headurl") != null)
                headurl = data.getString("headurl");

        }
    }

    private void initViews() {
        blankLay = (RelativeLayout) view.findViewById(R.id.blank);
        head = (ImageView) view.findViewById(R.id.head);
        userName = (TextView) view.findViewById(R.id.name);
        follow = (TextView) view.findViewById(R.id.follow);
        cancel = (TextView) view.findViewById(R.id.cancel);
        close = (ImageView) view.findViewById(R.id.close);
    }

    private void setInfo() {
        // A random default head image is the placeholder while headurl loads.
        // CropCircleTransformation crops the loaded image to a circle.
        int headerImageRandomResources = StaticConstantClass.getRandomDefaultHeaderImage();

        // Uses the application context, so the load follows the application's lifecycle rather
        // than this dialog's.
        Glide.with(DBApplication.getInstance())
                .load(headurl)
                .placeholder(headerImageRandomResources)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(head);

        userName.setText(name);
    }

    private void initEvent() {
        // Tapping the blank area, the close icon or the cancel text only dismisses the dialog.
        blankLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the follow request for live_id and user_id. The reply arrives in the 111
                // branch below.
                CallServerUtil.followUser(getActivity(), userInfoBean, live_id, user_id, objectHttpListener);
            }
        });
    }

    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject resultObject = response.get();
            switch (what) {
                case 111: // 关注用户
                    try {
                        // Success when status is "success" or code is 0, because && binds tighter
                        // than ||.
                        if (resultObject.has("status") && resultObject.getString("status")
                                .equals("success") || resultObject.has("code") &&
                                resultObject.getInt("code") == 0) {
                            T.show(getActivity(), "关注成功", Toast.LENGTH_SHORT);
                            // Notifies the fragment set through setTargetFragment, with request
                            // code LIVE_FOLLOW and result code 1, before closing.
                            getTargetFragment().onActivityResult(StaticConstantClass
                                    .LIVE_FOLLOW, 1, null);
                            dialog.dismiss();
                        } else if (resultObject.has("code") && resultObject
                                .getInt("code") == BaseDT.Code_Login_Status_Invalid) {
                            // Expired login: re-login with the stored user, and the reply comes
                            // back to the 1111 branch.
                            MyShareperference.loginAgain(getActivity(), userInfoBean,
                                    objectHttpListener);
                        }
                    } catch (Exception ignored) {
                    }
                    break;

                case 1111:
                    try {
                        if (resultObject.has("code") && resultObject.optString("status").equals
                                ("success") && resultObject.getInt("code") == 0) { //token 成功
                            // Saves the new token and chat key, then reloads userInfoBean so the
                            // next follow tap sends them.
                            MyShareperference.updateUserToken(getActivity(),
                                    resultObject.getString("user_token"), resultObject.getString("chat_key"));
                            userInfoBean = MyShareperference.getUserInfo(getActivity());
                        } else if (resultObject.has("code") && resultObject.getInt("code") == 1) {
                            T.show(getContext(), resultObject.getString("msg"), Toast.LENGTH_LONG);
                        } else if (resultObject.has("code") && (resultObject.getInt("code") ==
                                BaseDT.Code_TEL_Not_Available || resultObject.getInt("code") == BaseDT.Code_Password_Invalid)) {
                            // Phone unavailable or password invalid: clearLoginToLogin receives
                            // the user and the reply.
                            StaticConstantClass.clearLoginToLogin(getActivity(), userInfoBean,
                                    resultObject);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };
}
