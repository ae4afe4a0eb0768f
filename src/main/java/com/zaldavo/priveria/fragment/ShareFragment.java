/*
 * Shows a bottom-sheet dialog of share targets for either a live stream or a regular post.
 * newInstance packs the arguments into a Bundle; onCreateDialog then builds a full-width dialog
 * and calls initData, initViews and initEvent in that order. initData reads the arguments and
 * builds the share link, and for live content it also asks the server for share text, which the
 * HTTP listener writes into the shared title, image and body fields when the reply arrives. Each
 * share row hands the title, link, image and a body text to ShareUtils and closes the dialog.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.nohttp.HttpListener;
import com.zaldavo.priveria.utils.CallServerUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ShareUtils;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFragment extends DialogFragment {

    private View view;
    private Dialog dialog;
    private Display display;
    private RelativeLayout rl_qq_share,rl_qq_zone_share,rl_wb_share,rl_wx_share,rl_wx_friend_share,rl_live_share_scr;
    private TextView cancel;
    /**
     * strMsg starts empty and is filled only by a successful server reply, so a live share made
     * before that reply sends an empty body.
     */
    private String videoUrl,videoTitle,headurl,strMsg = "",info;
    private String live_id;
    private ShareUtils shareUtils;
    private boolean is_living;
    /**
     * Used only to build the link for non-live content.
     */
    private long id;

    /**
     * The Bundle keys written here must match the keys read back in initData.
     */
    public static ShareFragment newInstance(String title,String live_id,String headurl,boolean is_living,String info,long id) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putString("title",title);
        args.putString("live_id",live_id);
        args.putString("headurl",headurl);
        args.putBoolean("is_living",is_living);
        args.putString("info",info);
        args.putLong("id",id);
        fragment.setArguments(args);
        return fragment;
    }

    public ShareFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 获取Dialog布局
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The display width sizes both the inflated view and the dialog window, so the sheet spans
        // the whole screen.
        display = windowManager.getDefaultDisplay();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.activity_share, null);
        view.setMinimumWidth(display.getWidth());

        dialog = new Dialog(getActivity(),R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with zero x and y offsets pins the sheet to the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);
        // initData must run first because initViews reads is_living, and initEvent needs the views
        // that initViews binds.
        initData();
        initViews();
        initEvent();
        // Creating ShareUtils after the handlers are attached works because the handlers only use
        // it on a click, after the dialog is shown.
        shareUtils = new ShareUtils(getActivity());

        return dialog;
    }


    private void initViews(){
        rl_qq_share = (RelativeLayout) view.findViewById(R.id.rl_qq_share);
        rl_qq_zone_share = (RelativeLayout) view.findViewById(R.id.rl_qq_zone_share);
        rl_wb_share = (RelativeLayout) view.findViewById(R.id.rl_wb_share);
        rl_wx_share = (RelativeLayout) view.findViewById(R.id.rl_wx_share);
        rl_wx_friend_share = (RelativeLayout) view.findViewById(R.id.rl_wx_friend_share);
        rl_live_share_scr = (RelativeLayout) view.findViewById(R.id.rl_live_share_scr);
        cancel = (TextView) view.findViewById(R.id.cancel);

        if(!is_living){     //如果是普通视频类型，隐藏截屏的布局
            rl_live_share_scr.setVisibility(View.GONE);
        }else{
            rl_live_share_scr.setVisibility(View.VISIBLE);
        }

        // This check runs last, so isShowScr decides the screenshot row's visibility; setIsShowScr
        // must be called before the dialog is created to take effect.
        if(isShowScr){
            rl_live_share_scr.setVisibility(View.VISIBLE);
        }else{
            rl_live_share_scr.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the reply to the live share-info request and overwrites fields that the click
     * handlers read later, so a click before the reply uses the argument values.
     */
    private HttpListener<JSONObject> objectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            switch (what) {
                // Only replies tagged with request code 181 are handled; any other code is
                // ignored.
                case 181:
                    try {
                        // getString and getInt throw JSONException when status or code is absent,
                        // which lands in the catch and leaves the fields as they were.
                        if (jsonObject.getString("status").equals("success") && jsonObject.getInt("code") == 0) {
                            if (jsonObject.has("data")) {
                                // optJSONObject returns null when data is not a JSON object, hence
                                // the null check that follows.
                                JSONObject data = jsonObject.optJSONObject("data");
                                if(data != null) {
                                    if (data.has("title")) {
                                        videoTitle = data.getString("title");
                                    }

                                    if(data.has("img")){
                                        headurl = data.getString("img");
                                    }

                                    if(data.has("body")){
                                        strMsg = data.getString("body");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // On failure the title, image and body keep the values taken from the arguments.
        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    public void setIsShowScr(boolean isShowScr){
        this.isShowScr = isShowScr;
    }

    /**
     * Defaults to false, so the screenshot row stays hidden unless setIsShowScr(true) is called.
     */
    private boolean isShowScr;

    private void initData(){
        Bundle bundle = getArguments();
        // Without arguments every field stays at its default, and videoUrl stays null.
        if(bundle != null){
            videoTitle = bundle.getString("title");
            live_id = bundle.getString("live_id");
            headurl = bundle.getString("headurl");
            is_living = bundle.getBoolean("is_living",false);
            info = bundle.getString("info");
            id = bundle.getLong("id");
            if(is_living){
                // The request is asynchronous; its result arrives later through
                // objectHttpListener.
                CallServerUtil.shareLiveInfo(getActivity(), StaticConstantClass.userInfoBean, live_id, objectHttpListener);
            }

            if(is_living) {
                // The origin is the current user's anchor id, or 0 when no user is stored; e.g.
                // live_id "12" and anchor id 7 give the prefix followed by "onlive/12?origin=7".
                videoUrl = CallServerUtil.SandBox_Share + "onlive/" + live_id + "?origin=" + (StaticConstantClass.userInfoBean != null ? StaticConstantClass.userInfoBean.getAnchorId() : 0);
            }else{
                // For non-live content, id 345 and no stored user give the prefix followed by
                // "trend/info?id=345&origin=0".
                videoUrl = CallServerUtil.SandBox_Share + "trend/info?id=" + id + "&origin=" + (StaticConstantClass.userInfoBean != null ? StaticConstantClass.userInfoBean.getAnchorId() : 0);
            }
        }
    }

    /**
     * Every share row picks strMsg from the server for live content and the info argument
     * otherwise.
     */
    private void initEvent(){
        rl_qq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //QQ分享
                if(is_living) {
                    // The QQ methods take the title before the link, unlike the Weibo and WeChat
                    // methods below.
                    shareUtils.qq_share_open(getActivity(), videoTitle, videoUrl, headurl, strMsg);
                }else{
                    shareUtils.qq_share_open(getActivity(), videoTitle, videoUrl, headurl, info);
                }
                dialog.dismiss();
            }
        });

        rl_qq_zone_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //QQ空间
                if(is_living) {
                    shareUtils.qq_share_zone_open(getActivity(), videoTitle, videoUrl, headurl, strMsg);
                }else{
                    shareUtils.qq_share_zone_open(getActivity(), videoTitle, videoUrl, headurl, info);
                }
                dialog.dismiss();
            }
        });

        rl_wb_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //微博分享
                if(is_living) {
                    // Weibo takes the link first, then the title.
                    shareUtils.weibo_share_open(getActivity(), videoUrl, videoTitle, headurl, strMsg);
                }else{
                    shareUtils.weibo_share_open(getActivity(), videoUrl, videoTitle, headurl, info);
                }
                dialog.dismiss();
            }
        });

        rl_wx_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //微信好友分享
                if(is_living) {
                    // The first argument picks the WeChat target: 0 for this row and 1 for the
                    // moments row below.
                    shareUtils.weixin_share_open(0, videoUrl, videoTitle, headurl, strMsg);
                }else{
                    shareUtils.weixin_share_open(0, videoUrl, videoTitle, headurl, info);
                }
                dialog.dismiss();
            }
        });

        rl_wx_friend_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //朋友圈分享
                if(is_living) {
                    shareUtils.weixin_share_open(1, videoUrl, videoTitle, headurl, strMsg);
                }else{
                    shareUtils.weixin_share_open(1, videoUrl, videoTitle, headurl, info);
                }
                dialog.dismiss();
            }
        });

        rl_live_share_scr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the screenshot starts; if no global screenshot
                // listener is set, the click only closes the dialog.
                if(dialog != null){
                    dialog.dismiss();
                }

                if(StaticConstantClass.startScreenShotListener != null){
                    StaticConstantClass.startScreenShotListener.screenShot();
                }
            }
        });

        // Cancel alone uses NoDoubleClickListener, so rapid repeat taps on it are filtered by that
        // class.
        cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });
    }

}
