/*
 * Binds recommended anchors on the search screen to cards with a rounded background image, name,
 * viewer count and a live marker. The marker appears only for entries that carry a live id.
 */
package com.zaldavo.priveria.adapter.search;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.network.beans.RecommendationInfoBean;
import com.zaldavo.priveria.utils.GlideRoundTransform;

import java.util.List;

/**
 * 在搜索界面的猜你喜欢【推荐】界面的adapter
 */
public class GuessLikeAdapter extends BaseQuickAdapter<RecommendationInfoBean.RecommendationDataBean, BaseViewHolder> {

    public GuessLikeAdapter(List<RecommendationInfoBean.RecommendationDataBean> data) {
        super(R.layout.adapter_guess_like, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendationInfoBean.RecommendationDataBean item) {
        String live_id = item.getLive_id();
        // Visibility is set in both branches because holders are recycled and may keep the
        // previous row's state.
        if(live_id == null || live_id.isEmpty()){
            //不显示直播的小图标
            helper.setGone(R.id.living_content_ll, false);
        }else{
            helper.setGone(R.id.living_content_ll, true);
        }
        helper.setText(R.id.anchor_name_tv, item.getUsername());
        helper.setText(R.id.look_people_count_tv, String.valueOf(item.getUser_num()));
        String cover = item.getCover();
        String bg_cover;
        // The fallback to the head image happens only on null; an empty cover string is still
        // passed to Glide as is.
        if(cover != null){
            bg_cover = cover;
        }else{
            bg_cover = item.getHeadimg();
        }
        ImageView background_iv = helper.getView(R.id.background_image_view);
        // The rounding of 8 is applied through bitmapTransform, so no separate crop step runs
        // before it.
        Glide.with(mContext).load(bg_cover).placeholder(R.color.cA3C4CD).bitmapTransform(new GlideRoundTransform(mContext,8)).into(background_iv);

    }
}
