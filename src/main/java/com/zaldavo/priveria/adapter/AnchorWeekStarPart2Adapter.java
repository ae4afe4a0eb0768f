/*
 * Binds a list of top-fan entries into ListView rows that share one layout. Each row shows a medal
 * for the first three positions, the fan's name, a fixed label, a formatted gift count and a round
 * avatar. getView inflates a row only when none is offered for reuse, and caches its child views
 * in a ViewHolder stored as the view's tag. Recycled rows keep whatever the last bind put there,
 * so each bind sets every field again.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.TopFansBeen;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.ToolUtils;
import com.zaldavo.priveria.view.NumberTextView;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * AnchorWeekStar 第二部分
 */
public class AnchorWeekStarPart2Adapter extends BaseAdapter {

    private Activity context;
    private List<TopFansBeen> listHotList;

    public AnchorWeekStarPart2Adapter(Activity context, List<TopFansBeen> listDate) {
        this.context = context;
        this.listHotList = listDate;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and getView is not reached
        // while the list is null.
        return listHotList == null?0:listHotList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount this indexes the list directly, so it relies on callers asking only for
        // positions below getCount.
        return listHotList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * With a single view type every recycled row was inflated from hot_list_item, so the tag cast
     * in getView always finds this ViewHolder.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        // The findViewById lookups run once per inflated row; later binds of a reused row read the
        // cached holder from the tag instead.
        if (view == null) {
            holder = new ViewHolder();
            if (type == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.hot_list_item, null);
                holder.ivHotListName = (ImageView) view.findViewById(R.id.iv_hot_list_name);
                holder.ivHotListHead = (ImageView) view.findViewById(R.id.iv_hot_list_head);
                holder.tvHotListContent = (TextView) view.findViewById(R.id.tv_hot_list_content);
                holder.tvHotListScore = (TextView) view.findViewById(R.id.tv_hot_list_score);
                holder.number = (NumberTextView) view.findViewById(R.id.number);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if(listHotList != null && listHotList.size() > 0){
            // The medal is chosen by list position rather than by a rank field: positions 0, 1 and
            // 2 get the first, second and third drawables. Position 3 onward clears the image,
            // which also removes a medal left over from a recycled top row.
            switch(position){
                case 0:
                    holder.ivHotListName.setImageResource(R.drawable.top_singers_one);
                    break;

                case 1:
                    holder.ivHotListName.setImageResource(R.drawable.top_singers_two);
                    break;

                case 2:
                    holder.ivHotListName.setImageResource(R.drawable.top_singers_three);
                    break;

                default:
                    holder.ivHotListName.setImageDrawable(null);
                    break;
            }
            holder.tvHotListContent.setText(listHotList.get(position).getName());
            holder.tvHotListScore.setText("送礼数");

            // The gift count goes through ToolUtils.getFormatString with a "w" unit argument; the
            // exact shortening rule lives there.
            String numStr = ToolUtils.getFormatString(listHotList.get(position).getGiftNum(), "w");
            holder.number.setText(numStr);

            // A random default avatar is drawn on every bind, so the fallback picture for the same
            // fan can change between binds.
            int defaultImg = StaticConstantClass.getRandomDefaultHeaderImage();
            // A null or empty URL shows the default image directly without Glide. Otherwise Glide
            // loads the URL with that default as placeholder and crops it to a circle.
            if (listHotList.get(position).getHeadimg() == null || listHotList.get(position).getHeadimg().length() <= 0) {
                holder.ivHotListHead.setImageResource(defaultImg);
            } else {
                Glide.with(DBApplication.getInstance()).load(listHotList.get(position).getHeadimg())
                        .placeholder(defaultImg)
                        .dontAnimate().bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                        .into(holder.ivHotListHead);
            }
        }
        return view;
    }


    private class ViewHolder {
        ImageView ivHotListName;
        ImageView ivHotListHead;
        TextView tvHotListContent;
        TextView tvHotListScore;
        NumberTextView number;
    }
}
