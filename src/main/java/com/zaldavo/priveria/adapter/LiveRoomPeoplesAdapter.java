/*
 * Shows a live room's viewer ranking in a RecyclerView, one row per LiveRoomPeoplesItemBeen in
 * list order, with a circular avatar, rank number, name, formatted ticket count, and VIP and grade
 * badges. The top three positions get distinct rank-number colors. Tapping a row records an
 * analytics event and posts a LiveRoomPeoplesClickEvent on the default EventBus carrying the
 * user's id and position, so whoever subscribes decides what happens next.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.LiveRoomPeoplesItemBeen;
import com.zaldavo.priveria.event.LiveRoomPeoplesClickEvent;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.ToolUtils;
import com.zaldavo.priveria.view.GradeViewLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

public class LiveRoomPeoplesAdapter extends RecyclerView.Adapter<LiveRoomPeoplesAdapter.ViewHolder> {

    /**
     * Held by reference; changes the caller makes appear once the adapter is notified.
     */
    private List<LiveRoomPeoplesItemBeen> list;
    private Activity context;

    public LiveRoomPeoplesAdapter(Activity context, List<LiveRoomPeoplesItemBeen> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public LiveRoomPeoplesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_liveroom_peoples, parent, false);
        // Every row uses the same layout whatever the view type.
        return new LiveRoomPeoplesAdapter.ViewHolder(view, 0);
    }

    @Override
    public void onBindViewHolder(final LiveRoomPeoplesAdapter.ViewHolder holder, final int position) {
        int randomDefaultHeaderImage = StaticConstantClass.getRandomDefaultHeaderImage();
        // The avatar is circle-cropped by CropCircleTransformation, with a random default head
        // image as placeholder and no fade, loaded through the application instance.
        Glide.with(DBApplication.getInstance()).load(list.get(position).headimg).placeholder(randomDefaultHeaderImage).dontAnimate().bitmapTransform(new CropCircleTransformation(DBApplication.getInstance())).into(holder.image);
        String number = ToolUtils.getFormatString(list.get(position).ticket, "w");
        holder.number.setText(number);

        holder.name.setText(list.get(position).username);
        StaticConstantClass.setUserVipRank(list.get(position).member,holder.vipRankImage);
        // Positions 0, 1 and 2 each get their own rank-number color; every later row is set to
        // white, which also resets a reused row.
        if (position == 0) {
            holder.order.setTextColor(Color.parseColor("#8f01ff"));
        } else if (position == 1) {
            holder.order.setTextColor(Color.parseColor("#bb08fc"));
        } else if (position == 2) {
            holder.order.setTextColor(Color.parseColor("#d502f7"));
        } else {
            holder.order.setTextColor(Color.parseColor("#ffffff"));
        }
        // The rank shown is 1-based: position 0 reads "1 ".
        holder.order.setText((position + 1) + " ");
        holder.gvlGrade.loadGradeData(list.get(position).rank);

        holder.rl_list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the position captured at bind time and the user_id read from
                // list when the row is tapped.
                MobclickAgent.onEvent(context, "100039");
                LiveRoomPeoplesClickEvent event = new LiveRoomPeoplesClickEvent();
                event.user_id = list.get(position).user_id;
                event.position = position;
                EventBus.getDefault().post(event);

            }
        });

    }


    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView order;
        TextView name;
        TextView number;
        GradeViewLayout gvlGrade;
        RelativeLayout rl_list_item;
        ImageView vipRankImage;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.head);
            order = (TextView) itemView.findViewById(R.id.order);
            name = (TextView) itemView.findViewById(R.id.name);
            number = (TextView) itemView.findViewById(R.id.number);
            gvlGrade = (GradeViewLayout) itemView.findViewById(R.id.gvl_grade);
            vipRankImage = (ImageView) itemView.findViewById(R.id.vipRankImage);
            rl_list_item = (RelativeLayout) itemView.findViewById(R.id.rl_list_item);

        }
    }


}
