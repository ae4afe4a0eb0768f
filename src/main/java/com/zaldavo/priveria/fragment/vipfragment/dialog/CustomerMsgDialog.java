/*
 * Builds a dialog showing a coin balance, a close icon and an optional action button. Callers set
 * the balance and the button on the nested Builder, then call create, which inflates the layout,
 * wires the views and returns the dialog without showing it. Both clicks report an analytics event
 * before acting. The close icon dismisses the dialog, while the action button only forwards the
 * click to the caller's listener.
 */
package com.zaldavo.priveria.fragment.vipfragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.view.NumberTextView;
import com.umeng.analytics.MobclickAgent;

public class CustomerMsgDialog extends Dialog{

    public CustomerMsgDialog(Context context) {
        super(context);
    }
    public CustomerMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private String positiveButtonText;
        /**
         * If setCoins is never called this stays 0, and create renders it as the text "0".
         */
        private long leaveCoins ;

        public Builder(Context context) {
            this.context = context;
        }
        public Builder setCoins(long leaveCoins) {
            this.leaveCoins = leaveCoins;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            // Resolves the string resource immediately with the builder's context, so that context
            // must be non-null here; the application-context fallback in create only applies
            // later.
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public CustomerMsgDialog create() {
            // Falls back to the application instance when the builder was given no context.
            if (this.context == null) {
                    context = DBApplication.getInstance();
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomerMsgDialog dialog = new CustomerMsgDialog(context, R.style.Dialog);
            // Tapping outside cancels the dialog, which gives a second way to close it besides the
            // close icon.
            dialog.setCanceledOnTouchOutside(true);
            View layout = inflater.inflate(R.layout.customer_dialog_style, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            NumberTextView number = (NumberTextView) layout.findViewById(R.id.number);
            if (number != null){
                number.setText(String.valueOf(leaveCoins));
            }
            ImageView close = (ImageView) layout.findViewById(R.id.close);
            if(close != null) {
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context,"100109");
                        dialog.dismiss();
                    }
                });
            }
            // The action button is configured only when a text was supplied; if there is no
            // listener it shows the text but does nothing on click.
            if (positiveButtonText != null) {
                TextView action = (TextView) layout.findViewById(R.id.action);
                action.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    action.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            MobclickAgent.onEvent(context,"100100");
                            // The listener receives the dialog and BUTTON_POSITIVE; the dialog
                            // stays open unless the listener dismisses it.
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
