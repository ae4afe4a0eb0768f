/*
 * Shows a promotional dialog whose content comes from strings passed to the Activity constructor:
 * an auto-playing animated image loaded through Fresco, a background image loaded through Glide, a
 * title and a buy button label. onCreate applies each value only when it is non-empty, so the
 * layout's own defaults stay otherwise. Tapping buy records an analytics event and opens a
 * PayDialogFragment with the stored ids. The close image dismisses the dialog.
 */
package com.zaldavo.priveria.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.fragment.PayDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Custom dialog
 * 个人专属求爱弹窗
 */
public class UnitaryProfessDialog extends Dialog {


    /**
     * Set only by the eight-argument constructor; the buy click uses it for analytics and as the
     * payment dialog's host.
     */
    Activity mActivity;
    Context mContext;


    /*gif动画*/
    SimpleDraweeView unitary_profess_gif_img;

    /*标题*/
    TextView title_txt;

    Button buy_btn;

    /*关闭*/
    ImageView close_img;


    /*背景*/
    ImageView biaobai_bg;


    /**
     * Forwarded to PayDialogFragment when buy is tapped.
     */
    private String cgId;

    private String cgTitle;

    private  String cgBtnName;

    private String cgGifImg;

    private  String cgBgImg;

    private String live_id;


    /**
     * Forwarded unchanged to PayDialogFragment together with cgId and live_id.
     */
    private ArrayList<Integer> rechargeIds;


    /**
     * Applies the SignInDialogStyle theme through the two-argument constructor.
     */
    public UnitaryProfessDialog(Context context) {
        this(context, R.style.SignInDialogStyle);
        mContext = context;
    }


    /**
     * Note the argument order: the background URL comes before the animated image URL.
     */
    public UnitaryProfessDialog(Activity context, String cgId, String cgTitle, String cgBtnName, String cgBgImg, String cgGifImg,ArrayList<Integer> rechargeIds, String live_id) {
        this(context, R.style.SignInDialogStyle);
        mActivity = context;
        this.cgId = cgId;
        this.cgTitle = cgTitle;
        this.cgBtnName = cgBtnName;
        this.cgGifImg = cgGifImg;
        this.cgBgImg = cgBgImg;
        this.live_id = live_id;
        this.rechargeIds = rechargeIds;

    }

    public UnitaryProfessDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected UnitaryProfessDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.dialog_unitary_profess);


        /* gif动画 */
        unitary_profess_gif_img = findViewById(R.id.unitary_profess_gif_img);
        // 设置gif图路径
        if (!TextUtils.isEmpty(cgGifImg)) {
            // Auto-play starts the animation as soon as the image loads.
            AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(cgGifImg)
                    .setAutoPlayAnimations(true) //自动播放gif动画
                    .build();
            unitary_profess_gif_img.setController(mDraweeController);
        }
        

        /* 背景*/
        biaobai_bg = findViewById(R.id.biaobai_bg);
        if (!TextUtils.isEmpty(cgBgImg)) {
            // Glide is bound to mContext, which every constructor sets through the themed
            // constructor.
            Glide.with(mContext).load(cgBgImg).into(biaobai_bg);
        }
        

        /* 购买按钮 */
        buy_btn = findViewById(R.id.buy_btn);
        // An empty name leaves the layout's default button text.
        if (!TextUtils.isEmpty(cgBtnName)) {
            buy_btn.setText(cgBtnName);
        }
        buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mActivity, "210023");
                // A new payment dialog is created on every tap.
                new PayDialogFragment(mActivity, 1, cgId, live_id, rechargeIds, "").show();
                
            }
        });


        /*标题*/
        title_txt = findViewById(R.id.title_txt);
        if (!TextUtils.isEmpty(cgTitle)) {
            title_txt.setText(cgTitle);
        }


        /*关闭*/
        close_img =  findViewById(R.id.close_img);
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception thrown by dismiss is caught and ignored, so the close tap cannot
                // propagate it.
                try {
                    dismiss();
                }catch (Exception e){ }
            }
        });
    }




}
