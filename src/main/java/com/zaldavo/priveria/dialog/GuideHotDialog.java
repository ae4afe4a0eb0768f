/*
 * Shows a full-screen guide overlay whose square spacer sits below a banner of a height the caller
 * gives. newInstance stores that height in the arguments, onAttach keeps the host Activity, and
 * onViewCreated reads the height before initView sizes the spacers and starts a pulsing WaveView.
 * Tapping the square posts a HotNewUserGuideClickEvent on the default EventBus and dismisses the
 * overlay.
 */
package com.zaldavo.priveria.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.event.HotNewUserGuideClickEvent;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.WaveView;

import org.greenrobot.eventbus.EventBus;

public class GuideHotDialog extends DialogFragment {

    private View guide_hot_top_margin;
    private Activity mContext;
    private View guide_hot_midd_margin;
    private WaveView mWaveView;
    private  int bannerHeight;

    /**
     * This is the only place the bannerheight argument is filled; if the fragment is created
     * another way, getArguments is null and onViewCreated fails.
     */
    public static GuideHotDialog newInstance(int bannerHeight){

        GuideHotDialog dialog = new GuideHotDialog();
        Bundle bd = new Bundle();
        bd.putInt("bannerheight",bannerHeight);
        dialog.setArguments(bd);
        return dialog;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, because the cast throws otherwise; ImmersionBar later
        // reads the status bar height from it.
        mContext = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set once the dialog exists, so a tap outside still cancels it even though key
            // presses are consumed.
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //禁止点击返回键

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key, not only back, so no key reaches the dialog's
                // default handling.
                return true;
            }
        });


        return inflater.inflate(R.layout.dialog_guide_hot, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.with(this).init();
        // Read before initView because the top spacer's height depends on it.
        bannerHeight = getArguments().getInt("bannerheight");
        initView(view);
    }

    private void initView(View view) {

        guide_hot_top_margin = view.findViewById(R.id.guide_hot_top_margin);
        guide_hot_midd_margin = view.findViewById(R.id.guide_hot_midd_margin);

        mWaveView = (WaveView) view.findViewById(R.id.waveview);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) guide_hot_top_margin.getLayoutParams();
        // Moves the square down past the status bar, the banner and a further 51 dp. For example,
        // a 300 px banner, a 72 px status bar and a dpToPx result of 153 for 51 give 525 px.
        params.height = bannerHeight + ImmersionBar.getStatusBarHeight(mContext) + DimensionUtil.dpToPx(getContext(),51);
        guide_hot_top_margin.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) guide_hot_midd_margin.getLayoutParams();
        // The spacer is square, with both sides set to the stored screen width, so its height
        // follows the width rather than the layout.
        params2.width = StaticConstantClass.screenWidth;
        params2.height = StaticConstantClass.screenWidth;
        guide_hot_midd_margin.setLayoutParams(params2);


        guide_hot_midd_margin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                HotNewUserGuideClickEvent event = new HotNewUserGuideClickEvent();
                EventBus.getDefault().post(event);
                GuideHotDialog.this.dismiss();
            }
        });

        // The pulse is drawn in filled white and grows from the dpToPx value of 14 to that of 60,
        // with a 3000 ms duration, a speed of 500 and easing out; it starts as soon as setup ends.
        mWaveView.setDuration(3000L);
        mWaveView.setStyle(Paint.Style.FILL);
        mWaveView.setColor(Color.WHITE);
        mWaveView.setInitialRadius(DimensionUtil.dpToPx(getContext(),14));
        mWaveView.setMaxRadius(DimensionUtil.dpToPx(getContext(),60));
        mWaveView.setSpeed(500);
        mWaveView.setInterpolator(new LinearOutSlowInInterpolator());
        mWaveView.start();
    }



}
