/*
 * Binds each live-list entry to a small item that shows only the anchor's name and head image.
 * BaseQuickAdapter inflates the given layout and calls convert for each item.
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

public class NormalAttentionRecyclerAdapter extends BaseQuickAdapter<LiveInfoBean.LiveListBean, BaseViewHolder> {
    private static final int WIDTH = 70;
    private static final int HEIGHT = 70;

    public NormalAttentionRecyclerAdapter(List<LiveInfoBean.LiveListBean> data) {
        super(R.layout.adapter_normal_attention_recycler_adapter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveInfoBean.LiveListBean item) {
        helper.setText(R.id.anchor_name_tv, item.getUsername());
        ImageView imageView = helper.getView(R.id.attention_back_iv);

        // Unlike the living adapter, this loads the head image and not the cover. It uses the same
        // GlideRoundTransform value 8 and the same placeholder colour.
        Glide.with(mContext)
                .load(item.getHeadimg())
                .bitmapTransform(new GlideRoundTransform(mContext, 8))
                .placeholder(R.color.cA3C4CD)
                .into(imageView);
    }
}
