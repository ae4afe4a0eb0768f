/*
 * Renders one day of a sign-in strip: it inflates sign_item_fill, adds it as its only child and
 * keeps references to its parts. setViewStatus gives a normal day the selected look when state is
 * 2 and the unselected look otherwise. setResultView turns the item into a larger final-reward
 * cell. Both methods set the day text and load the image with Glide.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;

public class SignInView extends RelativeLayout {


    private LayoutInflater mInflater;
    private View view;

    private ImageView ivSignItemChoose;
    private RelativeLayout rlSignItem;
    private ImageView ivSignItem;
    private TextView tvSignItemDay;
    private RelativeLayout rlSignItemFill;


    public SignInView(Context context) {
        this(context, null);

    }

    public SignInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // Inflating with a null root means the layout's root layout_ attributes are not applied;
        // addView then gives the view this RelativeLayout's default parameters.
        view = mInflater.inflate(R.layout.sign_item_fill, null);
        ivSignItemChoose = view.findViewById(R.id.iv_sign_item_choose);
        rlSignItem = view.findViewById(R.id.rl_sign_item);
        ivSignItem = view.findViewById(R.id.iv_sign_item);
        tvSignItemDay = view.findViewById(R.id.tv_sign_item_day);
        rlSignItemFill = view.findViewById(R.id.rl_sign_item_fill);
        this.addView(view);

    }

    /**
     * 设置签到item背景
     *
     * @param image 图片
     * @param state 状态
     * @param day   天
     */
    public void setViewStatus(String image, int state, String day) {

        // Any state other than 2, including unknown values, gets the unselected look.
        if (state == 2) {
            rlSignItem.setBackgroundResource(R.drawable.sign_select_bg);
            tvSignItemDay.setTextColor(Color.parseColor("#F60549"));
            ivSignItemChoose.setVisibility(View.VISIBLE);
        } else {
            rlSignItem.setBackgroundResource(R.drawable.sign_unselect_bg);
            tvSignItemDay.setTextColor(Color.parseColor("#788296"));
            ivSignItemChoose.setVisibility(View.GONE);
        }
        tvSignItemDay.setText(day);
        // Glide is bound to the application instance rather than to this view, so the request is
        // not tied to an activity's lifecycle.
        Glide.with(DBApplication.getInstance()).load(image).into(ivSignItem);
    }


    /**
     * 设置最终奖励item
     *
     * @param image 图片
     * @param day   天
     */
    public void setResultView(String image, String day) {
        // The casts require rlSignItemFill and rlSignItem to sit inside RelativeLayouts in
        // sign_item_fill. Both are widened to 64 dp converted to pixels, and the inner item is
        // also made 64 dp tall, so it is square.
        LayoutParams rlItemFillLayoutParams = (LayoutParams) rlSignItemFill.getLayoutParams();
        rlItemFillLayoutParams.width = DimensionUtil.dpToPx(DBApplication.getInstance(), 64);
        rlSignItemFill.setLayoutParams(rlItemFillLayoutParams);

        LayoutParams rlItemLayoutParams = (LayoutParams) rlSignItem.getLayoutParams();
        rlItemLayoutParams.width = DimensionUtil.dpToPx(DBApplication.getInstance(), 64);
        rlItemLayoutParams.height = DimensionUtil.dpToPx(DBApplication.getInstance(), 64);
        rlSignItem.setLayoutParams(rlItemLayoutParams);
        rlSignItem.setBackgroundResource(R.drawable.sign_result_bg);
        tvSignItemDay.setTextColor(Color.parseColor("#1F1F25"));
        ivSignItemChoose.setVisibility(View.GONE);
        tvSignItemDay.setText(day);
        Glide.with(DBApplication.getInstance()).load(image).into(ivSignItem);
    }
}
