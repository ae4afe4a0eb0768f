/*
 * Shows a badge description as a centred dialog spanning the screen width. newInstance packs
 * title, content, image URL, colour and inner image URL into the arguments; onCreateDialog reads
 * them back, builds the dialog window and then calls initViews, which binds the text, loads the
 * images with Glide and wires the close button. The inner gift area is filled only when an inner
 * image is given, and its background takes the colour argument.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.NoDoubleClickListener;

public class BadgeDecFragment extends DialogFragment {

    private View view;
    private Display display;
    private Dialog dialog;
    private TextView tvBadgeDecTitle;
    private TextView tvBadgeDecContent;
    private ImageView ivBadgeDec;
    private ImageView ivBadgeClose;
    private RelativeLayout gift_layout;
    private ImageView gift_img;
    private String innerImg;

    private String strTitle;
    private String strContent;
    private String strImg;
    private String strColor;

    /**
     * Values travel in the arguments Bundle, which Android keeps when the fragment is recreated,
     * so the dialog can be rebuilt from them.
     */
    public static BadgeDecFragment newInstance(String title, String content,
                                               String img, String color, String innerimg) {
        BadgeDecFragment badgeDecFragment = new BadgeDecFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putString("img", img);
        args.putString("color", color);
        args.putString("innerimg", innerimg);
        badgeDecFragment.setArguments(args);
        return badgeDecFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context
                .WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.fragment_badge_dec, null);

        // With no arguments the four strings stay null, the texts show empty and the inner area is
        // skipped.
        Bundle bundle = getArguments();
        if (bundle != null) {
            strTitle = bundle.getString("title");
            strContent = bundle.getString("content");
            strImg = bundle.getString("img");
            // getString with a default returns "#000000" when the key is missing or maps to null,
            // so a null colour from newInstance still parses.
            strColor = bundle.getString("color", "#000000");
            innerImg = bundle.getString("innerimg");
        }

        // The display width serves as both the view's minimum width and the window width below, so
        // the dialog spans the screen.
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = display.getWidth();
        dialogWindow.setAttributes(lp);

        // Runs after view is inflated and the arguments are read, since initViews uses both.
        initViews();

        return dialog;
    }

    private void initViews() {
        tvBadgeDecTitle = (TextView) view.findViewById(R.id.tv_badge_dec_title);
        tvBadgeDecContent = (TextView) view.findViewById(R.id.tv_badge_dec_content);
        ivBadgeDec = (ImageView) view.findViewById(R.id.iv_badge_dec);
        ivBadgeClose = (ImageView) view.findViewById(R.id.iv_badge_close);
        gift_layout = (RelativeLayout) view.findViewById(R.id.gift_layout);
        gift_img = (ImageView) view.findViewById(R.id.gift_img);

        tvBadgeDecTitle.setText(strTitle);
        tvBadgeDecContent.setText(strContent);
        Glide.with(DBApplication.getInstance()).load(strImg)
                .crossFade(50).fitCenter().into(ivBadgeDec);

        // The inner area is coloured and loaded only for a non-empty inner image; strColor must be
        // a form Color.parseColor accepts, such as "#000000", or it throws
        // IllegalArgumentException.
        if(!TextUtils.isEmpty(innerImg)){
            gift_layout.setBackgroundColor(Color.parseColor(strColor));
            Glide.with(DBApplication.getInstance()).load(innerImg)
                    .crossFade(200).into(gift_img);
        }

        // Closing only dismisses the dialog; nothing is reported back to the caller.
        ivBadgeClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
