/*
 * Builds a circular avatar sized from a dp value, with a coloured ring behind it and a guard badge
 * over it whose drawable, size and offset depend on a level from 1 to 3. The child views come from
 * a layout inflated in onFinishInflate, so setImgData may only be called after XML inflation has
 * finished. It resizes the avatar and ring, picks the ring and badge drawables, loads the avatar
 * as a circle with Glide, and finally sizes and positions the badge.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.StaticConstantClass;

public class GuardHeadView extends RelativeLayout {

    private LayoutInflater mInflater;
    private Context mContext;
    private View view;
    private ImageView head;
    private ImageView guard_img;
    private ImageView head_bg_img;

    public GuardHeadView(Context context) {
        this(context, null);
    }

    public GuardHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuardHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        view = mInflater.inflate(R.layout.view_guard_view, null);
        head =view.findViewById(R.id.head);
        guard_img = view.findViewById(R.id.guard_img);
        head_bg_img = view.findViewById(R.id.head_bg_img);
        addView(view);
    }

    public void setImgData(int type, int level, String url) {
        RelativeLayout.LayoutParams headParams = (LayoutParams) head.getLayoutParams();
        headParams.width = DimensionUtil.dpToPx(mContext,type);
        headParams.height = DimensionUtil.dpToPx(mContext,type);
        head.setLayoutParams(headParams);

        RelativeLayout.LayoutParams bgLayoutParams = (LayoutParams) head_bg_img.getLayoutParams();
        // The ring is 2 dp wider and taller than the avatar, so it shows as a border around it.
        bgLayoutParams.width = DimensionUtil.dpToPx(mContext, type + 2);
        bgLayoutParams.height = DimensionUtil.dpToPx(mContext, type + 2);
        head_bg_img.setLayoutParams(bgLayoutParams);


        // The badge width is 1.3488 times the avatar's pixel size; for 40 px that gives 53, with a
        // top margin of 24 for level 1 and 14 for levels 2 and 3.
        int width = (int) (DimensionUtil.dpToPx(mContext,type) * 1.3488);
        int topMargin = (int) Math.ceil(DimensionUtil.dpToPx(mContext,type)*0.6);
        int smallTopMargin = (int) Math.ceil(DimensionUtil.dpToPx(mContext,type)*0.35);
        int hight = 0;
        int bgResID = 0;
        int userLevelResId = 0;
        if (level == 1) {
            userLevelResId = R.drawable.guard_com;
            bgResID = R.drawable.circle_yellow;
            // The height is 46/105 of the width, which is 23 px for a width of 53.
            hight = width * 46 / 105;
        } else if (level == 2) {
            userLevelResId = R.drawable.guard_knight;
            bgResID = R.drawable.circle_blue;
            // Knight and angel badges use 72/105 of the width, which is 36 px for a width of 53,
            // and they sit closer to the top.
            hight = width * 72 / 105;
            topMargin = smallTopMargin;
        } else if (level == 3) {
            hight = width * 72 / 105;
            topMargin = smallTopMargin;
            bgResID = R.drawable.circle_violet;
            userLevelResId = R.drawable.guard_angel;
        } else {
            // Any other level leaves both resource ids and the height at 0, so the ring and badge
            // get no background and the badge collapses to zero height.
            topMargin = 0;
        }
        head_bg_img.setBackgroundResource(bgResID);
        int randomDefaultImage = StaticConstantClass.getRandomDefaultHeaderImage();
        // The avatar is loaded through the application instance, centred and cropped, then cut to
        // a circle, with a random default header image shown until the url loads.
        Glide.with(DBApplication.getInstance())
                .load(url)
                .centerCrop()
                .transform(new CropCircleBroderTransformation(DBApplication.getInstance()))
                .placeholder(randomDefaultImage)
                .dontAnimate().into(head);
        guard_img.setBackgroundResource(userLevelResId);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) guard_img.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = hight;
        layoutParams.topMargin = topMargin;
        guard_img.setLayoutParams(layoutParams);

    }
}
