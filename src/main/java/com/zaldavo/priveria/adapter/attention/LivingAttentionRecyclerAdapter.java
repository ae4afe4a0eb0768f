/*
 * Binds live-stream entries to card items: a cover image, the anchor's name and a viewer count.
 * BaseQuickAdapter inflates the item layout given to the constructor and calls convert once per
 * bound item.
 */
package com.zaldavo.priveria.adapter.attention;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.network.beans.LiveInfoBean;
import com.zaldavo.priveria.utils.GlideRoundTransform;

import java.util.List;

public class LivingAttentionRecyclerAdapter extends BaseQuickAdapter<LiveInfoBean.LiveListBean, BaseViewHolder> {

    public LivingAttentionRecyclerAdapter(List<LiveInfoBean.LiveListBean> data) {
        super(R.layout.adapter_living_attention_recycler_adapter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveInfoBean.LiveListBean item) {
        // The cover goes through GlideRoundTransform with 8, and the placeholder colour shows
        // until the load finishes.
        ImageView bgImageView = helper.getView(R.id.attention_back_iv);

        Glide.with(mContext)
                .load(item.getCover())
                .bitmapTransform(new GlideRoundTransform(mContext, 8))
                .placeholder(R.color.cA3C4CD)
                .into(bgImageView);

        helper.setText(R.id.anchor_name_tv, item.getUsername());
        // The viewer count is an int turned into a String, so it is shown as text.
        helper.setText(R.id.look_people_count_tv, String.valueOf(item.getUser_num()));
    }
}
