/*
 * A centred, single-line TextView title that ends in an ellipsis. Its colour follows the View's
 * selected flag: onSelected and onDeselected set both the flag and the matching colour. The
 * setters repaint only when the colour matches the current state. onLeave and onEnter do nothing
 * here, so the colour changes only on selection; subclasses override them to animate during drags.
 */
package com.zaldavo.priveria.mytab.titles;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.zaldavo.priveria.mytab.abs.IPagerTitleView;

/**
 * A text title that shows selectedColor while its page is selected and normalColor otherwise.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    protected int mNormalColor;
    protected int mSelectedColor;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        // Horizontal padding is 10 dp in pixels, truncated to an int; at density 2.0 this is 20 px
        // on each side.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        // Both colours start at 0 until set, and a colour set for the other state is only stored
        // here; it is applied on the next onSelected or onDeselected.
        if (!isSelected()) {
            setTextColor(normalColor);
        }
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        if (isSelected()) {
            setTextColor(selectedColor);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setSelected(true);
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setSelected(false);
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
