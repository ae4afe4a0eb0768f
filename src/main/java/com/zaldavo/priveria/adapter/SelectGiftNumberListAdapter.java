/*
 * Feeds a ListView with gift-quantity options from GiftNumberModel entries, reusing row views
 * through a ViewHolder stored in each view's tag. Each row shows the option's text, a divider
 * above every row except the first, and an extra label that only middle rows may show.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.model.GiftNumberModel;

import java.util.List;

public class SelectGiftNumberListAdapter extends BaseAdapter {
    private Context context;
    private List<GiftNumberModel> list;

    public SelectGiftNumberListAdapter(Context context, List<GiftNumberModel> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        if(null==list){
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null ;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.select_gift_item,null);
            holder.line = convertView.findViewById(R.id.line);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.specText = (TextView) convertView.findViewById(R.id.specText);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // The first row has no divider, so the list starts without a separator line; other rows
        // must set it back to visible because views are reused.
        if(position == 0){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        // specText may show only for rows strictly between first and last, and then only if the
        // entry's show flag is set. With 5 entries, positions 1 to 3 follow the flag while 0 and 4
        // stay hidden; a one-entry list always hides it.
        if(position>=1 && position != list.size()-1){
            if(!list.get(position).show){
                holder.specText.setVisibility(View.GONE);
            }else{
                holder.specText.setVisibility(View.VISIBLE);
            }
        }else{
            holder.specText.setVisibility(View.GONE);
        }

        holder.number.setText(list.get(position).text);

        return convertView;
    }

    public class ViewHolder{
        View line;
        TextView number;
        TextView specText;
    }
}
