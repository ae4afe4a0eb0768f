/*
 * Shows a full-width, centred celebration dialog after a guard purchase: it reads a guard level, a
 * message and two image URLs from its arguments, fills in an avatar or badge view, and plays a
 * timed series of view animations. newInstance packs the arguments, onCreateDialog builds the
 * window and unpacks them into fields, and initview then finds the views, picks sizes and
 * drawables by gid and schedules everything. The view field must be inflated and the argument
 * fields set before initview runs. Delayed callbacks on the thread that created the dialog reveal
 * the message at 1 s, pulse the light images from 2.5 s and close the dialog at 5 s.
 */
package com.zaldavo.priveria.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.StaticConstantClass;

public class BuyGuardSuccessFragment extends DialogFragment {
    private View view;
    private Dialog dialog;
    private int gid;
    private String content;
    private String headimg;
    private String badgeimg;
    private RelativeLayout tips_layout;
    private ImageView guard_light_img;
    private ImageView head_img;
    private ImageView guard_img;
    private TextView tips_txt;
    /**
     * Decorative images that the delayed callbacks in initview reveal one or two at a time.
     */
    private ImageView light1_img,light2_img,light3_img,light4_img,light5_img,light6_img;
    private ImageView head_bg_img;
    private RelativeLayout light_img_layout;



    /**
     * Puts the values in the arguments Bundle rather than in fields so they survive when the
     * system recreates the fragment; onCreateDialog reads them back under the same keys.
     */
    public static BuyGuardSuccessFragment newInstance(int gid, String content,String headimg,String badgeimg) {

        Bundle args = new Bundle();
        args.putInt("gid", gid);
        args.putString("content",content);
        args.putString("headimg",headimg);
        args.putString("badgeimg",badgeimg);
        BuyGuardSuccessFragment f = new BuyGuardSuccessFragment();
        f.setArguments(args);
        return f;
    }

    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // set the content view
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params from the XML are not applied; the
        // width is forced to the display width instead.
        view = inflater.inflate(R.layout.dialog_buy_guard_seccuss, null);
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(getActivity(), R.style.SignInDialogStyle);

        dialog.setCanceledOnTouchOutside(true);/*dialog可以在区域外被关闭*/
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = display.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);

        // Read after the window setup but before initview, which depends on gid, content, headimg
        // and badgeimg; with no arguments gid stays 0 and the strings stay null.
        Bundle args = getArguments();
        if (args != null) {
            gid = args.getInt("gid");
            content = args.getString("content");
            headimg = args.getString("headimg");
            badgeimg = args.getString("badgeimg");
        }
        initview();
        return dialog;
    }

    private void initview() {
        guard_light_img = view.findViewById(R.id.guard_light_img);
        head_img = view.findViewById(R.id.head_img);
        guard_img = view.findViewById(R.id.guard_img);
        tips_txt = view.findViewById(R.id.tips_txt);
        tips_layout = view.findViewById(R.id.tips_layout);
        light_img_layout = view.findViewById(R.id.light_img_layout);
        light1_img = view.findViewById(R.id.light1_img);
        light2_img = view.findViewById(R.id.light2_img);
        light3_img = view.findViewById(R.id.light3_img);
        light4_img = view.findViewById(R.id.light4_img);
        light5_img = view.findViewById(R.id.light5_img);
        light6_img = view.findViewById(R.id.light6_img);
        head_bg_img = view.findViewById(R.id.head_bg_img);
        if (!TextUtils.isEmpty(content)){
            tips_txt.setText(content);
        }
        // Sizes and drawables chosen by gid; any gid other than 1, 2 or 3 leaves all five at zero.
        int gidBg = 0;
        int gidimgBg = 0;
        int imgW = 0;
        int imgH = 0;
        int pandingdp = 0;

        // For gid 1 the guard image starts at 46 * 3 = 138 dp per side, and the width is scaled
        // after conversion, multiplying before the integer division: a converted 414 px gives 414
        // * 46 / 105 = 181 px, and the top margin is 168 dp.
        if (gid == 1){
            gidBg = R.drawable.circle_yellow;
            gidimgBg = R.drawable.guard_com;
            imgW = 46;
            imgH = 46;
            pandingdp = 168;
            imgW = imgW * 3;
            imgH = imgH * 3;
            imgW = DimensionUtil.dpToPx(getActivity(),imgW) * 46/105;
            imgH = DimensionUtil.dpToPx(getActivity(),imgH);
            pandingdp = DimensionUtil.dpToPx(getActivity(),pandingdp);
        }else if (gid == 2){
            gidBg = R.drawable.circle_blue;
            imgW = 46;
            imgH = 46;
            pandingdp = 0;
            imgW = imgW * 3;
            imgH = imgH * 3;
            imgW = DimensionUtil.dpToPx(getActivity(),imgW) * 72/105;
            imgH = DimensionUtil.dpToPx(getActivity(),imgH);
            pandingdp = DimensionUtil.dpToPx(getActivity(),135);
            gidimgBg = R.drawable.guard_knight;
        }else if (gid == 3){
            gidBg = R.drawable.circle_violet;
            imgW = 46;
            imgH = 46;
            pandingdp = 0;
            imgW = imgW * 3;
            imgH = imgH * 3;
            imgW = DimensionUtil.dpToPx(getActivity(),imgW) * 72/105;
            imgH = DimensionUtil.dpToPx(getActivity(),imgH);
            pandingdp = DimensionUtil.dpToPx(getActivity(),135);
            gidimgBg = R.drawable.guard_angel;
        }
        // A badge URL replaces the avatar: head_img is enlarged to 58*3 by 46*3 dp and the ring
        // and guard images are hidden, so the sizes chosen by gid go unused.
        if (!TextUtils.isEmpty(badgeimg)){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) head_img.getLayoutParams();
            layoutParams.width = DimensionUtil.dpToPx(getActivity(),58 *3);
            layoutParams.height = DimensionUtil.dpToPx(getActivity(),46 *3);
            head_img.setLayoutParams(layoutParams);
            head_bg_img.setVisibility(View.GONE);
            guard_img.setVisibility(View.GONE);
            Glide.with(getActivity()).load(badgeimg).dontAnimate().into(head_img);
        }else {
            int defaultHeaderImage = StaticConstantClass.getRandomDefaultHeaderImage();
            Glide.with(DBApplication.getInstance()).load(headimg).centerCrop()
                    .transform(new CropCircleBroderTransformation(DBApplication.getInstance()))
                    .placeholder(defaultHeaderImage)
                    .dontAnimate().into(head_img);

            guard_img.setBackgroundResource(gidimgBg);
            head_bg_img.setBackgroundResource(gidBg);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guard_img.getLayoutParams();
            layoutParams.width = imgH;
            layoutParams.height = imgW;
            layoutParams.topMargin = pandingdp;
            guard_img.setLayoutParams(layoutParams);
        }

        // Both pop-ins grow from the view centre over 100 ms; the light starts at half size.
        ScaleAnimation scaleanimation = new ScaleAnimation( 0f, 1f, 0f, 1f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleanimation.setDuration(100);
        ScaleAnimation scaleanimation0 = new ScaleAnimation( 0.5f, 1f, 0.5f, 1f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleanimation0.setDuration(100);
        head_img.startAnimation(scaleanimation);
        guard_light_img.startAnimation(scaleanimation0);

        // The variable is reused for the guard image, which shrinks from 1.56x to normal between
        // 300 and 800 ms while pivoting on its top edge; fillAfter keeps the final state.
        scaleanimation = new ScaleAnimation( 1.56f, 1f, 1.56f, 1f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.0f);
        scaleanimation.setDuration(500);
        scaleanimation.setStartOffset(300);
        scaleanimation.setFillAfter(true);
        guard_img.startAnimation(scaleanimation);

        // Half a turn about the centre, played once from 1000 to 1500 ms at constant speed and
        // held at 180 degrees afterwards.
        RotateAnimation rotateAnim=new RotateAnimation(0f,180f,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
        LinearInterpolator lil=new LinearInterpolator();
        rotateAnim.setFillAfter(true);
        rotateAnim.setInterpolator(lil);
        rotateAnim.setDuration(500);
        rotateAnim.setRepeatCount(0);
        rotateAnim.setStartOffset(1000);
        // The earlier 100 ms scale and the rotate run together in one set, so the pop-in still
        // plays before the 1000 ms offset.
        AnimationSet lightAnimSet = new AnimationSet(false);
        lightAnimSet.addAnimation(scaleanimation0);
        lightAnimSet.addAnimation(rotateAnim);
        lightAnimSet.setFillAfter(true);
        guard_light_img.startAnimation(lightAnimSet);


        // Slides the message horizontally from 236 dp to 10 dp to the right of its laid-out
        // position over one second.
        final TranslateAnimation translateAnimation = new TranslateAnimation(DimensionUtil.dpToPx(getActivity(),236),DimensionUtil.dpToPx(getActivity(),10),0,0);
        translateAnimation.setDuration(1000L);
        // The message container is made visible at the moment the slide starts, 1000 ms in, as the
        // light begins to rotate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tips_layout.setVisibility(View.VISIBLE);
                tips_txt.startAnimation(translateAnimation);
            }
        },1000);



        // One set is built ahead of time and started on both light1 and light2 so they pulse in
        // step; later lights get their own set from newLightPulse.
        final AnimationSet scaleanimationSet = newLightPulse();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                light1_img.setVisibility(View.VISIBLE);
                light2_img.setVisibility(View.VISIBLE);
                light1_img.startAnimation(scaleanimationSet);
                light2_img.startAnimation(scaleanimationSet);
            }
        },2500);
        // At 2700 ms light3 and light6 appear, but only light3 pulses.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                light3_img.setVisibility(View.VISIBLE);
                light6_img.setVisibility(View.VISIBLE);
                light3_img.startAnimation(newLightPulse());

            }
        },2500 + 200);
        // At 2800 ms light4 starts pulsing; the next callback shows light5 at the same moment
        // without animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                light4_img.setVisibility(View.VISIBLE);
                light4_img.startAnimation(newLightPulse());
            }
        },2500 + 300);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                light5_img.setVisibility(View.VISIBLE);
            }
        },2500 + 300);
        // Closes the dialog at 5 s, after the last pulse, which starts at 2800 ms and lasts 800
        // ms, has ended; any exception from dismiss is swallowed so this callback cannot crash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dismiss();
                }catch (Exception e){

                }
            }
        },5000);

    }

    /**
     * Builds a fresh 800 ms set: a 400 ms scale from 1.0 to 1.3, then, offset by 400 ms, a 400 ms
     * scale from 1.3 back to 1.0, both about the centre, with one shared interpolator and the end
     * state held.
     */
    private AnimationSet newLightPulse() {
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        ScaleAnimation up = new ScaleAnimation( 1.0f, 1.30f, 1.0f, 1.30f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
        up.setDuration(400);
        set.addAnimation(up);
        ScaleAnimation down = new ScaleAnimation( 1.30f, 1.0f, 1.30f, 1.0f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
        down.setDuration(400);
        down.setStartOffset(400);
        set.addAnimation(down);
        return set;
    }
}
