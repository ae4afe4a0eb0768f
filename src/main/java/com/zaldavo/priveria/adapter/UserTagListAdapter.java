/*
 * Shows a list of TagModel entries as rows with a title and a check image that is visible only
 * when the tag's checked field equals 1. Row taps, filtered through NoDoubleClickListener, report
 * the row position to TagAdapterOnClick. The adapter itself never changes the checked state, so
 * the caller must update the models and refresh the list for the check image to change.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.model.TagModel;
import com.zaldavo.priveria.utils.NoDoubleClickListener;

import java.util.List;

public class UserTagListAdapter extends BaseAdapter {
    private List<TagModel> listTag;
    private TagAdapterOnClick tagAdapterOnClick;
    private Activity context;

    public UserTagListAdapter(Activity context, List<TagModel> listTag, TagAdapterOnClick tagAdapterOnClick) {
        this.context=context;
        this.listTag=listTag;
        this.tagAdapterOnClick = tagAdapterOnClick;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return listTag==null?0:listTag.size();
    }

    @Override
    public Object getItem(int position) {
        return listTag.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;

        getItemViewType(position);

        if(convertView==null) {
            holder = new ViewHolder();


            convertView = LayoutInflater.from(context).inflate(R.layout.item_tag_list, null);
            holder.rlTag=convertView.findViewById(R.id.rl_tag);
            holder.ivTag=convertView.findViewById(R.id.iv_tag);
            holder.tvTag=convertView.findViewById(R.id.tv_tag);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If this guard fails, a recycled row keeps the title and check state from its previous
        // item.
        if (listTag!=null&&listTag.size()>position){
            if (listTag.get(position).checked==1)
            {
                holder.ivTag.setVisibility(View.VISIBLE);
            }else{
                holder.ivTag.setVisibility(View.GONE);
            }
            holder.tvTag.setText(listTag.get(position).title);

        }
        // Set on every bind so the captured position matches the item now shown in this recycled
        // row.
        holder.rlTag.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With no callback supplied, taps are ignored.
                if (position>=0&&tagAdapterOnClick!=null)
                tagAdapterOnClick.onClick(position);
            }
        });
        return convertView;
    }

    public interface TagAdapterOnClick{
        public void onClick(int position);
    }

    private class ViewHolder {
        RelativeLayout rlTag;
        ImageView ivTag;
        TextView tvTag;
    }
}
