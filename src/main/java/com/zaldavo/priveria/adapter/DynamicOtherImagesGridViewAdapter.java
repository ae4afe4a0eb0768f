/*
 * Shows a grid of RecentModel thumbnails in fixed-size cells, with a play icon on entries of type
 * 2. Each cell's image size is set only when its view is inflated, because every cell gets the
 * same 60dp height and a fifth of the screen width less 63dp.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.model.RecentModel;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.StaticConstantClass;

import java.util.List;

public class DynamicOtherImagesGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<RecentModel> list;

    public DynamicOtherImagesGridViewAdapter(Context context, List<RecentModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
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
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_images_gridview_item,parent,false);
            holder.Image = (ImageView) convertView.findViewById(R.id.Image);
            holder.playImage = (ImageView) convertView.findViewById(R.id.playImage);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.Image.getLayoutParams();
            if(params!=null){
                params.height = DensityUtil.dip2px(context,60);
                // Example: on a 1080px screen where 63dp is 189px, each cell is (1080 - 189) / 5 =
                // 178px wide.
                params.width = (StaticConstantClass.screenWidth - DensityUtil.dip2px(context, 63)) / 5;
                holder.Image.setLayoutParams(params);
            }
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null img cancels any pending Glide load into this view and clears its drawable, so a
        // recycled cell does not keep the previous item's picture.
        if(list.get(position).img!=null){
            Glide.with(DBApplication.getInstance()).load(list.get(position).img).asBitmap().dontAnimate().into(holder.Image);
        } else {
            Glide.clear(holder.Image);
            holder.Image.setImageDrawable(null);
        }

        // Only type 2 shows the play icon; every other type hides it, which also resets recycled
        // cells.
        if(list.get(position).type==2){
            holder.playImage.setVisibility(View.VISIBLE);
        } else {
            holder.playImage.setVisibility(View.GONE);
        }
        return convertView;
    }
    class ViewHolder{
        ImageView Image;
        ImageView playImage;
    }
}
