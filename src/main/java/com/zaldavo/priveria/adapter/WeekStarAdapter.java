/*
 * Lays out an anchor's weekly-star screen as one RecyclerView with up to three rows: an info
 * header, a top-fans row and a gifts row. getItemCount and getItemViewType both check whether the
 * fans and gifts lists are non-empty, so a row appears only when its list has entries.
 * onCreateViewHolder inflates a layout per view type, and ViewHolder looks up only the views of
 * that layout. onBindViewHolder then fills the header from the bean, or hands a list row its own
 * nested adapter.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.AnchorWeekStarBeen;
import com.zaldavo.priveria.data.GiftsBeen;
import com.zaldavo.priveria.data.TopFansBeen;
import com.zaldavo.priveria.utils.MyListView;
import com.zaldavo.priveria.view.MaskImage;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class WeekStarAdapter extends RecyclerView.Adapter<WeekStarAdapter.ViewHolder>{

    //weekStar里显示界面的分类
    public enum ViewType{
        //  1.主播昵称头像等+排行显示
        INFO,
        //  2.本周支持本主播的粉丝
        TOPFANS,
        //  3.本周礼物
        GIFTS
    };

    private Activity mContext;
    private AnchorWeekStarBeen anchorWeekStarBeen;

    /**
     * Both lists are taken from the bean once, in the constructor, and every row-count and
     * row-type decision reads these fields.
     */
    private List<TopFansBeen> topFans;
    private List<GiftsBeen> gifts;

    /**
     * The bean must not be null, because its getters are called right away.
     */
    public WeekStarAdapter(Activity mContext, AnchorWeekStarBeen anchorWeekStarBeen) {
        this.mContext = mContext;
        this.anchorWeekStarBeen = anchorWeekStarBeen;
        topFans = anchorWeekStarBeen.getTopFans();
        gifts = this.anchorWeekStarBeen.getGifts();
    }

    /**
     * viewType is an enum ordinal produced by getItemViewType. The same ordinal is passed to
     * ViewHolder so that it binds only the views of the layout just inflated.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder = null;

        if(viewType == ViewType.INFO.ordinal()){
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.anchor_weekstar_part1, parent, false);
            holder = new ViewHolder(inflate, ViewType.INFO.ordinal());
        }else if(viewType == ViewType.TOPFANS.ordinal()){
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.anchor_weekstar_part2, parent, false);
            holder = new ViewHolder(inflate, ViewType.TOPFANS.ordinal());
        }else if(viewType == ViewType.GIFTS.ordinal()){
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.anchor_weekstar_part3, parent, false);
            holder = new ViewHolder(inflate, ViewType.GIFTS.ordinal());
        }


        return holder;
    }

    /**
     * Branches on the holder's stored view type rather than on position. This works because each
     * holder only has the fields of its own type set.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        int itemViewType = holder.getItemViewType();

        if(itemViewType == ViewType.INFO.ordinal()){

            //模糊背景
            Glide.with(mContext).load(anchorWeekStarBeen.getHeadimg())
                    .dontAnimate()
                    .bitmapTransform(new BlurTransformation( mContext, 8))
                    .crossFade(10)
                    .into(holder.ivFirstBg);

            // A second load of the same head image decodes it as a Bitmap for MaskImage. The size
            // check skips passing it on when the bitmap is null or has a zero width or height.
            Glide.with(mContext).load(anchorWeekStarBeen.getHeadimg())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null && resource.getWidth() > 0 && resource.getHeight() > 0) {
                        holder.imageFirst.dealToImage(resource);
                    }
                }
            });
            holder.name.setText(anchorWeekStarBeen.getName());
            holder.tv_doupiao.setText(anchorWeekStarBeen.getTip());
            Glide.with(mContext).load(anchorWeekStarBeen.getTopImg()).into(holder.top_gift_img);
            holder.top_gift_txt.setText(anchorWeekStarBeen.getTopNum());
            holder.cur_rank_txt.setText(anchorWeekStarBeen.getTopRank());
            holder.distance_last_num.setText(anchorWeekStarBeen.getTopLess());
            holder.distance_next_num.setText(anchorWeekStarBeen.getTopMore());
        }else if(itemViewType == ViewType.TOPFANS.ordinal()){
            // A new nested adapter is built on every bind and is given the whole topFans list.
            AnchorWeekStarPart2Adapter AnchorWeekStarPart2Adapter = new AnchorWeekStarPart2Adapter(mContext, topFans);
            holder.fans_recyclerview.setAdapter(AnchorWeekStarPart2Adapter);
        }else if(itemViewType == ViewType.GIFTS.ordinal()){
            AnchorWeekStarPart3Adapter AnchorWeekStarPart3Adapter = new AnchorWeekStarPart3Adapter(mContext, gifts);
            holder.gifts_recyclerview.setAdapter(AnchorWeekStarPart3Adapter);
        }

    }

    /**
     * Row 0 is always INFO. Row 1 is TOPFANS if there are fans, otherwise GIFTS. Row 2 is GIFTS.
     * For example, with no fans and 3 gifts, getItemCount is 2 and row 1 resolves to GIFTS. The
     * INFO fallbacks only come into play for positions beyond that count.
     */
    @Override
    public int getItemViewType(int position) {

        if(position == 0){
            return ViewType.INFO.ordinal();
        }else if(position == 1){

            if(topFans != null && topFans.size() > 0){
                return ViewType.TOPFANS.ordinal();
            }else if(gifts != null && gifts.size() > 0){
                return ViewType.GIFTS.ordinal();
            }else {
                return ViewType.INFO.ordinal();
            }


        }else if(position == 2){
            if(gifts != null && gifts.size() > 0){
                return ViewType.GIFTS.ordinal();
            }else {
                return ViewType.INFO.ordinal();
            }
        }else {
            return ViewType.INFO.ordinal();
        }
    }

    /**
     * Starts at 1 for the header and adds one for each non-empty list. For example, with 5 fans
     * and 0 gifts the count is 2, and with both lists non-empty it is 3.
     */
    @Override
    public int getItemCount() {

        int add = 1;

        if(topFans != null && topFans.size() > 0){
            add++;
        }

        if(gifts != null && gifts.size() > 0){
            add++;
        }

        return add;
    }

    /**
     * Only the fields for the type given to the constructor are looked up, and the rest stay null.
     * For example, a TOPFANS holder has only fans_recyclerview set.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout weekstar_top_layout;

        ImageView ivFirstBg;
        MaskImage imageFirst;

        TextView name;
        TextView tv_doupiao;

        MyListView fans_recyclerview;
        MyListView gifts_recyclerview;

        ImageView top_gift_img;
        TextView top_gift_txt;
        TextView cur_rank_txt;
        TextView distance_last_num;
        TextView distance_next_num;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if(viewType == ViewType.INFO.ordinal()){

                weekstar_top_layout = (RelativeLayout)itemView.findViewById(R.id.weekstar_top_layout);

                ivFirstBg = (ImageView) itemView.findViewById(R.id.iv_first_bg);
                imageFirst = (MaskImage) itemView.findViewById(R.id.head);
                name = (TextView) itemView.findViewById(R.id.name);
                tv_doupiao = (TextView) itemView.findViewById(R.id.tv_doupiao);

                top_gift_img = (ImageView) itemView.findViewById(R.id.top_gift_img);
                top_gift_txt = (TextView) itemView.findViewById(R.id.top_gift_txt);
                cur_rank_txt = (TextView) itemView.findViewById(R.id.cur_rank_txt);
                distance_last_num = (TextView) itemView.findViewById(R.id.distance_last_num);
                distance_next_num = (TextView) itemView.findViewById(R.id.distance_next_num);

            }else if(viewType == ViewType.TOPFANS.ordinal()){
                fans_recyclerview = (MyListView) itemView.findViewById(R.id.fans_recyclerview);

            }else if(viewType == ViewType.GIFTS.ordinal()){
                gifts_recyclerview = (MyListView) itemView.findViewById(R.id.gifts_recyclerview);
            }
        }
    }
}
