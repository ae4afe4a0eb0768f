/*
 * Shows badges in a RecyclerView, one BadgeTurnLayout card per item. onCreateViewHolder inflates
 * the item and looks up the card view once. onBindViewHolder fills the card with a background
 * colour, title, tip, card image and optional inner image. A tap flips the card only while the
 * layout's isClick flag is true.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.BadgeBean;
import com.zaldavo.priveria.view.BadgeTurnLayout;

import java.util.List;

public class BadgeListAdapter extends RecyclerView.Adapter<BadgeListAdapter.ViewHolder>{

    private Context context;
    private List<BadgeBean> list;

    public BadgeListAdapter(Context context, List<BadgeBean> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the RecyclerView's layout params apply
        // while the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_my_badge, parent, false);
        ViewHolder vh = new ViewHolder(view);
        vh.btlMyBadge = (BadgeTurnLayout)view.findViewById(R.id.btl_my_badge);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Binding does nothing for a null list or a position past its end.
        if(list != null && list.size() > position){
            // Color.parseColor throws IllegalArgumentException when the colour string cannot be
            // parsed, so each bean's colour must be a valid colour string such as "#RRGGBB".
            viewHolder.btlMyBadge.setBadgeBgColor(Color.parseColor(list.get(position).getColor()));
            viewHolder.btlMyBadge.setBadgeInfo(list.get(position).getTitle(), list.get(position).getTip());
            viewHolder.btlMyBadge.setBadgeImg(list.get(position).getCard());
            // The inner image is set only when its string is non-empty, and it receives the badge
            // colour as well.
            if(!TextUtils.isEmpty(list.get(position).getInnerImg())){
                viewHolder.btlMyBadge.setGiftImg(list.get(position).getInnerImg(), list.get(position).getColor());
            }
            // A new listener replaces the old one on every bind. It reads isClick at tap time, so
            // the flip follows the card's current state.
            viewHolder.btlMyBadge.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    if(viewHolder.btlMyBadge.isClick){
                        viewHolder.btlMyBadge.flipCard();
                    }
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        BadgeTurnLayout btlMyBadge;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
