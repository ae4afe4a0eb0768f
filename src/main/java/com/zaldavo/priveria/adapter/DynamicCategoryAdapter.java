/*
 * Shows each DynamicTrendModel as a circle-cropped image in a RecyclerView, with a selection
 * marker visible only while its selected flag is true. The adapter has no click handling and never
 * changes selected itself. Whoever changes a flag has to notify the adapter for the marker to
 * update.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.model.DynamicTrendModel;
import com.zaldavo.priveria.view.CustomerRoundImage;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class DynamicCategoryAdapter extends RecyclerView.Adapter<DynamicCategoryAdapter.ViewHolder> {

    private Context context;
    private List<DynamicTrendModel> list;

    public DynamicCategoryAdapter(Context context, List<DynamicTrendModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the RecyclerView's layout params without
        // adding the view; the RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dynamic_category_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Child views are looked up once per holder here, not on every bind.
        holder.categoryImage = view.findViewById(R.id.categoryImage);
        holder.selectedView = view.findViewById(R.id.selectedView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(DBApplication.getInstance())
                .load(list.get(position).img)
                .dontAnimate()
                .bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
                .into(holder.categoryImage);
        // Both branches set visibility, so a recycled holder does not keep the previous item's
        // marker.
        if (list.get(position).selected) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView categoryImage;
        CustomerRoundImage selectedView;

        public ViewHolder(View v) {
            super(v);
        }
    }
}
