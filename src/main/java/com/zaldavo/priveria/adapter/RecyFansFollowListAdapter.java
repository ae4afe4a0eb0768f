/*
 * Binds FansFollowBean entries to person_list_item rows in a RecyclerView. Each row shows name,
 * avatar, grade, gender icon and VIP rank. It also shows a status line: the user's signature, a
 * live-now label, or how long ago the last broadcast was. Taps go to the
 * FansFollowListAdapterClick callback with the row position and 0 or 1 for which view was tapped.
 * The adapter keeps the caller's list reference, so changes to it appear after the caller notifies
 * the adapter.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.FansFollowBean;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GradeViewLayout;

import java.util.List;

public class RecyFansFollowListAdapter extends RecyclerView.Adapter<RecyFansFollowListAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's list itself, not a copy; getItemCount calls size on it directly.
     */
    private List<FansFollowBean> list;
    private LayoutInflater inflater;
    private FansFollowListAdapterClick fansFollowListAdapterClick;

    public RecyFansFollowListAdapter(Context context, List<FansFollowBean> list,final FansFollowListAdapterClick fansFollowListAdapterClick) {
        this.context = context;
        this.list = list;
        this.fansFollowListAdapterClick = fansFollowListAdapterClick;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.name.setText(list.get(position).getUsername());
        // A null or empty signature hides both the status line and the live indicator, even for a
        // user who is live, because the live check sits inside the else branch.
        if(list.get(position).getSign()==null || list.get(position).getSign().equalsIgnoreCase("")){
            holder.sign.setVisibility(View.GONE);
            holder.circleTextView.setVisibility(View.GONE);
        }else{
            holder.sign.setVisibility(View.VISIBLE);
            // on_live 1 shows the live indicator and a live label; any other value falls through
            // to the last-broadcast text.
            if(list.get(position).getOn_live() == 1){
                holder.circleTextView.setVisibility(View.VISIBLE);
                holder.sign.setText("直播中");
                holder.sign.setTextColor(Color.parseColor("#ff8e38"));
            }else{
                holder.circleTextView.setVisibility(View.GONE);
                // A live_time of 0 shows the plain signature, restored to the colours captured in
                // the holder, because a recycled view may still carry an earlier row's colour.
                if(list.get(position).getLive_time() == 0){
                    holder.sign.setText(list.get(position).getSign());
                    holder.sign.setTextColor(holder.defaultSignColors);
                }else{
                    // live_time is subtracted from seconds since the epoch, so both values are in
                    // seconds.
                    long cuTime = System.currentTimeMillis() / 1000;
                    long lastLiveTime = list.get(position).getLive_time();
                    String str;
                    long elapsedSeconds = (cuTime - lastLiveTime);
                    // Elapsed time picks one of four labels: under an hour, a whole-hour count
                    // under a day, one day when under two days, and a long-absence label beyond
                    // that.
                    if (elapsedSeconds < 3600) {//小时
                        str = "上次直播1小时内";
                    }else if(elapsedSeconds < 86400){
                        // The hour count rounds up. For example, 7,300 seconds gives 7300/3600 =
                        // 2, plus 1, so 3 hours; exactly 3,600 seconds gives 2.
                        int hour = (int) (elapsedSeconds/3600) + 1;
                        str = "上次直播"+String.valueOf(hour)+"小时之前";
                    }else if(elapsedSeconds < 172800){
                        str = "上次直播1天之前";
                    }else{
                        str = "主播已经很久没有开播了";
                    }

                    holder.sign.setText(str);
                    holder.sign.setTextColor(Color.parseColor("#999999"));
                }
            }
        }
        // A fresh random placeholder is picked on every bind, so the same row may show a different
        // placeholder each time it is rebound.
        int randomDefaultHeaderImage = StaticConstantClass.getRandomDefaultHeaderImage();
        // Loads through the application instance, with a circular crop and gray_color border, and
        // dontAnimate shows the result without a transition animation.
        Glide.with(DBApplication.getInstance())
                .load(list.get(position).getHeadimg())
                .centerCrop()
                .placeholder(randomDefaultHeaderImage)
                .dontAnimate()
                .transform(new CropCircleBroderTransformation(DBApplication.getInstance(), 0.5f, R.color.gray_color))
                .into(holder.image);
        holder.gvlGrade.loadGradeData(list.get(position).getRank());
        // Gender 1 and 2 select the man and woman icons; any other value hides the icon, which
        // also resets a recycled row.
        if(list.get(position).getGender() == 1){
            holder.gender.setVisibility(View.VISIBLE);
            holder.gender.setImageResource(R.drawable.gender_man);
        }else if(list.get(position).getGender() == 2){
            holder.gender.setVisibility(View.VISIBLE);
            holder.gender.setImageResource(R.drawable.gender_woman);
        }else {
            holder.gender.setVisibility(View.GONE);
        }
        StaticConstantClass.setUserVipRank(list.get(position).getMember(),holder.vipRankImage);
        // Listeners are replaced on every bind and report the position captured here: 0 marks the
        // follow view and 1 the whole row.
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fansFollowListAdapterClick.onClick(position,0);
            }
        });

        holder.fullView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fansFollowListAdapterClick.onClick(position,1);
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.person_list_item, parent, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView name;
        TextView sign;
        ImageView follow;
        ImageView gender;
        TextView circleTextView;
        GradeViewLayout gvlGrade;
        ImageView vipRankImage;
        LinearLayout fullView;
        ColorStateList defaultSignColors;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView)itemView.findViewById(R.id.head);
            name = (TextView)itemView.findViewById(R.id.name);
            sign = (TextView)itemView.findViewById(R.id.sign);
            // Captured before any bind recolours the text, so onBindViewHolder can restore the
            // layout's default signature colours.
            defaultSignColors = sign.getTextColors();
            follow = (ImageView)itemView.findViewById(R.id.follow);
            gender = (ImageView)itemView.findViewById(R.id.gender);
            gvlGrade = (GradeViewLayout)itemView.findViewById(R.id.gvl_grade);
            fullView = (LinearLayout)itemView.findViewById(R.id.fullView);
            circleTextView = (TextView) itemView.findViewById(R.id.circleTextView);
            vipRankImage = (ImageView) itemView.findViewById(R.id.vipRankImage);
            // The follow view starts hidden, and onBindViewHolder never changes its visibility.
            follow.setVisibility(View.GONE);
        }
    }


    /**
     * Callback for row taps: isFullView is 0 for the follow view and 1 for the whole row.
     */
    public interface FansFollowListAdapterClick{
        void onClick(int position,int isFullView);
    }
}
