/*
 * Builds a themed popup that shows an image and a message, with a close icon and an open button
 * whose tap goes to a listener the caller supplies. Callers chain the Builder setters and then
 * call create, which inflates chat_dialog_vip, fills the views from the stored values and wires
 * both clicks. Values set on the Builder after create do not reach that dialog.
 */
package com.zaldavo.priveria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.NoDoubleClickListener;

public class ChatOpenVipDialog extends Dialog {


    public ChatOpenVipDialog(Context context) {
        super(context);
    }

    public ChatOpenVipDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener clickListener;
        private String infoMsg;
        /**
         * Drawable resource id for the rank image; it stays 0 when setStatusImage is never called,
         * and create applies it without checking.
         */
        private int image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStatusImage(int image) {
            this.image = image;
            return this;
        }



        public Builder setInfo(String infoMsg) {
            this.infoMsg = infoMsg;
            return this;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        /**
         * Returns null when the Builder was given a null context, so callers must check the result
         * before calling show.
         */
        public ChatOpenVipDialog create() {
            if (context != null) {
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                final ChatOpenVipDialog dialog = new ChatOpenVipDialog(context, R.style.Dialog);
                dialog.setCanceledOnTouchOutside(true);
                View layout = inflater.inflate(R.layout.chat_dialog_vip, null);
                ImageView close = layout.findViewById(R.id.close);
                if (close != null) {
                    close.setOnClickListener(new NoDoubleClickListener(){

                        @Override
                        protected void onNoDoubleClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                // Each optional view is looked up and filled only if the layout contains it.
                ImageView vipRankImage = layout.findViewById(R.id.vipRankImage);
                if(vipRankImage!=null){
                    vipRankImage.setImageResource(image);
                }
                TextView vipMsg = layout.findViewById(R.id.vipMsg);
                if(vipMsg!=null){
                    vipMsg.setText(infoMsg);
                }
                TextView openVipView = layout.findViewById(R.id.openVip);
                // Unlike the close icon, this view is used without a null check, so the layout
                // must contain openVip. The tap reports BUTTON_POSITIVE and does not dismiss, so
                // closing is up to the listener.
                openVipView.setOnClickListener(new NoDoubleClickListener(){

                    @Override
                    protected void onNoDoubleClick(View v) {
                        if(clickListener!=null){
                            clickListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
                dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.setContentView(layout);
                return dialog;
            }
            return null;
        }
    }


}
