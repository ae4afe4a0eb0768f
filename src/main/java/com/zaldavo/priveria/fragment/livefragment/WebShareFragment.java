/*
 * A bottom sheet that shares a video through five share targets, plus a cancel button. newInstance
 * stores the title, content, head url and video url as arguments. onCreateDialog builds the
 * full-width window, finds the views, attaches the click handlers, reads the arguments into fields
 * and then creates ShareUtils. Each target button passes the stored strings to one ShareUtils
 * method and then closes the sheet. The handlers read shareUtils only when tapped, which is after
 * onCreateDialog has set it.
 */
package com.zaldavo.priveria.fragment.livefragment;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.ShareUtils;

public class WebShareFragment extends DialogFragment {
    private Dialog dialog;
    private Display display;
    private View view;

    private ImageView qq_share, qq_zone_share, weibo_share;
    private ImageView weixin_share, weixin_friend_share;

    private TextView cancel;
    private ShareUtils shareUtils;

    private String videoTitle;
    /**
     * initData overwrites this with the content argument, which is null when the bundle lacks that
     * key.
     */
    private String strMsg = "";
    private String videoUrl;
    private String headurl;

    /**
     * The argument keys here must match the ones read back in initData.
     */
    public static WebShareFragment newInstance(String title, String content, String headurl, String videourl) {
        WebShareFragment fragment = new WebShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("headurl", headurl);
        bundle.putString("url", videourl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WindowManager windowManager = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.activity_share, null);
        // The minimum width and the layout width below both take the full display width, so the
        // sheet fills the bottom edge.
        view.setMinimumWidth(display.getWidth());
        // 设置自定义Dialog的Layout
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // 设置window的位置
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        // 将属性设置给窗体
        dialogWindow.setAttributes(lp);

        // initViews must come first, because initEvent attaches listeners to the views it finds.
        initViews();
        initEvent();
        initData();

        shareUtils = new ShareUtils(getActivity());

        return dialog;
    }

    private void initViews() {
        qq_share = view.findViewById(R.id.qq_share);
        qq_zone_share = view.findViewById(R.id.qq_zone_share);
        weibo_share = view.findViewById(R.id.weibo_share);
        weixin_share = view.findViewById(R.id.weixin_share);
        weixin_friend_share = view.findViewById(R.id.weixin_friend_share);
        cancel = view.findViewById(R.id.cancel);

    }

    private void initData() {
        Bundle arguments = getArguments();
        // Without arguments, the fields keep their defaults: null for the strings, and empty for
        // strMsg.
        if (arguments != null) {
            videoTitle = arguments.getString("title");
            strMsg = arguments.getString("content");
            headurl = arguments.getString("headurl");
            videoUrl = arguments.getString("url");
        }
    }

    private void initEvent() {
        // Cancel uses NoDoubleClickListener, so rapid repeat taps are filtered; the other buttons
        // use plain listeners.
        cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        qq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ShareUtils methods take their strings in different orders, so each call
                // keeps its own argument order; every handler closes the dialog after sharing.
                shareUtils.qq_share_open(getActivity(), videoTitle, videoUrl, headurl, strMsg);
                dialog.dismiss();
            }
        });

        qq_zone_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareUtils.qq_share_zone_open(getActivity(), videoTitle, headurl, videoUrl,
                        strMsg);
                dialog.dismiss();
            }
        });

        weibo_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareUtils.weibo_share_open(getActivity(), videoUrl, videoTitle,
                        headurl, strMsg);
                dialog.dismiss();
            }
        });

        weixin_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The leading 0 here and 1 in the next handler are the only difference between the
                // two calls; ShareUtils uses this flag to choose the target.
                shareUtils.weixin_share_open(0, videoUrl, videoTitle, headurl, strMsg);
                dialog.dismiss();
            }
        });

        weixin_friend_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareUtils.weixin_share_open(1, videoUrl, videoTitle, headurl, strMsg);
                dialog.dismiss();
            }
        });
    }
}
