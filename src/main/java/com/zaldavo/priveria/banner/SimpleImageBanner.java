/*
 * Supplies the page views of an indicator banner. The base banner calls onCreateItemView per
 * position, and each call builds a full-size ImageView and loads the BannerBean's img into it with
 * Glide.
 */
package com.zaldavo.priveria.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.zaldavo.priveria.data.BannerBean;

/**
 * The home page banner: each page shows a BannerBean's picture, cropped to fill the banner.
 */
public class SimpleImageBanner extends BaseIndicatorBanner<BannerBean, SimpleImageBanner> {

    public SimpleImageBanner(Context context) {
        this(context, null, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // There is no range check here, so position must be a valid index of mDatas or get throws
        // IndexOutOfBoundsException.
        BannerBean bean = mDatas.get(position);
        // A null bean or img leaves the page as a blank ImageView.
        if (bean != null && bean.getImg() != null) {
            Glide.with(mContext.getApplicationContext()).load(bean.getImg()).centerCrop().into(imageView);
        }
        return imageView;
    }
}
