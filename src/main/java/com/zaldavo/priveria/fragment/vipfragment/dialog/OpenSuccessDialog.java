/*
 * Shows the VIP purchase success dialog and notifies other screens when it is cancelled. The
 * Builder decides at construction, from the stored user info, whether this is a first purchase.
 * create then shows either the caller's message or a renewal message with the new expiry date. The
 * cancel override sets the shared openTask flag in StaticConstantClass and calls its two listeners
 * when they are set.
 */
package com.zaldavo.priveria.fragment.vipfragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.UserInfoBean;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;

public class OpenSuccessDialog extends Dialog{

    public OpenSuccessDialog(Context context) {
        super(context);
    }
    public OpenSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Dialog cancel runs on a back press or an outside touch, but the close icon calls dismiss, so
     * that icon does not set the flag or call the listeners.
     */
    @Override
    public void cancel() {
        super.cancel();
        StaticConstantClass.openTask = true;
        if (StaticConstantClass.livingRoomOpenTaskDialogListener != null){
            StaticConstantClass.livingRoomOpenTaskDialogListener.openTaskDialog();
        }
        if (StaticConstantClass.updateVipInfoListener != null){
            StaticConstantClass.updateVipInfoListener.update();
        }
    }

    public static class Builder {
        private Context context;
        /**
         * The value -1 means no image was set, which leaves the layout's own image in place.
         */
        private int image = -1;
        private String msg;
        private String date;
        private String reBuyMsg = "恭喜您续费成功";
        private UserInfoBean userInfoBean;

        public Builder(Context context) {
            this.context = context;
            // A stored member value of 0, or no stored user info at all, counts as a first
            // purchase; any other member value is treated as a renewal.
            userInfoBean = MyShareperference.getUserInfo(DBApplication.getInstance());
            if (userInfoBean != null) {
                firstBuy = userInfoBean.getMember() == 0;
            } else {
                firstBuy = true;
            }
        }

        public Builder setVipMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setVipImage(int image) {
            this.image = image;
            return this;
        }

        public Builder setDate(String date) {
            this.date = date;
            return this;
        }

        /**
         * The field initializer runs before the constructor body wherever the field is declared,
         * so the constructor's value always replaces this default.
         */
        private boolean firstBuy = true;

        public OpenSuccessDialog create() {
            // Without a context no dialog can be inflated and create returns null, so callers need
            // to check the result.
            if (this.context != null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final OpenSuccessDialog dialog = new OpenSuccessDialog(
                        context, R.style.Dialog);
                dialog.setCanceledOnTouchOutside(true);
                View layout = inflater
                        .inflate(R.layout.dialog_vip_success, null);
                ImageView mVipRanking = (ImageView) layout
                        .findViewById(R.id.vipRankImage);
                TextView mVipMsg = (TextView) layout.findViewById(R.id.vipMsg);
                ImageView close = (ImageView) layout.findViewById(R.id.close);
                if (mVipRanking != null) {
                    if (image != -1) {
                        mVipRanking.setImageResource(image);
                    }
                }

                if (close != null) {
                    close.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                TextView mVipDate = (TextView) layout.findViewById(R.id.vipDate);
                // With no date set, neither branch runs and the message and date views keep their
                // layout contents. For a renewal, the date view shows the fixed prefix followed by
                // the date string exactly as it was passed to setDate.
                if (date != null) {
                    if (firstBuy) {
                        mVipDate.setVisibility(View.GONE);
                        mVipMsg.setText(msg);
                    } else {
                        mVipDate.setVisibility(View.VISIBLE);
                        mVipMsg.setText(reBuyMsg);
                        mVipDate.setText(new StringBuilder().append("有效期增至：")
                                .append(date).toString());
                    }
                }
                dialog.addContentView(layout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.setContentView(layout);
                return dialog;
            } else {
                return null;
            }
        }
    }
}
