package com.flyco.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.view.ViewHelper;

/**
 * ViewPager transformer that shifts an image inside each page while it scrolls.
 */
public class OverlayTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE_DEPTH = 0.75f;
    private int id = -1;
    private boolean isNeed = true;


    private ImageView simpleDraweeView;


    public OverlayTransformer(int id) {
        this.id = id;
    }
    public OverlayTransformer(SimpleDraweeView simpleDraweeView) {
        this.simpleDraweeView = simpleDraweeView;
    }

    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();
        ImageView item = simpleDraweeView;
        // An id other than -1 looks the image up inside each page.
        if (id != -1) {
            item = (ImageView) view.findViewById(id);
        }
        // With the shift turned off, the image is reset so it does not keep an offset from earlier
        // scrolling.
        if (item != null && !isNeed) {
            ViewHelper.setTranslationX(item, 0F);
        }
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewHelper.setAlpha(view, 1F);

        } else if (position <= 1) { // [-1,1]

            // Shifts the image against the scroll by half the page width; width 1080 at position
            // 0.5 gives -270. The halving is integer, so odd widths round down.
            if (item != null && isNeed)
                ViewHelper.setTranslationX(item, -position * (pageWidth / 2));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewHelper.setAlpha(view, 1F);
        }
    }

    public void setisNeed(boolean isNeed) {
        this.isNeed = isNeed;
    }
}
