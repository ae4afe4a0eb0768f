/*
 * Shows local photos as swipeable pages. The adapter builds one black, fit-centred ImageView per
 * position, has Glide load that photo's file into it, and reports taps through
 * LocalViewPagerAdapterClick. The page object handed back to the pager is the ImageView itself, so
 * destroyItem can remove it directly and isViewFromObject can compare by identity.
 * LocalViewPagerAdapter is an inner class, so it is created from an AlbumViewPager instance.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calrilia.emotionkeyboard.model.ImagesPhotoModel;

import java.io.File;
import java.util.List;

/**
 * A pager over local photos, one whole photo per page on black. A tap on a photo is reported with
 * its position.
 */
public class AlbumViewPager extends ViewPager {

    public interface LocalViewPagerAdapterClick {
        /**
         * pos is the adapter position the tapped page was built for.
         */
        void imageViewOnClick(int pos);
    }

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pages for photos (their path); a null list shows no pages.
     */
    public class LocalViewPagerAdapter extends PagerAdapter {

        private final List<ImagesPhotoModel> photos;
        private final LocalViewPagerAdapterClick click;

        /**
         * Both arguments are kept as given: photos is read again each time a page is built, and
         * click may be null.
         */
        public LocalViewPagerAdapter(List<ImagesPhotoModel> photos, LocalViewPagerAdapterClick click) {
            this.photos = photos;
            this.click = click;
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new ImageView is created for every page the pager asks for; none is reused.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImagesPhotoModel photo = photos.get(position);
            // A null entry, or a null or empty path, still yields a black page that answers taps,
            // just with no picture loaded.
            if (photo != null && photo.path != null && photo.path.length() > 0) {
                Glide.with(container.getContext()).load(new File(photo.path)).fitCenter().into(imageView);
            }
            // position is captured when the page is built, so a tap reports the index from that
            // time.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (click != null) {
                        click.imageViewOnClick(position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
