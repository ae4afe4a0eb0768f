/*
 * A RelativeLayout that inflates view_skin and frames it with up to four edge images (top, bottom,
 * left and right) loaded from URLs by Glide. Callers pass the URL list through setSkinData, which
 * stores it and redraws at once. Each image is shown only when its URL is non-empty, and all four
 * are hidden unless the list has exactly four entries.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;

import java.util.List;

public class SkinView extends RelativeLayout {
    ImageView top_img;
    ImageView bottom_img;
    ImageView left_img;
    ImageView right_img;
    /**
     * The order is top, bottom, left, right, and a list is used only when it has exactly four
     * entries.
     */
    List<String> skinList;

    public SkinView(Context context) {
        this(context, null);
    }

    public SkinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Inflating with this as the root attaches the view_skin children directly. The four image
     * fields must be found here because setDataToView dereferences them without a null check.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_skin, this);
        top_img = (ImageView) findViewById(R.id.top_img);
        bottom_img = (ImageView) findViewById(R.id.bottom_img);
        left_img = (ImageView) findViewById(R.id.left_img);
        right_img = (ImageView) findViewById(R.id.right_img);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setSkinData(List<String> skinList) {
        this.skinList = skinList;
        setDataToView();
    }

    private void setDataToView() {
        // A null list, or a list of any other size (for example three or five entries), falls
        // through to hiding all four images.
        if (null != skinList && skinList.size() == 4 && getContext() != null) {
            String topUrl = skinList.get(0);
            String bottomUrl = skinList.get(1);
            String leftUrl = skinList.get(2);
            String rightUrl = skinList.get(3);
            // Both null and empty strings count as absent. GONE also drops the image from the
            // layout, so a side with no URL takes no space.
            if (!TextUtils.isEmpty(leftUrl)) {
                left_img.setVisibility(VISIBLE);
                // Glide is bound to the application-wide instance rather than this view's context,
                // so the load follows the application's lifecycle.
                Glide.with(DBApplication.getInstance()).load(leftUrl).into(left_img);
            } else {
                left_img.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(rightUrl)) {
                right_img.setVisibility(VISIBLE);
                Glide.with(DBApplication.getInstance()).load(rightUrl).into(right_img);
            } else {
                right_img.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(bottomUrl)) {
                bottom_img.setVisibility(VISIBLE);
                Glide.with(DBApplication.getInstance()).load(bottomUrl).into(bottom_img);
            } else {
                bottom_img.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(topUrl)) {
                top_img.setVisibility(VISIBLE);
                Glide.with(DBApplication.getInstance()).load(topUrl).into(top_img);
            } else {
                top_img.setVisibility(GONE);
            }
        } else {
            top_img.setVisibility(GONE);
            bottom_img.setVisibility(GONE);
            left_img.setVisibility(GONE);
            right_img.setVisibility(GONE);
        }
    }
}
