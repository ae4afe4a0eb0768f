/*
 * Shows a bottom sheet for choosing a red-packet amount, built entirely in code. The balance
 * passed to newInstance is only displayed. Tapping one of the preset amounts copies it into the
 * number field, where the user may also type any amount. The send button parses the field, rejects
 * empty, non-numeric or non-positive values with a prompt, and delivers the amount to the target
 * fragment through onActivityResult. The sheet then closes.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.T;

/**
 * The sheet for sending a red packet in the room: shows the balance, offers a few amounts or
 * takes one typed in, and hands the chosen amount back to the gift panel that opened it
 * (onActivityResult, result 1, extra "total" in coins), which asks the server to send the packet.
 * Whether the balance covers it is the server's answer.
 */
public class SendRedFragment extends DialogFragment {

    /**
     * Preset amounts shown as four equal-width buttons; their number follows the length of this
     * array.
     */
    private static final long[] AMOUNTS = {100, 500, 1000, 5000};

    /**
     * Read from the arguments on every onCreateDialog, defaulting to 0. It is used only for the
     * balance line and is not compared with the amount.
     */
    private long coins;
    private EditText input;

    public static SendRedFragment newInstance(long coins) {
        SendRedFragment fragment = new SendRedFragment();
        Bundle args = new Bundle();
        args.putLong("coins", coins);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        if (getArguments() != null) {
            coins = getArguments().getLong("coins", 0);
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(context, 16);
        root.setPadding(pad, pad, pad, pad);

        TextView title = text(context, "发红包", 17, "#333333");
        title.setGravity(Gravity.CENTER);
        root.addView(title, matchWrap());

        TextView balance = text(context, "余额：" + coins + " 逗票", 13, "#999999");
        balance.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams balanceParams = matchWrap();
        balanceParams.topMargin = dp(context, 6);
        root.addView(balance, balanceParams);

        LinearLayout choices = new LinearLayout(context);
        choices.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams choicesParams = matchWrap();
        choicesParams.topMargin = dp(context, 16);
        root.addView(choices, choicesParams);
        // amount is final so each click listener keeps its own value from the array.
        for (final long amount : AMOUNTS) {
            TextView choice = text(context, String.valueOf(amount), 15, "#ff5f7e");
            choice.setGravity(Gravity.CENTER);
            choice.setPadding(0, dp(context, 8), 0, dp(context, 8));
            GradientDrawable frame = new GradientDrawable();
            frame.setCornerRadius(dp(context, 4));
            frame.setStroke(dp(context, 1), Color.parseColor("#ff5f7e"));
            choice.setBackgroundDrawable(frame);
            // Zero width with weight 1 shares the row equally among the presets after the 4dp side
            // margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = dp(context, 4);
            params.rightMargin = dp(context, 4);
            choices.addView(choice, params);
            choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // input is assigned only after this loop, but listeners run on a click, after
                    // onCreateDialog has returned, so the field is set by then. The cursor moves
                    // to the end of the copied amount.
                    input.setText(String.valueOf(amount));
                    input.setSelection(input.getText().length());
                }
            });
        }

        input = new EditText(context);
        input.setHint("红包金额（逗票）");
        // The number input type keeps the keyboard numeric. The text is still parsed defensively
        // in sendRed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setSingleLine(true);
        LinearLayout.LayoutParams inputParams = matchWrap();
        inputParams.topMargin = dp(context, 12);
        root.addView(input, inputParams);

        TextView send = text(context, "塞钱进红包", 16, "#ffffff");
        send.setGravity(Gravity.CENTER);
        send.setPadding(0, dp(context, 10), 0, dp(context, 10));
        GradientDrawable sendBg = new GradientDrawable();
        sendBg.setCornerRadius(dp(context, 20));
        sendBg.setColor(Color.parseColor("#e8332e"));
        send.setBackgroundDrawable(sendBg);
        LinearLayout.LayoutParams sendParams = matchWrap();
        sendParams.topMargin = dp(context, 16);
        root.addView(send, sendParams);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRed();
            }
        });

        Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Gravity BOTTOM with MATCH_PARENT width makes the sheet span the screen's lower edge.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return dialog;
    }

    private void sendRed() {
        long total = 0;
        String typed = input.getText().toString().trim();
        if (typed.length() > 0) {
            try {
                // Anything Long.parseLong rejects, such as a value beyond Long.MAX_VALUE like
                // "99999999999999999999", is treated as 0.
                total = Long.parseLong(typed);
            } catch (NumberFormatException e) {
                total = 0;
            }
        }
        // Empty input, unparsable input and "0" all stop here with a prompt, and the sheet stays
        // open.
        if (total <= 0) {
            T.show(getActivity(), "请输入红包金额", 0);
            return;
        }
        Fragment target = getTargetFragment();
        if (target != null) {
            Intent data = new Intent();
            data.putExtra("total", total);
            // Calls the target directly with resultCode 1 and the amount as the long extra
            // "total", using the request code given when the target was set.
            target.onActivityResult(getTargetRequestCode(), 1, data);
        }
        // Closes the sheet even with no target fragment, in which case the amount is not delivered
        // anywhere.
        dismissAllowingStateLoss();
    }

    private static TextView text(Context context, String value, int sp, String color) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // Color.parseColor accepts the "#rrggbb" strings used by the callers.
        view.setTextColor(Color.parseColor(color));
        return view;
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Rounds to the nearest pixel. For example, 16dp at density 2.5 gives 40.5, which becomes 40.
     */
    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
