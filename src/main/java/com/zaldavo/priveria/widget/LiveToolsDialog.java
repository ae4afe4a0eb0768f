/*
 * Builds a full-width panel pinned to the bottom of the screen that offers four live-room tools.
 * Each tool row posts its own EventBus event for subscribers to act on; beauty, data and manage
 * then close the panel, while the camera row leaves it open so it can be pressed again.
 * onCreateDialog builds the window, then finds the rows and attaches their listeners.
 */
package com.zaldavo.priveria.widget;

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
import android.widget.LinearLayout;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.event.ChangeCameraEvent;
import com.zaldavo.priveria.event.OpenBuauyEvent;
import com.zaldavo.priveria.event.OpenLiveDataEvent;
import com.zaldavo.priveria.event.OpenManageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 *直播间相关工具
 */

public class LiveToolsDialog extends DialogFragment {
        private Context context;
        private Dialog dialog;
        private Display display;
        private View view;
        private LinearLayout buauy_layout;
        private LinearLayout camera_layout;
        private LinearLayout data_layout;
        private LinearLayout manage_layout;


    public static LiveToolsDialog newInstance() {
        return new LiveToolsDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Needs an attached activity; getActivity() is null before attachment and this line would
        // then throw.
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context=DBApplication.getInstance();
        view = inflater.inflate(R.layout.dialog_livetool, null);
        // Gives the inflated layout the screen width, so it is not wrapped narrower than the
        // window set below.
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(), R.style.NoBackgroudDialogStyle);
        // Touching outside the panel cancels it, which is the only way to close it from the camera
        // row.
        dialog.setCanceledOnTouchOutside(true); //设置点击Dialog外部任意区域关闭Dialog
        dialog.setContentView(view);
        Window window = dialog.getWindow(); //得到dialog的window
        // Anchors the window at the bottom; x and y of 0 then keep it flush with the bottom edge
        // and centred.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        //获得window窗口的属性
        wl.x = 0;
        wl.y = 0;

        //窗口的宽度充满全屏
        wl.width = display.getWidth();

        //将属性设置给窗口
        window.setAttributes(wl);

        // Must run before initEvent, which attaches listeners to the rows these lookups assign.
        initViews(view);
        initEvent();
        dialog.setContentView(view);//将自定义的布局文件设置给dialog

        return dialog;
    }

    private void initViews(View view) {
       buauy_layout = (LinearLayout)view.findViewById(R.id.buauy_layout);
       camera_layout = (LinearLayout)view.findViewById(R.id.camera_layout);
       data_layout = (LinearLayout)view.findViewById(R.id.data_layout);
       manage_layout = (LinearLayout)view.findViewById(R.id.manage_layout);


    }

    private void initEvent() {
        buauy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OpenBuauyEvent());
                dismiss();
            }

        });

        camera_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss, so the panel stays up and the camera can be switched more than
                // once.
                EventBus.getDefault().post(new ChangeCameraEvent());
            }
        });

        data_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventBus.getDefault().post(new OpenLiveDataEvent());
                dismiss();
            }
        });

        manage_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OpenManageEvent());
                dismiss();
            }
        });
    }
}
