/*
 * Feeds a ListView with search results, reusing row views through a ViewHolder stored in each
 * view's tag. Each row shows avatar, name, an ID line, gender icon, grade, a live marker and one
 * action icon. That icon depends on isFromLiveMgr: a follow or followed icon normally, or a
 * live-manager icon in live-manager mode. Taps go to the SearchListAdapterClick callback with the
 * position, and 0 for the action icon or 1 for the whole row.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.SearchBean;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GradeViewLayout;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {
    private Context context;
    private List<SearchBean> list;
    /**
     * Fixed at construction; for every row it chooses between the follow icons and the
     * live-manager icon.
     */
    private boolean isFromLiveMgr = false;
    private SearchListAdapterClick searchListAdapterClick;

    public SearchListAdapter(Context context,List<SearchBean> list,boolean isFromLiveMgr,SearchListAdapterClick searchListAdapterClick){
        this.context = context;
        this.list = list;
        this.isFromLiveMgr = isFromLiveMgr;
        this.searchListAdapterClick = searchListAdapterClick;
    }
    @Override
    public int getCount() {
        // A null list gives a count of 0, so the ListView shows no rows.
        if(list==null){
            return 0;
        }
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are inflated and looked up only for a new row; a recycled convertView
        // already carries its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.search_list_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.head);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.follow = (ImageView) convertView.findViewById(R.id.follow);
            holder.gender = (ImageView) convertView.findViewById(R.id.gender);
            holder.gvlGrade = (GradeViewLayout) convertView.findViewById(R.id.gvl_grade);
            holder.player = (ImageView)convertView.findViewById(R.id.player);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The avatar is cropped to a circle with a 0.5f border in gray_color and loaded through
        // the application instance.
        Glide.with(DBApplication.getInstance())
                .load(list.get(position).getHeadimg())
                .centerCrop()
                .dontAnimate()
                .transform(new CropCircleBroderTransformation(DBApplication.getInstance(), 0.5f, R.color.gray_color))
                .into(holder.image);
        holder.name.setText(list.get(position).getUsername());
        holder.id.setText("ID:"+list.get(position).getAnchorId());
        // In follow mode the icon reflects is_follow. In live-manager mode, the live_mgr icon
        // appears only for users who are not yet managers, and managers get no image.
        if(!isFromLiveMgr){
            if(list.get(position).getIs_follow()){
                holder.follow.setImageResource(R.drawable.is_follow);
            }else{
                holder.follow.setImageResource(R.drawable.follow);
            }
        }else{
            if(!list.get(position).getIsLiveMgr()){
                holder.follow.setImageResource(R.drawable.live_mgr);
            }else{
                holder.follow.setImageDrawable(null);
            }
        }

        // Each branch sets visibility explicitly, so a reused row never keeps the previous row's
        // gender icon state.
        if(list.get(position).getGender()==1){
            holder.gender.setVisibility(View.VISIBLE);
            holder.gender.setImageResource(R.drawable.gender_man);
        }else if(list.get(position).getGender()==2){
            holder.gender.setVisibility(View.VISIBLE);
            holder.gender.setImageResource(R.drawable.gender_woman);
        }else{
            holder.gender.setVisibility(View.GONE);
        }
        holder.gvlGrade.loadGradeData(list.get(position).getRank());
        // When checkIsLocal returns true for the row's user id, the action icon is hidden in
        // either mode; this runs after the image is chosen, so it overrides it.
        if(StaticConstantClass.checkIsLocal(context,
                list.get(position).getUser_id())) {
            holder.follow.setVisibility(View.GONE);
        }else{
            holder.follow.setVisibility(View.VISIBLE);
        }
        // The player marker appears only when on_live is 1.
        if(list.get(position).getOn_live() == 1){
            holder.player.setVisibility(View.VISIBLE);
        }else{
            holder.player.setVisibility(View.GONE);
        }

        // New listeners on each call replace those of the view's previous row: 0 reports the
        // action icon and 1 the whole row.
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchListAdapterClick.onClick(position,0);

            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchListAdapterClick.onClick(position,1);
            }
        });
        return convertView;
    }
    public class ViewHolder{

        ImageView image;

        TextView name;

        TextView id;

        ImageView follow;

        ImageView gender;

        GradeViewLayout gvlGrade;

        ImageView player;
    }

    public interface SearchListAdapterClick{
        void onClick(int position,int isFullView);
    }
}
