/*
 * Binds gift-ranking entries into ListView rows that share one layout, showing a round gift image,
 * the gift count and a rank number coloured by rank. getView inflates a row only when none is
 * offered for reuse, and caches its views in a ViewHolder kept in the view tag. Because rows are
 * recycled, each bind resets the rank colour and the image.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.GiftsBeen;
import com.zaldavo.priveria.view.NumberTextView;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * AnchorWeekStar 第三部分
 */
public class AnchorWeekStarPart3Adapter extends BaseAdapter {

    private Activity context;
    private List<GiftsBeen> listHotList;

    public AnchorWeekStarPart3Adapter(Activity context, List<GiftsBeen> list) {
        this.context = context;
        this.listHotList = list;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so getView never runs against a null list.
        return listHotList == null?0:listHotList.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the list without a null or range check, relying on the ListView to stay below
        // getCount.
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

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        // Lookups happen once per inflated row; a reused row gets its holder back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            if (type == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.item_anchor_weekstar_part3, null);
                holder.gift_img = (ImageView) view.findViewById(R.id.gift_img);
                holder.gift_num = (NumberTextView) view.findViewById(R.id.gift_num);
                holder.gift_rank = (NumberTextView) view.findViewById(R.id.gift_rank);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if(listHotList != null && listHotList.size() > 0){
            int rank = listHotList.get(position).getRank();
            // The colour comes from the entry's own rank value, not its list position: ranks 1, 2
            // and 3 each get a distinct colour and any other rank gets the default. Every branch
            // sets a colour, so a recycled row never keeps a top-three colour.
            switch (rank) {
                case 1:
                    holder.gift_rank.setTextColor(context.getResources().getColor(R.color.c8F01FF));
                    break;
                case 2:
                    holder.gift_rank.setTextColor(context.getResources().getColor(R.color.cBB08FC));
                    break;
                case 3:
                    holder.gift_rank.setTextColor(context.getResources().getColor(R.color.cD502F7));
                    break;
                default:
                    holder.gift_rank.setTextColor(context.getResources().getColor(R.color.c1F1F25));
                    break;
            }
            holder.gift_num.setText(listHotList.get(position).getGiftNum());
            // The rank int is turned into a String so it is shown as text, e.g. rank 4 displays
            // "4".
            holder.gift_rank.setText(String.valueOf(listHotList.get(position).getRank()));

            // A non-empty image URL is loaded by Glide, cropped to a circle, with no placeholder.
            if (listHotList.get(position).getImg() != null && listHotList.get(position).getImg().length() > 0) {
                Glide.with(DBApplication.getInstance()).load(listHotList.get(position).getImg())
                        .dontAnimate().bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                        .into(holder.gift_img);
            } else {
                // Clearing cancels any Glide load still pending for this recycled ImageView, so an
                // older row's image cannot arrive after the drawable is emptied.
                Glide.clear(holder.gift_img);
                holder.gift_img.setImageDrawable(null);
            }
        }
        return view;
    }


    private class ViewHolder {
        ImageView gift_img;
        NumberTextView gift_num;
        NumberTextView gift_rank;
    }
}
