/*
 * Shows recommended anchors as square cards, each with a cover, name, viewer count, live
 * indicators and a follow button. On each bind, convert sizes the card, loads the cover, and sets
 * the live views to visible or gone. It then wires the follow button, which reports clicks through
 * OnFollowButtonClickedListener. refreshFollowData styles that button from the item's followed
 * flag, both on bind and after each click.
 */
package com.zaldavo.priveria.adapter.attention;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.network.beans.RecommendationInfoBean;
import com.zaldavo.priveria.utils.GlideRoundTransform;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.util.List;

public class RecommendAttentionRecyclerAdapter extends BaseQuickAdapter<RecommendationInfoBean.RecommendationDataBean, BaseViewHolder> {
    private OnFollowButtonClickedListener onFollowButtonClickedListener;

    public RecommendAttentionRecyclerAdapter(List<RecommendationInfoBean.RecommendationDataBean> data) {
        super(R.layout.adapter_recommend_attention_recycler_adapter, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final RecommendationInfoBean.RecommendationDataBean item) {
        View itemView = helper.itemView;
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Width and height get the same value, which makes each card square: half the screen width
        // minus 16dp. For example, if screenWidth is 1080 and dpToPx returns 48, each side is 540
        // - 48 = 492 px.
        layoutParams.width = (StaticConstantClass.screenWidth / 2) - DimensionUtil.dpToPx(mContext, 16);
        layoutParams.height = (StaticConstantClass.screenWidth / 2) - DimensionUtil.dpToPx(mContext, 16);
        itemView.setLayoutParams(layoutParams);

        ImageView bgImageView = helper.getView(R.id.attention_back_iv);
        String coverUrl = item.getCover();

        // Falls back to the head image when the cover URL is null or empty.
        if (coverUrl == null || coverUrl.isEmpty()) {
            coverUrl = item.getHeadimg();
        }

        Glide.with(mContext)
                .load(coverUrl)
                .bitmapTransform(new GlideRoundTransform(mContext, 2))
                .placeholder(R.color.cA3C4CD)
                .into(bgImageView);

        helper.setText(R.id.anchor_name_tv, item.getUsername());
        helper.setText(R.id.look_people_count_tv, String.valueOf(item.getUser_num()));

        String liveUrl = item.getLive_high_uri();

        // In BaseQuickAdapter, setGone(id, true) makes a view visible and false makes it gone, so
        // the live badge and viewer count show only when the item has a live URL.
        if (liveUrl == null || liveUrl.isEmpty()) {
            helper.setGone(R.id.living_content_ll, false);
            helper.setGone(R.id.living_number_content, false);
        } else {
            helper.setGone(R.id.living_content_ll, true);
            helper.setGone(R.id.living_number_content, true);
        }

        // The listener is attached anew on every bind, since it captures this item and holder. The
        // listener runs before the restyle, so the button only changes look here if the listener
        // has already flipped the item's followed flag. With no listener set, a click simply
        // redraws the current state.
        helper.getView(R.id.follow_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFollowButtonClickedListener != null) {
                    onFollowButtonClickedListener.clicked(item, helper.getLayoutPosition());
                }

                refreshFollowData(item, helper.getView(R.id.follow_content));
            }
        });
        // Applied on every bind, so a recycled view never keeps the follow styling of a previous
        // item.
        refreshFollowData(item, helper.getView(R.id.follow_content));
    }

    public void setOnFollowButtonClickedListener(OnFollowButtonClickedListener listener) {
        this.onFollowButtonClickedListener = listener;
    }

    /**
     * Looks up the icon and label inside the follow container, then sets the background, icon and
     * text together from isFollowed.
     */
    private void refreshFollowData(RecommendationInfoBean.RecommendationDataBean item, View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.attention_select_state_iv);
        TextView textView = (TextView) view.findViewById(R.id.attention_select_state_tv);

        if (!item.isFollowed()) {
            view.setBackgroundResource(R.drawable.recommend_attention_unselected_bg);
            imageView.setImageResource(R.drawable.attention_unselected);
            textView.setText("关注");
        } else {
            view.setBackgroundResource(R.drawable.recommend_attention_selected_bg);
            imageView.setImageResource(R.drawable.attention_selected);
            textView.setText("已关注");
        }
    }

    public interface OnFollowButtonClickedListener {
        void clicked(RecommendationInfoBean.RecommendationDataBean dataBean, int position);
    }
}
