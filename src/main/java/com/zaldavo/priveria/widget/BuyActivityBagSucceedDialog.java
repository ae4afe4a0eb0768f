/*
 * Shows a success dialog whose only content is an image loaded by Fresco from a given address. The
 * constructor stores the address, onCreate applies it, and tapping the image closes the dialog.
 */
package com.zaldavo.priveria.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldavo.priveria.R;

/**
 * 购买活动礼包成功
 */

public class BuyActivityBagSucceedDialog extends Dialog{

    /**
     * This field holds an Activity, so every constructor requires an Activity rather than any
     * Context.
     */
    private Activity mContext;
    private String mImg;
    private SimpleDraweeView vActivityImg;
    public BuyActivityBagSucceedDialog(Activity context, String img) {
        super(context, R.style.SignInDialogStyle);
        mContext = context;
        mImg = img;
    }

    public BuyActivityBagSucceedDialog(Activity context, int themeResId) {
        super(context, R.style.SignInDialogStyle);
        mContext = context;
    }

    protected BuyActivityBagSucceedDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_activity_bag_succeed);
        vActivityImg = (SimpleDraweeView) findViewById(R.id.buyActivityBagSucceedImg);
        // An empty or null address attaches no controller, so no load is attempted and the view
        // keeps whatever its layout defines.
        if(!TextUtils.isEmpty(mImg)){
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(mImg).build();
            vActivityImg.setController(controller);
        }
        // Tapping the image is how this dialog closes itself, since the code has no separate close
        // control.
        vActivityImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
