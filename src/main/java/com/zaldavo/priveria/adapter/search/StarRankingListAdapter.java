/*
 * Binds star-ranking entries to rows showing a rank frame, the nickname and a masked avatar. The
 * avatar bitmap goes through a tagged Glide target into MaskImage rather than straight into an
 * ImageView. The first three positions get their own cover frame, and later positions share one
 * normal background. Because of the tag, a row that is rebound while a load is in flight shows
 * only its newest image.
 */
package com.zaldavo.priveria.adapter.search;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.network.beans.StarRankingInfoBean;
import com.zaldavo.priveria.view.MaskImage;

import java.util.List;

public class StarRankingListAdapter extends BaseQuickAdapter<StarRankingInfoBean.StarRankingDataBean.StarRankingContentBean, BaseViewHolder> {


    public StarRankingListAdapter(List<StarRankingInfoBean.StarRankingDataBean.StarRankingContentBean> data) {
        super(R.layout.adapter_start_ranking, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, StarRankingInfoBean.StarRankingDataBean.StarRankingContentBean item) {
        // Both frame views are toggled in every case, because recycled holders keep the visibility
        // set for their previous position.
        int position = helper.getLayoutPosition();
        switch (position){
            case 0:
                helper.setGone(R.id.back_img, false);
                helper.setGone(R.id.cover_img,true);
                helper.setImageResource(R.id.cover_img,R.drawable.hot_search_top_1_cover);
                break;
            case 1:
                helper.setGone(R.id.back_img, false);
                helper.setGone(R.id.cover_img,true);
                helper.setImageResource(R.id.cover_img,R.drawable.hot_search_top_2_cover);
                break;
            case 2:
                helper.setGone(R.id.back_img, false);
                helper.setGone(R.id.cover_img,true);
                helper.setImageResource(R.id.cover_img,R.drawable.hot_search_top_3_cover);
                break;
            default:
                helper.setImageResource(R.id.back_img,R.drawable.hot_search_top_normal);
                helper.setGone(R.id.back_img, true);
                helper.setGone(R.id.cover_img,false);
                break;
        }

        String headimg = item.getHeadimg();

        // The bitmap goes to a plain target instead of an ImageView so that MaskImage can apply
        // its own mask. The target is tagged on the view so a recycled row drops the older load,
        // and the row shows the placeholder colour until its own bitmap arrives.
        final MaskImage icon = helper.getView(R.id.icon);
        Object previous = icon.getTag(R.id.icon);
        // Only an unfinished request is cleared; a completed one is left alone, since its result
        // has already been handled.
        if (previous instanceof SimpleTarget) {
            Request request = ((SimpleTarget<?>) previous).getRequest();
            if (request != null && !request.isComplete())
                Glide.clear((SimpleTarget<?>) previous);
        }
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // If the row was rebound, the tag now holds a newer target, so this older
                        // result is dropped instead of overwriting the current avatar.
                        if (icon.getTag(R.id.icon) != this)
                            return;
                        // A null or zero-sized bitmap is skipped and the placeholder colour stays.
                        if(bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0)
                            icon.dealToImage(bitmap);
                    }
                };
        // The tag is set before the load starts, so the identity check above passes for this
        // target's own callback.
        icon.setTag(R.id.icon, target);
        icon.setImageResource(R.color.cA3C4CD);
        // Loading with the application context ties the request to the application rather than to
        // the hosting screen.
        Glide.with(DBApplication.getInstance()).load(headimg).asBitmap().placeholder(R.color.cA3C4CD)
                .into(target);
        helper.setText(R.id.anchor_name_tv,item.getNickName() );

    }
}
