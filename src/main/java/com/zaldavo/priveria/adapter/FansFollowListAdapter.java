/*
 * Binds FansFollowBean entries, one per row, into a user list with a circular avatar, name, status
 * line, follow icon, grade, gender and VIP rank. The status line shows a live marker, the user's
 * signature, or a "time since last broadcast" text computed from live_time. Whether the follow
 * icon is visible depends on whether StaticConstantClass.checkIsLocal matches the entry's user id.
 * Taps are not handled here; they go to the FansFollowListAdapterClick passed to the constructor,
 * with the row index and a code: 0 for the follow icon, 1 for the whole row.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class FansFollowListAdapter extends BaseAdapter{
        private Context context;
        private List<FansFollowBean> list;
        /**
         * Receives every tap and is called without a null check, so one must be supplied.
         */
        private FansFollowListAdapterClick fansFollowListAdapterClick;

    public FansFollowListAdapter(Context context , List<FansFollowBean> list, FansFollowListAdapterClick fansFollowListAdapterClick){
        this.context = context;
        this.list = list;
        this.fansFollowListAdapterClick = fansFollowListAdapterClick;
    }
    @Override
    public int getCount() {
        if(list == null)
            return 0;
        else
            return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's views; id is the status-line TextView, and living is the animated live
     * marker inside living_layout.
     */
    public class ViewHolder{
            ImageView image;
            TextView name;
            TextView id;
            LinearLayout living_layout;
            ImageView follow;
            ImageView gender;
            GradeViewLayout grade;
            ImageView living;
        ImageView vipRank;
    }
    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if(convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.person_normal_list_item, null);
                viewHolder.living_layout = convertView.findViewById(R.id.living_layout);
                viewHolder.image = convertView.findViewById(R.id.head);
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.id = convertView.findViewById(R.id.id);
                viewHolder.follow = convertView.findViewById(R.id.follow);
                viewHolder.gender = convertView.findViewById(R.id.gender);
                viewHolder.grade = convertView.findViewById(R.id.grade);
                viewHolder.living = convertView.findViewById(R.id.living);
                viewHolder.vipRank = convertView.findViewById(R.id.vipRank);
                // Gender starts hidden and is shown per row below, only for codes 1 and 2.
                viewHolder.gender.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // A random default avatar is picked on each bind, so the placeholder can differ each
            // time a row is redrawn.
            int defaultImage = StaticConstantClass.getRandomDefaultHeaderImage();
        // The avatar is center-cropped and then drawn as a circle with a 0.5 border in gray_color;
        // dontAnimate shows it without a fade.
        Glide
                .with(DBApplication.getInstance())
                .load(list.get(i).getHeadimg())
                .centerCrop()
                .placeholder(defaultImage)
                .dontAnimate()
                .transform(new CropCircleBroderTransformation(DBApplication.getInstance(), 0.5f, R.color.gray_color))
                .into(viewHolder.image);
        viewHolder.name.setText(list.get(i).getUsername());


            FansFollowBean indexFind = list.get(i);
        // The status line appears only when the signature has non-whitespace text; a null or blank
        // signature hides it and the live marker, even when the user is live.
        if(list.get(i).getSign() != null && !list.get(i).getSign().trim().equalsIgnoreCase("")){
                viewHolder.id.setVisibility(View.VISIBLE);
            // When on_live is 1, the live background, the gif from assets and white "正在直播" (live
            // now) text replace the signature.
            if(indexFind.getOn_live() == 1){
                viewHolder.living_layout.setBackgroundResource(R.drawable.personal_living_bg);
                viewHolder.living.setVisibility(View.VISIBLE);
                Glide.with(context).load("file:///android_asset/living.gif").into(viewHolder.living);
                viewHolder.id.setText("正在直播");
                viewHolder.id.setTextColor(Color.parseColor("#ffffff"));
            }else{
                // Clears the live styling on recycled rows that last showed a live user.
                viewHolder.living_layout.setBackgroundResource(0);
                viewHolder.living.setVisibility(View.GONE);
                // A live_time of 0 is treated as having no last broadcast, so the signature is
                // shown instead.
                if(indexFind.getLive_time()==0){
                    viewHolder.id.setText(list.get(i).getSign());
                }else {
                    // live_time is compared in seconds since the epoch: under 3600s gives "within
                    // 1 hour"; under 86400s gives whole hours plus one, so 7300s gives 2 + 1 = "3
                    // hours ago"; under 172800s gives "1 day ago"; anything longer gives a "has
                    // not broadcast for a long time" text.
                    long currentTime = System.currentTimeMillis() / 1000;
                    long lastLiveTime = indexFind.getLive_time();
                    long time = currentTime - lastLiveTime;

                    String timeStr = "";
                    if (time < 60 * 60) {
                        timeStr = "上次直播1小时内";
                    } else if (time < 60 * 60 * 24) {
                        int hour = (int) (time / (60 * 60));
                        timeStr = "上次直播" + String.valueOf(hour + 1) + "小时之前";
                    } else if (time < 60 * 60 * 24 * 2) {
                        timeStr = "上次直播1天之前";
                    } else {
                        timeStr = "主播已经很久没有开播了";
                    }
                    viewHolder.id.setText(timeStr);
                }
                viewHolder.id.setTextColor(Color.parseColor("#999999"));
            }
        }else{
                viewHolder.id.setVisibility(View.GONE);
                viewHolder.living_layout.setBackgroundResource(0);
                viewHolder.living.setVisibility(View.GONE);
            }

            // A null is_follow or any value other than "1" shows the follow icon; "1" shows the
            // already-followed icon.
            if(list.get(i).getIs_follow() == null){
                viewHolder.follow.setImageResource(R.drawable.follow);
            }else {
                if (list.get(i).getIs_follow().equalsIgnoreCase("1")) {
                    viewHolder.follow.setImageResource(R.drawable.is_follow);
                } else {
                    viewHolder.follow.setImageResource(R.drawable.follow);
                    if(StaticConstantClass.checkIsLocal(context, list.get(i).getUser_id())){
                        viewHolder.follow.setVisibility(View.GONE);
                    }
                }
            }
            viewHolder.grade.loadGradeData(list.get(i).getRank());

            // This check runs for every row after the branch above, so the local user's own row
            // never shows a follow icon, and recycled rows get the icon back.
            if(StaticConstantClass.checkIsLocal(context, list.get(i).getUser_id())) {
                viewHolder.follow.setVisibility(View.GONE);

            }else{
                viewHolder.follow.setVisibility(View.VISIBLE);
            }

            // Gender code 1 shows the male icon and 2 the female icon; any other value hides it.
            if(list.get(i).getGender() == 1){
                viewHolder.gender.setVisibility(View.VISIBLE);
                viewHolder.gender.setImageResource(R.drawable.gender_man);
            }else if(list.get(i).getGender() == 2){
                viewHolder.gender.setVisibility(View.VISIBLE);
                viewHolder.gender.setImageResource(R.drawable.gender_woman);
            }else{
                viewHolder.gender.setVisibility(View.GONE);
            }

        StaticConstantClass.setUserVipRank(list.get(i).getMember(), viewHolder.vipRank);

        // Listeners are recreated on each bind, so they report this row's current index i.
        viewHolder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fansFollowListAdapterClick.onClick(i, 0);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fansFollowListAdapterClick.onClick(i, 1);
            }
        });
            return convertView;
    }

    /**
     * Tap callback; button is 0 for the follow icon and 1 for the whole row.
     */
    public interface FansFollowListAdapterClick{
        void onClick(int index, int button);
    }
    }
