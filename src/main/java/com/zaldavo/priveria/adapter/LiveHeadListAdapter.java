/*
 * Shows a strip of circular avatars for a live room, gives the first three positions with a
 * non-zero order the bill_gold, bill_silver and bill_bron badges, and shows a VIP badge for
 * members. The ViewHolder constructor looks up the three image views once. Every bind sets the
 * visibility of both badges, so recycled rows carry no stale badge.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.LiveHeadListBean;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class LiveHeadListAdapter extends RecyclerView.Adapter<LiveHeadListAdapter.ViewHolder> {
    private Context context;
    private List<LiveHeadListBean> list;

    public LiveHeadListAdapter(Context context, List<LiveHeadListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the item's layout params apply
        // and RecyclerView attaches the view itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.live_head_list_item, viewGroup,false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The badge depends on both a non-zero order and the position: an entry at position 1 with
        // order 5 gets bill_silver, while entries at position 3 or later, or with order 0, get
        // none. The VISIBLE set before the switch is overwritten in every case.
        if (list.get(position).getOrder() != 0) {
            holder.bill_rank.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    holder.bill_rank.setVisibility(View.VISIBLE);
                    holder.bill_rank.setImageResource(R.drawable.bill_gold);
                    break;
                case 1:
                    holder.bill_rank.setVisibility(View.VISIBLE);
                    holder.bill_rank.setImageResource(R.drawable.bill_silver);
                    break;
                case 2:
                    holder.bill_rank.setVisibility(View.VISIBLE);
                    holder.bill_rank.setImageResource(R.drawable.bill_bron);
                    break;
                default:
                    holder.bill_rank.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.bill_rank.setVisibility(View.GONE);
        }

        //头像
        int randomDefaultHeaderImage = StaticConstantClass.getRandomDefaultHeaderImage();
        // A random placeholder is picked on each bind, and dontAnimate makes a recycled row show
        // the new avatar without a fade.
        Glide.with(context).load(list.get(position).getHeadimg()).placeholder(randomDefaultHeaderImage).dontAnimate().bitmapTransform(
                new CropCircleTransformation(context)).into(holder.head);

        // A member value of 0 or less hides the VIP badge, and a positive value is passed to
        // setUserVipRank with the view.
        if (list.get(position).getMember() > 0) {
            holder.imageRank.setVisibility(View.VISIBLE);
            StaticConstantClass.setUserVipRank(list.get(position).getMember(),holder.imageRank);
        } else {
            holder.imageRank.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView head;
        ImageView bill_rank;
        ImageView imageRank;

        public ViewHolder(View inflate) {
            super(inflate);
            head = (ImageView) inflate.findViewById(R.id.head);
            imageRank = (ImageView) inflate.findViewById(R.id.imageRank);
            bill_rank = (ImageView) inflate.findViewById(R.id.bill_rank);
        }
    }
}
