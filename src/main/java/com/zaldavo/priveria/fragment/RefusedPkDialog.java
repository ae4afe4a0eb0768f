/*
 * Builds in code a small rounded card reporting that a PK invitation was refused, with no layout
 * file. newInstance puts the head image URL and message into the fragment's arguments, so they
 * survive the fragment being recreated. onCreateDialog reads them back and stacks a circular head
 * image, the message and a close button in a vertical layout inside a Dialog. The message falls
 * back to fixed text when it is null or empty. dp converts every size from density-independent
 * units to pixels.
 */
package com.zaldavo.priveria.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.GlideCircleTransform;

/**
 * Tells the anchor that the invited anchor refused the PK: the other anchor's head image, the
 * server's message and a button that closes it.
 */
public class RefusedPkDialog extends DialogFragment {

    /**
     * Either argument may be null; onCreateDialog handles both.
     */
    public static RefusedPkDialog newInstance(String headimg, String content) {
        RefusedPkDialog fragment = new RefusedPkDialog();
        Bundle args = new Bundle();
        args.putString("headimg", headimg);
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        String headimg = null;
        String content = null;
        Bundle args = getArguments();
        // Without arguments both values stay null, so the head shows only the placeholder and the
        // message shows the fixed fallback text.
        if (args != null) {
            headimg = args.getString("headimg");
            content = args.getString("content");
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // At density 3.0, 20dp becomes 60px. The bottom padding is smaller (12dp) because the
        // button adds its own padding below.
        int pad = dp(context, 20);
        root.setPadding(pad, pad, pad, dp(context, 12));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 10));
        root.setBackgroundDrawable(bg);
        // Keeps a short message from shrinking the card below 260dp.
        root.setMinimumWidth(dp(context, 260));

        ImageView head = new ImageView(context);
        int headSize = dp(context, 60);
        root.addView(head, new LinearLayout.LayoutParams(headSize, headSize));
        // The placeholder drawable shows until the head image loads. GlideCircleTransform then
        // shapes the loaded picture to fit the 60dp square.
        Glide.with(context)
                .load(headimg)
                .centerCrop()
                .placeholder(R.drawable.blue_head)
                .transform(new GlideCircleTransform(context))
                .into(head);

        TextView message = new TextView(context);
        message.setTextColor(Color.parseColor("#333333"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setGravity(Gravity.CENTER);
        message.setText(content == null || content.length() == 0 ? "对方拒绝了你的PK邀请" : content);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(context, 12);
        root.addView(message, messageParams);

        TextView ok = new TextView(context);
        ok.setText("知道了");
        ok.setTextColor(Color.parseColor("#ff5f7e"));
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(pad, dp(context, 10), pad, dp(context, 4));
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        okParams.topMargin = dp(context, 8);
        root.addView(ok, okParams);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state-loss variant avoids an exception if the tap arrives after the activity
                // has saved its state.
                dismissAllowingStateLoss();
            }
        });

        Dialog dialog = new Dialog(context, R.style.custom_dialog_style);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density 1.5
     * gives 15.5, which becomes 15, and 12dp at 2.75 gives 33.5, which becomes 33.
     */
    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
