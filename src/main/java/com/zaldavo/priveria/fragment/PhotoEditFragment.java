/*
 * Shows a full-width, centered dialog asking whether to give up a photo upload or a post being
 * published, and reports the choice through a listener when the dialog closes. The two buttons
 * only record a value in type and dismiss; onDismiss sends the report, so every way of closing the
 * dialog passes one value.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.listern.PhotoEditCloseListern;
import com.zaldavo.priveria.utils.NoDoubleClickListener;

/**
 * 照片编辑提醒框
 */
public class PhotoEditFragment extends DialogFragment {

    private View view;
    private Dialog dialog;
    private Display display;
    private TextView TvPhotoEditBack;
    private TextView tvPhotoEditGoon;
    private TextView tvPhotoDditTitle;
    private PhotoEditCloseListern photoEditCloseListern;
    private int type = 1;       //0表示取消照片编辑;1表示继续编辑
    /**
     * When true, the dialog uses the publish wording instead of the upload wording.
     */
    private boolean isPublish = false;

    /**
     * Stores the flag under the argument key "type", which onCreateDialog reads back into
     * isPublish.
     */
    public static PhotoEditFragment newInstance(boolean isPublish) {
        PhotoEditFragment fragment = new PhotoEditFragment();
        Bundle args = new Bundle();
        args.putBoolean("type", isPublish);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_photo_edit, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isPublish = bundle.getBoolean("type");
        }

        // Both the view and the window are set to the display width so the dialog spans the
        // screen.
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(),
                R.style.ActionSheetDialogStyle);
        // Closing by an outside tap also goes through onDismiss, which then reports the default
        // type of 1.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);

        initViews();
        initEvents();

        return dialog;
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        TvPhotoEditBack = (TextView) view.findViewById(R.id.tv_photo_edit_back);
        tvPhotoEditGoon = (TextView) view.findViewById(R.id.tv_photo_edit_goon);
        tvPhotoDditTitle = (TextView) view.findViewById(R.id.tv_photo_edit_title);
        // Only the labels change with isPublish; both buttons behave the same in either mode.
        if (isPublish) {
            tvPhotoEditGoon.setText("继续发布");
            tvPhotoDditTitle.setText("正在发布动态，是否放弃发布");
        } else {
            tvPhotoEditGoon.setText("继续上传");
            tvPhotoDditTitle.setText("照片正在上传中，是否放弃上传");
        }
    }
    
    
    
    /**
     * 初始化控件监听事件
     */
    private void initEvents() {
        //取消照片编辑
        TvPhotoEditBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Records the give-up choice before dismissing, since onDismiss reads type.
                type = 0;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        //继续编辑照片
        tvPhotoEditGoon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                type = 1;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }


    /**
     * Must be set before the dialog closes, or the choice is never reported.
     */
    public void setPhotoEditCloseListern(PhotoEditCloseListern photoEditCloseListern) {
        this.photoEditCloseListern = photoEditCloseListern;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, from either button or an outside tap, and passes 0 or 1 to the
        // listener.
        if (photoEditCloseListern != null) {
            photoEditCloseListern.photoEidt(type);
        }
    }
}
