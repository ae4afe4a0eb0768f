/*
 * A vertical gift cell built once in the constructor: a 48dp picture sits above a 12sp name and a
 * 10sp price line, all inside 4dp padding. The grid's adapter reuses cells and, on each bind,
 * calls refreshContent to fill in a gift and setSelectStatus to draw or clear the pink frame.
 * getGiftListBean hands back the gift from the last refreshContent call.
 */
package com.zaldavo.priveria.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.GiftListBean;

/**
 * One cell of the gift panel grid: picture, name and price (or count, in the bag). A selected cell gets a highlighted
 * frame.
 */
public class GiftListItem extends LinearLayout {

    /**
     * These child views are created only in the constructor; each later bind changes just their
     * content, so a reused cell keeps its layout.
     */
    private final ImageView giftImageView;
    private final TextView giftName;
    private final TextView giftPrice;
    /**
     * Stays null until refreshContent is first called.
     */
    private GiftListBean giftListBean;

    public GiftListItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = DimensionUtil.dpToPx(context, 4);
        setPadding(padding, padding, padding, padding);

        int imageSize = DimensionUtil.dpToPx(context, 48);
        giftImageView = new ImageView(context);
        giftImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The fixed square plus FIT_CENTER fits a picture of any shape into the same 48dp box.
        addView(giftImageView, new LayoutParams(imageSize, imageSize));

        giftName = new TextView(context);
        giftName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        giftName.setTextColor(Color.parseColor("#333333"));
        // One line keeps a long gift name from making this cell taller than its neighbours.
        giftName.setSingleLine(true);
        addView(giftName, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        giftPrice = new TextView(context);
        giftPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        giftPrice.setTextColor(Color.parseColor("#999999"));
        giftPrice.setSingleLine(true);
        addView(giftPrice, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A bag gift shows how many are left instead of the price.
     */
    public void refreshContent(GiftListBean bean, boolean isPackage) {
        this.giftListBean = bean;
        if (bean.getImg() != null) {
            Glide.with(getContext()).load(bean.getImg()).dontAnimate().into(giftImageView);
        } else {
            // A null model drops any earlier request on this view and leaves it empty.
            Glide.with(getContext()).load(bean.getImg()).dontAnimate().into(giftImageView);
            giftImageView.setImageDrawable(null);
        }
        giftName.setText(bean.getTitle());
        // A bag gift with a count of 3 shows "x3"; otherwise a price of 10 shows "10逗米".
        giftPrice.setText(isPackage ? "x" + bean.getNum() : bean.getPrice() + "逗米");
    }

    public void setSelectStatus(boolean selected) {
        if (selected) {
            // Each selected bind makes a new drawable. The transparent fill leaves only the 1dp
            // pink stroke with 4dp corners showing around the cell.
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.TRANSPARENT);
            frame.setStroke(DimensionUtil.dpToPx(getContext(), 1), Color.parseColor("#FF55A9"));
            frame.setCornerRadius(DimensionUtil.dpToPx(getContext(), 4));
            setBackground(frame);
        } else {
            // Clearing the frame matters because cells are reused: a cell selected at another
            // position would otherwise keep its frame.
            setBackground(null);
        }
    }

    public GiftListBean getGiftListBean() {
        return giftListBean;
    }
}
