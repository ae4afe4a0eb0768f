/*
 * Shows a recharge gift-pack popup from one RechargeData object. The constructor copies the fields
 * it needs. onCreate then inflates the layout, loads the pop image, sets the title and button
 * text, and wires the two tap targets. Tapping buy opens a PayDialogFragment with the copied id,
 * live id, integer list and award image, then closes this dialog. The close icon only dismisses.
 */
package com.zaldavo.priveria.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.RechargeData;
import com.zaldavo.priveria.fragment.PayDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RechargeDetailDialog extends Dialog {
    Activity mActivity;
    ImageView content_img;
    ImageView close_img;
    TextView title_txt;
    Button buy_btn;
    private String activityAwardImg;
    private String activityPopImg;
    private String activityPopBtn;
    private String activityTitle;
    private int id;
    private String pageflag;
    private String live_id;
    private ArrayList<Integer> integers;

    /**
     * The fields are copied once here, so later changes to rechargeData's fields are not seen. The
     * integers field holds the same list reference, not a copy.
     */
    public RechargeDetailDialog(Activity context, RechargeData rechargeData) {
        super(context, R.style.SignInDialogStyle);
        mActivity = context;
        activityAwardImg = rechargeData.awardImg;
        activityPopImg = rechargeData.activityPopImg;
        activityPopBtn = rechargeData.activityPopBtn;
        activityTitle = rechargeData.activityTitle;
        id = rechargeData.id;
        pageflag = rechargeData.pageflag;
        live_id = rechargeData.live_id;
        integers = rechargeData.integers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recharge_detail);
        // Logs an analytics event each time the dialog is created, before any view lookup.
        MobclickAgent.onEvent(mActivity, "210035");
        content_img = findViewById(R.id.content_img);
        buy_btn = findViewById(R.id.buy_btn);
        title_txt = findViewById(R.id.title_txt);
        close_img = findViewById(R.id.close_img);
        // When the URL is null or empty, content_img keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(activityPopImg)) {
            Glide.with(getContext()).load(activityPopImg).into(content_img);
        }
        if (!TextUtils.isEmpty(activityTitle)) {
            title_txt.setText(activityTitle);
        } else {
            // Uses a fixed fallback title when no activity title is supplied.
            title_txt.setText("礼包详情");
        }
        // When this text is null or empty, the button keeps its text from the layout.
        if (!TextUtils.isEmpty(activityPopBtn)) {
            buy_btn.setText(activityPopBtn);
        }
        buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id becomes a string by concatenation, so 15 becomes "15". The payment dialog
                // is shown with mActivity before this dialog is dismissed.
                new PayDialogFragment(mActivity, 2, id + "", live_id, integers, activityAwardImg).show();
                dismiss();
            }
        });
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
