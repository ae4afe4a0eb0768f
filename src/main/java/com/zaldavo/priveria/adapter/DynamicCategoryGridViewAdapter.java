/*
 * Backs a category-picker GridView. Each cell shows a circle-cropped image, a title and a marker
 * when the item's selected flag is true. Taps on the image pass the cell position to
 * GridViewClickEvent. The adapter never changes selected itself, so the callback owner has to
 * update the flags and refresh the grid for markers to move.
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
import com.zaldavo.priveria.model.DynamicTrendModel;
import com.zaldavo.priveria.view.CustomerRoundImage;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 动态类别选择
 */
public class DynamicCategoryGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<DynamicTrendModel> list;
    /**
     * May be null; clicks are then ignored.
     */
    private GridViewClickEvent gridViewClickEvent;

    public interface GridViewClickEvent {
        void onClick(int position);
    }

    public DynamicCategoryGridViewAdapter(Context context, List<DynamicTrendModel> list, GridViewClickEvent gridViewClickEvent) {
        this.context = context;
        this.list = list;
        this.gridViewClickEvent = gridViewClickEvent;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        if (list == null) {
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
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with the GridView as parent but not attached applies its layout params to
            // the cell.
            convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_category_gridview_item, parent, false);
            viewHolder.categoryImage = convertView.findViewById(R.id.categoryImage);
            viewHolder.selectedView = convertView.findViewById(R.id.selectedView);
            viewHolder.title = convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so a reused cell reports the item it now shows.
        viewHolder.categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets the adapter be used without a callback.
                if (gridViewClickEvent != null) {
                    gridViewClickEvent.onClick(position);
                }
            }
        });
        Glide.with(DBApplication.getInstance())
                .load(list.get(position).img)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(viewHolder.categoryImage);

        // The title is set on every bind, so a reused cell never keeps another item's text.
        viewHolder.title.setText(list.get(position).title);

        // Both branches set visibility, so a reused cell does not keep the previous item's marker.
        if (list.get(position).selected) {
            viewHolder.selectedView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView categoryImage;
        CustomerRoundImage selectedView;
        TextView title;
    }
}
