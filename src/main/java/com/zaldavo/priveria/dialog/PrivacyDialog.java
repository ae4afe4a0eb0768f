/*
 * Shows a privacy consent prompt that can be closed only with its two buttons, and reports the
 * choice to the listener passed in the constructor. onCreate inflates dialog_privacy, then
 * generateSp turns the first and last bracketed titles in the text into links: one opens
 * TermActivity and the other opens WebViewActivity with a web address. Each button calls the
 * listener and then dismisses.
 */
package com.zaldavo.priveria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.ui.TermActivity;
import com.zaldavo.priveria.ui.WebViewActivity;

public class PrivacyDialog extends Dialog {

    private Context mContext;
    private Button btn_cancel = null;
    private TextView btn_confirm = null;
    private TextView tv_privacy = null;
    private OnViewClickListener onViewClickListener = null;


    /**
     * Both buttons call the listener without a null check, so a non-null listener is needed.
     */
    public PrivacyDialog(Context context, OnViewClickListener listener) {
        super(context, R.style.custom_dialog_style);
        this.mContext = context;
        this.onViewClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are set to false so that back and outside taps are ignored and a button must be
        // used.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_privacy);


        btn_cancel = findViewById(R.id.btn_cancel);
        btn_confirm = findViewById(R.id.btn_confirm);
        tv_privacy = findViewById(R.id.tv_privacy);

        // Runs after findViewById so that tv_privacy holds the layout's text to scan.
        generateSp();


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClickListener.onClick(PrivacyDialog.this, false);
                dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClickListener.onClick(PrivacyDialog.this, true);
                dismiss();
            }
        });


    }

    private void generateSp() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(tv_privacy.getText());



        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, TermActivity.class));
            }
        };
        // The span runs from the first 《 through the first 》, and the +1 makes the end exclusive;
        // for "Read 《A》 and 《B》" this gives 5 to 8. If the text has no 《, the start is -1 and
        // setSpan throws.
        int firstIndexOf = tv_privacy.getText().toString().indexOf("《");
        int firstlastIndexOf = tv_privacy.getText().toString().indexOf("》")+1;
        builder.setSpan(clickableSpan, firstIndexOf, firstlastIndexOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#c000A8E1"));
        builder.setSpan(foregroundColorSpan, firstIndexOf, firstlastIndexOf, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);




        ClickableSpan clickableSpanSecond = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent= new Intent(mContext,WebViewActivity.class);
                intent.putExtra("weburl", "http://app.example/privacy.html?v=3");
                mContext.startActivity(intent);
            }
        };
        // lastIndexOf picks the final bracketed title, which is 13 to 16 in the same example; with
        // only one pair, both links share the same range.
        int secondIndexOf = tv_privacy.getText().toString().lastIndexOf("《");
        int secondlastIndexOf = tv_privacy.getText().toString().lastIndexOf("》")+1;
        builder.setSpan(clickableSpanSecond, secondIndexOf, secondlastIndexOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpanSecond = new ForegroundColorSpan(Color.parseColor("#c000A8E1"));
        builder.setSpan(foregroundColorSpanSecond, secondIndexOf, secondlastIndexOf, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpans.
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_privacy.setText(builder);
    }

    public interface OnViewClickListener {
        /**
         * confirm is true for the confirm button and false for cancel; the dialog is dismissed
         * right after this call returns.
         */
        void onClick(Dialog dialog, Boolean confirm);
    }
}
