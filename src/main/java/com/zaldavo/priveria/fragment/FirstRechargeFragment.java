/*
 * Shows a recharge promotion image in a dialog, picking one of two images from the boolean passed
 * to newInstance. onCreateDialog builds a full-width centered dialog from the layout, wires its
 * views and clicks, then initData reads the flag and loads the image with Glide. Tapping the image
 * dismisses the dialog and, when the flag is false, posts a FirstRechargeEvent on the default
 * EventBus.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.event.FirstRechargeEvent;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class FirstRechargeFragment extends DialogFragment{

    private Display display;
    private View view;
    private Dialog dialog;
    private ImageView  first_recharge_img,close_img;
    private Context context;
    private boolean isRechargeSucceed;

    /**
     * The flag goes into the arguments Bundle, which is kept when the fragment is recreated.
     */
    public static FirstRechargeFragment newInstance(boolean is) {
        FirstRechargeFragment dialogFragment = new FirstRechargeFragment();
        Bundle b = new Bundle();
        b.putBoolean("isrechargesrucceed",is);
        dialogFragment.setArguments(b);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WindowManager windowManager = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        LayoutInflater from = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = DBApplication.getInstance();
        view = from.inflate(R.layout.fragment_first_recharge_tip, null);
        // Minimum width equals the screen width so the content spans the display.
        view.setMinimumWidth(display.getWidth());

        dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // With CENTER gravity, x and y of 0 keep the window centered, and width is set to the
        // display width.
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        lp.windowAnimations = -1;
        window.setAttributes(lp);
        initViews(view);
        initEvent();
        dialog.setContentView(view);
        initData();
        return dialog;
    }

    private void initData() {
        Bundle b = getArguments();
        if(b!=null){
            // The key must match the one spelled in newInstance exactly, or the flag reads as
            // false.
            isRechargeSucceed = b.getBoolean("isrechargesrucceed");
            if(isRechargeSucceed){
                // When the chosen static image is null, nothing is loaded into first_recharge_img.
                if(StaticConstantClass.liveRechargeImg2!=null){
                    String fileTemp = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/recharge";
                    String filePath=fileTemp+"/liveRechargeImg2.png";
                    File file = new File(filePath);
                    Glide.with(getActivity()).load(StaticConstantClass.liveRechargeImg2).into(first_recharge_img);
                }
            }else {
                if (StaticConstantClass.liveRechargeImg1 != null) {
                    String fileTemp = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/recharge";
                    String filePath1 = fileTemp + "/liveRechargeImg1.png";
                    File file2 = new File(filePath1);
                    Glide.with(getActivity()).load(StaticConstantClass.liveRechargeImg1).into(first_recharge_img);
                }
            }
        }
    }

    private void initViews(View view) {
        first_recharge_img = (ImageView) view.findViewById(R.id.first_recharge_img);
        close_img = (ImageView) view.findViewById(R.id.close_img);
    }

    private void initEvent() {
        // close_img is shown with a dismiss handler only when isRechargeSucceed is false at the
        // moment this runs.
        if(!isRechargeSucceed){
            close_img.setVisibility(View.VISIBLE);
            close_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        first_recharge_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The event is posted after dismiss, only when the flag read in initData is false.
                if(!isRechargeSucceed){
                    EventBus.getDefault().post(new FirstRechargeEvent());
                }
            }
        });
    }

}
