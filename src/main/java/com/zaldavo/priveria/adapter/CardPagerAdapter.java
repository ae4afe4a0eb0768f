/*
 * Shows one card per page in a ViewPager. Each page inflates a card layout, sizes its main image
 * and gift badge from the screen width, and loads their pictures with Glide. addCardItem appends
 * an item to mData and a null slot to mViews together, so the two lists stay the same length.
 * instantiateItem fills a slot with the live page view and destroyItem clears it, which lets
 * getCardViewAt hand out whatever view is currently attached. The page count comes from the
 * constructor's list rather than from mData, so one card item must be added for each entry of that
 * list before the pager asks for pages.
 */
package com.zaldavo.priveria.adapter;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.model.CardItem;
import com.zaldavo.priveria.model.SimpleDataModel;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Card items in page order; the item at index i is bound to page i.
     */
    private List<CardItem> mData;
    /**
     * Holds the page view currently attached at each position, or null while that page is not
     * instantiated.
     */
    private List<View> mViews;
    /**
     * Only its size is read, to answer getCount.
     */
    private List<SimpleDataModel> list;

    public CardPagerAdapter(List<SimpleDataModel> list) {
        this.list = list;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    public void addCardItem(CardItem item) {
        // The null placeholder keeps mViews aligned with mData, so the later set(position, view)
        // has a slot to overwrite instead of throwing IndexOutOfBoundsException.
        mViews.add(null);
        mData.add(item);
    }

    /**
     * Returns the adapter's own list, so changes made through it affect what later pages bind.
     */
    public List<CardItem> getCardItems(){
        return mData;
    }

    @Override
    public float getBaseElevation() {
        return 0;
    }

    @Override
    public View getCardViewAt(int position) {
        // Returns null for a position whose page has not been created yet or has already been
        // destroyed.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.my_car_item_card, container, false);
        // The view was inflated with attachToRoot false so that the container's layout params
        // apply, and it has to be added here by hand.
        container.addView(view);
        bind(mData.get(position), view);
        mViews.set(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot makes getCardViewAt return null once the page leaves the pager.
        mViews.set(position, null);
    }

    /**
     * 改变图片的宽高
     */
    private void bind(CardItem item, View view) {
        ImageView image = view.findViewById(R.id.image);
        ImageView giftImg = view.findViewById(R.id.gift_img);
        TextView txtShow = view.findViewById(R.id.txtShow);
        RelativeLayout giftLayout = view.findViewById(R.id.gift_layout);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
        RelativeLayout.LayoutParams giftLayoutparams = (RelativeLayout.LayoutParams) giftLayout.getLayoutParams();

        // Card height is (screen width minus 120dp in pixels) × 1.2525. For a 1080px screen at
        // density 3, 120dp is 360px, so 720 × 1.2525 = 901.8, which is truncated to 901.
        int height = (int) ((StaticConstantClass.screenWidth - DensityUtil.dip2px(DBApplication.getInstance(),120)) * 1.2525F);
        // Uses the untruncated height × 98 / 496. With the numbers above, 901.8 × 98 / 496 ≈
        // 178.2, giving a top margin of 178.
        int topMargin = (int) ((StaticConstantClass.screenWidth - DensityUtil.dip2px(DBApplication.getInstance(),120)) * 1.2525F * 98 / 496);
        // The gift badge is a square with side height × 160 / 496. With the numbers above, that is
        // about 290.9, so 290.
        int size = (int) ((StaticConstantClass.screenWidth - DensityUtil.dip2px(DBApplication.getInstance(),120)) * 1.2525F * 160 / 496);

        if (layoutParams != null) {
            layoutParams.height = height;
            image.setLayoutParams(layoutParams);
            Glide.with(DBApplication.getInstance())
                    .load(item.getImage())                   //待现实的图片
                    .crossFade(200)                         //交叉淡出效果
                    .into(image);
        }
        // The gift layout is resized, recolored and loaded only when there is an inner image.
        // Otherwise it keeps its layout-file size and background. Color.parseColor throws
        // IllegalArgumentException if the item's color string is not a valid color.
        if (!TextUtils.isEmpty(item.getInnerImg())) {                   //第一层图片
            if (giftLayoutparams != null){
                int color = Color.parseColor(item.getColor());
                giftLayout.setBackgroundColor(color);
                giftLayoutparams.height = size;
                giftLayoutparams.width = size;
                giftLayoutparams.topMargin = topMargin;
                giftLayout.setLayoutParams(giftLayoutparams);

                Glide.with(DBApplication.getInstance())
                        .load(item.getInnerImg())                   //待现实的图片
                        .crossFade(200)                         //交叉淡出效果
                        .into(giftImg);
            }
        }

        // A case-insensitive "1" shows txtShow, and any other value hides it. isUsing() must not
        // return null here.
        if (item.isUsing().equalsIgnoreCase("1")){
            txtShow.setVisibility(View.VISIBLE);
        } else {
            txtShow.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so each page
        // is bound again from current data.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }
}
