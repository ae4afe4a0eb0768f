/*
 * Shows a modal progress dialog for either publishing or video processing, picked by the flag
 * newInstance stores. onCreateDialog builds a centered, screen-wide dialog that neither an outside
 * tap nor the back key can close, then sets the text and spinner and wires the close button. The
 * caller moves it to its success state with UpdateView and can dismiss it with closeView. The
 * close button first tells the TagUpdateListener, if one is set, and then dismisses.
 */
package com.zaldavo.priveria.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.listern.TagUpdateListener;
import com.zaldavo.priveria.utils.NoDoubleClickListener;

public class PublishProgressFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    private Display display;
    private Dialog dialog;
    private View view;
    private ProgressBar pbLoading;
    private ImageView ivPublishSuccess,ivPublishProgressClose;
    private TextView tvProgressDec;
    /**
     * Read from the "type" argument in onCreateDialog before initViews picks the message text from
     * it.
     */
    private boolean isPublish =false; //是否是发布，false为视频操作
    private TagUpdateListener tagUpdateListener;

    public static PublishProgressFragment newInstance(boolean isPublish) {
        PublishProgressFragment fragment = new PublishProgressFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("type",isPublish);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.publish_progress_dec, null);

        Bundle arguments = getArguments();
        if (arguments != null){
            isPublish = arguments.getBoolean("type");
        }

        // Minimum width and layout width both follow the display width, so the dialog spans the
        // screen.
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        // Turning off cancel on both the Dialog and the DialogFragment keeps an outside tap or
        // cancel from closing it; the back key is handled in onKey.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        setCancelable(false);
        dialog.setOnKeyListener(this);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        window.setAttributes(lp);
        // Both setup steps read views from the layout inflated above, so they must follow the
        // inflate.
        initViews();
        initEvents();
        return dialog;
    }

    private void initViews() {
        pbLoading = view.findViewById(R.id.pb_loading);
        ivPublishSuccess = view.findViewById(R.id.iv_publish_success);
        tvProgressDec = view.findViewById(R.id.tv_progress_dec);
        ivPublishProgressClose = view.findViewById(R.id.iv_publish_progress_close);

        if (isPublish){
            tvProgressDec.setText("正在发布中");
        }else{
            tvProgressDec.setText("视频处理中");
        }

        ivPublishSuccess.setVisibility(View.GONE);
        pbLoading.setVisibility(View.VISIBLE);

    }

    private void initEvents() {

        ivPublishProgressClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The listener is told before dismissing; with no listener set, the button only
                // closes the dialog.
                if (tagUpdateListener != null){
                    tagUpdateListener.progressUpdate();
                }
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * 发布成功之后，修改dialog
     */
    public void UpdateView(){
        // Each view is null until onCreateDialog has run, so an early call changes nothing.
        if (tvProgressDec != null){
            tvProgressDec.setText("发布成功");
        }
        if (pbLoading != null) {
            pbLoading.setVisibility(View.GONE);
        }
        if (ivPublishSuccess != null) {
            ivPublishSuccess.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 关闭弹窗
     */
    public void closeView(){
        // No-op until the dialog has been built.
        if (dialog != null){
            dialog.dismiss();
        }
    }

    public void setTagUpdateListener(TagUpdateListener listener){
        this.tagUpdateListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning true for back consumes it, so back never closes the dialog; other keys pass
        // through.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
