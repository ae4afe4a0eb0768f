/*
 * Shows up to three top-user avatars in a RecyclerView with medal badges. setTopHeadData trims the
 * incoming list to its first three entries and reverses them. onBindViewHolder aligns the badges
 * from the right, so the last row gets bill_gold. Tapping any avatar posts an empty
 * LiveRoomTopHeadEvent on the default EventBus.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.TopUsersBeen;
import com.zaldavo.priveria.event.LiveRoomTopHeadEvent;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

public class LiveTopHeadAdapter extends RecyclerView.Adapter<LiveTopHeadAdapter.ViewHolder>{

    /**
     * Rebuilt only by setTopHeadData, which caps it at three entries.
     */
    private List<TopUsersBeen> list = new ArrayList<>();
    private Activity context;

    public LiveTopHeadAdapter(Activity context) {
        this.context = context;
    }

    /**
     * Keeps at most the first three users and reverses them: [A, B, C, D] becomes [C, B, A], so
     * the first user of the input ends up at the last position. Null input leaves the list empty.
     */
    public void setTopHeadData(List<TopUsersBeen> lists){
        this.list.clear();
        List<TopUsersBeen> topUsersBeens = new ArrayList<>();
        if(lists!=null && lists.size() > 3){
            for(int i=0;i<3;i++){
                topUsersBeens.add(lists.get(i));
            }
        }else if(lists != null){
            topUsersBeens.addAll(lists);
        }

        Collections.reverse(topUsersBeens);
        this.list.addAll(topUsersBeens);

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_head_list_item, parent, false);
        return new ViewHolder(view, 0);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        int randomDefaultHeaderImage = StaticConstantClass.getRandomDefaultHeaderImage();
        Glide.with(context).load(list.get(position).headimg).placeholder(randomDefaultHeaderImage).dontAnimate().bitmapTransform(new CropCircleTransformation(context)).into(holder.head);

        // removeIndex shifts positions so the badges fill from the right: with three users,
        // positions 0, 1, 2 map to 0, 1, 2; with two, they map to 1 and 2; with one, position 0
        // maps to 2.
        int removeIndex = list.size();
        if(list.size()== 3){
            removeIndex = position;
        }else if(list.size() == 2){
            removeIndex = position+1;
        }else{
            removeIndex = position+2;
        }

        // Index 0 gets bill_bron, 1 bill_silver and 2 bill_gold, so after the reversal the first
        // user of the input gets bill_gold.
        switch (removeIndex) {
            case 0:
                holder.bill_rank.setVisibility(View.VISIBLE);
                holder.bill_rank.setImageResource(R.drawable.bill_bron);
                break;
            case 1:
                holder.bill_rank.setVisibility(View.VISIBLE);
                holder.bill_rank.setImageResource(R.drawable.bill_silver);
                break;
            case 2:
                holder.bill_rank.setVisibility(View.VISIBLE);
                holder.bill_rank.setImageResource(R.drawable.bill_gold);
                break;
            default:
                holder.bill_rank.setVisibility(View.GONE);
                break;
        }

        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries no data, so every avatar triggers the same response.
                EventBus.getDefault().post(new LiveRoomTopHeadEvent());
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView head;
        ImageView imageRank;
        ImageView bill_rank;
        RelativeLayout item_layout;
        public ViewHolder(View itemView, int type) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.head);
            imageRank = (ImageView) itemView.findViewById(R.id.imageRank);
            bill_rank = (ImageView) itemView.findViewById(R.id.bill_rank);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        }
    }

}
