/*
 * Fills the pages of an indicator banner with LiveActBadge pictures. The base banner asks
 * onCreateItemView for one view per position, and this class builds an ImageView and starts a
 * Glide load into it.
 */
package com.zaldavo.priveria.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.zaldavo.priveria.data.LiveActBadge;

/**
 * The live room's badge banner: each page shows a LiveActBadge's picture (its pop image, the one
 * the badge's detail dialog shows), fitted inside the banner.
 */
public class BadgeImageBanner extends BaseIndicatorBanner<LiveActBadge, BadgeImageBanner> {

    public BadgeImageBanner(Context context) {
        this(context, null, 0);
    }

    public BadgeImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Out-of-range positions, null badges and badges without a pop value all yield an empty
        // ImageView instead of an exception.
        if (position < mDatas.size()) {
            LiveActBadge badge = mDatas.get(position);
            if (badge != null && badge.getPop() != null) {
                // Loading through the application context ties the request to the app rather than
                // to the hosting activity's lifecycle.
                Glide.with(mContext.getApplicationContext()).load(badge.getPop()).fitCenter().into(imageView);
            }
        }
        return imageView;
    }
}
