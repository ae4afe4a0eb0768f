/*
 * Presents four live-room figures (ticket, fan, live time and clover values) in a full-width panel
 * pinned to the bottom of the screen. newInstance packs the four strings into the fragment
 * arguments. onCreateDialog builds the window, then initViews reads the arguments back into the
 * number views. Tapping outside the panel cancels it.
 */
package com.zaldavo.priveria.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.NumberTextView;

/**
 * 直播间 数据信息提示框
 */

public class CurLiveRoomDataDialog extends DialogFragment {
    private Display display;
    private Dialog dialog;
    private View view;

    private Context context;
    private NumberTextView doupiao_txt, fans_txt, live_time_txt, siyecao_txt;

    private String mTicket;
    private String mFanNum;
    private String mLiveTime;
    private String mCloverNum;

    /**
     * Use this factory rather than the constructor, because initViews reads values only from this
     * arguments bundle. The bundle keys here must match the ones read in initViews.
     */
    public static CurLiveRoomDataDialog newInstance(String ticket, String fanNum, String liveTime, String cloverNun) {
        CurLiveRoomDataDialog dialog = new CurLiveRoomDataDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ticket", ticket);
        bundle.putString("fan_num", fanNum);
        bundle.putString("live_time", liveTime);
        bundle.putString("clover_num", cloverNun);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = DBApplication.getInstance();
        view = inflater.inflate(R.layout.dialog_cur_live_data, null);
        // 调整dialog背景大小
        view.setMinimumWidth(display.getWidth());

        dialog = new Dialog(getActivity(), R.style.NoBackgroudDialogStyle);
        //点击外围可关闭
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //设置对话框大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        window.setAttributes(lp);

        initViews(view);

        initEvent();

        dialog.setContentView(view);
        return dialog;
    }

    private void initViews(View view) {
        doupiao_txt = (NumberTextView) view.findViewById(R.id.doupiao_txt);
        fans_txt = (NumberTextView) view.findViewById(R.id.fans_txt);
        live_time_txt = (NumberTextView) view.findViewById(R.id.live_time_txt);
        siyecao_txt = (NumberTextView) view.findViewById(R.id.siyecao_txt);

        // Without arguments the fields stay null, and null is then passed to each setText.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTicket = bundle.getString("ticket");
            mFanNum = bundle.getString("fan_num");
            mLiveTime = bundle.getString("live_time");
            mCloverNum = bundle.getString("clover_num");
        }
        doupiao_txt.setText(mTicket);
        fans_txt.setText(mFanNum);
        // The live time is parsed as a whole number before formatting, so a non-numeric value
        // throws NumberFormatException. An empty or missing value skips this view and leaves its
        // layout text.
        if (!TextUtils.isEmpty(mLiveTime)) {
            live_time_txt.setText(StaticConstantClass.secToTime(Integer.valueOf
                    (mLiveTime)));
        }
        siyecao_txt.setText(mCloverNum);
    }

    /**
     * This method has no body. It runs after initViews, so any listeners added here could use the
     * bound views.
     */
    private void initEvent() {
    }
}
