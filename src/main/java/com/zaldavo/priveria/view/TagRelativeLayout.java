/*
 * Builds a tag chip by inflating item_tag_view and adding it as this layout's only child, then
 * keeping references to its add icon, delete icon, title and inner layout. Setters change those
 * views' visibility, text, icon, padding and rounded background. The getters hand out the same
 * views so callers can attach listeners or make further changes.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;

public class TagRelativeLayout extends RelativeLayout {

    private LayoutInflater mInflater;
    private View view;
    private ImageView ivItemTagDel;
    private RelativeLayout rlItemTag;
    private TextView tvItemTagTitle;
    private ImageView ivItemTagAdd;

    public TagRelativeLayout(Context context) {
        this(context, null);
    }

    public TagRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // With a null root the inflated view's own layout_ attributes are dropped, so addView
        // gives it this layout's default parameters.
        view = mInflater.inflate(R.layout.item_tag_view, null);
        ivItemTagAdd = view.findViewById(R.id.iv_item_tag_add);
        ivItemTagDel = view.findViewById(R.id.iv_item_tag_del);
        rlItemTag = view.findViewById(R.id.rl_item_tag);
        tvItemTagTitle = view.findViewById(R.id.tv_item_tag_title);
        addView(view);
    }

    /**
     * status is a View visibility constant such as VISIBLE, INVISIBLE or GONE. The same holds for
     * the other Status setters.
     */
    public void setImageDelStatus(int status) {
        if (ivItemTagDel != null) {
            ivItemTagDel.setVisibility(status);
        }
    }

    public void setTextViewStatus(int status) {
        if (tvItemTagTitle != null) {
            tvItemTagTitle.setVisibility(status);
        }
    }

    public void setImageAddStatus(int status) {
        if (ivItemTagAdd != null) {
            ivItemTagAdd.setVisibility(status);
        }
    }

    public void setTextViewTitle(String title) {
        if (tvItemTagTitle != null) {
            tvItemTagTitle.setText(title);
        }
    }

    public void setImageAddBg(int id) {
        if (ivItemTagAdd != null) {
            ivItemTagAdd.setImageResource(id);
        }
    }

    /**
     * Top and bottom padding stay at 3dp and left padding at 16dp in both branches. Only the right
     * padding changes: 4dp when isRemove is true, and 16dp otherwise.
     */
    public void setTextViewPadding(boolean isRemove) {
        if (tvItemTagTitle != null && isRemove) {
            tvItemTagTitle.setPadding(DimensionUtil.dpToPx(DBApplication.getInstance(), 16), DimensionUtil.dpToPx(DBApplication.getInstance(), 3),
                    DimensionUtil.dpToPx(DBApplication.getInstance(), 4), DimensionUtil.dpToPx(DBApplication.getInstance(), 3));
        } else {
            tvItemTagTitle.setPadding(DimensionUtil.dpToPx(DBApplication.getInstance(), 16), DimensionUtil.dpToPx(DBApplication.getInstance(), 3),
                    DimensionUtil.dpToPx(DBApplication.getInstance(), 16), DimensionUtil.dpToPx(DBApplication.getInstance(), 3));
        }
    }

    public void setViewStatus(int bgColor, int strokeColor) {
        if (tvItemTagTitle != null && rlItemTag != null) {
            tvItemTagTitle.setTextSize(15);
            // White text on a filled background, stroke-coloured text on a transparent one
            if (bgColor != Color.parseColor("#00000000")) {
                tvItemTagTitle.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                tvItemTagTitle.setTextColor(strokeColor);
            }
            // The stroke is 1dp and the corner radius is 20dp, and both are converted to pixels
            // through the application context.
            int strokeWidth = DimensionUtil.dpToPx(DBApplication.getInstance(), 1);
            int roundRadius = DimensionUtil.dpToPx(DBApplication.getInstance(), 20);
            // A new drawable is built on every call, so chips never share background state, and
            // the stroke always takes strokeColor whichever text colour was chosen.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(bgColor);
            gd.setCornerRadius(roundRadius);
            gd.setStroke(strokeWidth, strokeColor);
            rlItemTag.setBackground(gd);
        }
    }

    public ImageView getImageDel() {
        return ivItemTagDel;
    }

    public TextView getTextTitle() {
        return tvItemTagTitle;
    }

    public RelativeLayout getLayout() {
        return rlItemTag;
    }

    public ImageView getImageAdd() {
        return ivItemTagAdd;
    }
}
