/*
 * Shows a game's result history as a RecyclerView of badges, one per map in the list. Each map's
 * "type" value picks the background drawable and the label text. onCreateViewHolder looks up the
 * item's two views once, and onBindViewHolder restyles them for each position.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import java.util.HashMap;
import java.util.List;

public class GameRecordAdapter extends RecyclerView.Adapter<GameRecordAdapter.ViewHolder> {

    /**
     * Only the "type" key of each map is read.
     */
    private List<HashMap<String,Integer>> listRecord;
    private Context context;

    public GameRecordAdapter(Context context, List<HashMap<String,Integer>> listRecord) {
        this.context = context;
        this.listRecord = listRecord;
    }


    @Override
    public int getItemCount() {
        return listRecord == null ? 0 : listRecord.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout_ attributes on the item's root are not applied as
        // RecyclerView layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.game_record_item, null);
        ViewHolder holder = new ViewHolder(view);
        holder.rlGameRecordItem = (RelativeLayout) view.findViewById(R.id.rl_game_record_item);
        holder.tvGameRecordItem = (TextView) view.findViewById(R.id.tv_game_record_item);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (listRecord != null && listRecord.size() > position) {
            // Types 1 and 2 each get their own drawable and label, and any other value, such as 0
            // or 3, falls through to the third badge. A map with no "type" key unboxes null and
            // throws NullPointerException.
            if (listRecord.get(position).get("type") == 1) {
                holder.rlGameRecordItem.setBackgroundResource(R.drawable.cheerful);
                holder.tvGameRecordItem.setText("欢");
            } else if (listRecord.get(position).get("type") == 2) {
                holder.rlGameRecordItem.setBackgroundResource(R.drawable.joyous);
                holder.tvGameRecordItem.setText("乐");
            } else {
                holder.rlGameRecordItem.setBackgroundResource(R.drawable.leopard);
                holder.tvGameRecordItem.setText("豹子");
            }
            holder.rlGameRecordItem.setVisibility(View.VISIBLE);
            holder.tvGameRecordItem.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlGameRecordItem;
        TextView tvGameRecordItem;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
