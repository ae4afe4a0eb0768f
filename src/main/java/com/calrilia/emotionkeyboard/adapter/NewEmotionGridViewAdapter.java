/*
 * Fills a grid with emoji strings, showing each name as text in a reused emojj_item view. The
 * exception is a last entry equal to "del" (any case), which shows a delete icon instead. Each
 * cell's views are cached in a ViewHolder stored as the view's tag, so they are not looked up
 * again.
 */
package com.calrilia.emotionkeyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import java.util.List;

public class NewEmotionGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<String> emotionNames;


    public NewEmotionGridViewAdapter(Context context, List<String> names) {
        this.context = context;
        this.emotionNames = names;
    }

    @Override
    public int getCount() {
        return emotionNames.size();
    }

    @Override
    public String getItem(int position) {
        return emotionNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.emojj_item, null);
            viewHolder.textEmojj = (TextView) convertView.findViewById(R.id.textEmojj);
            viewHolder.emojjDel = (ImageView) convertView.findViewById(R.id.emojjDel);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view already carries its ViewHolder in its tag, so no lookup is needed.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 最后一项为"del"时显示删除按钮
        if (position == getCount()-1 && emotionNames.get(position).equalsIgnoreCase("del")){
            viewHolder.emojjDel.setVisibility(View.VISIBLE);
            viewHolder.textEmojj.setVisibility(View.GONE);
        }else {
            // Both visibilities are set on every call because a recycled view may still hold the
            // delete-icon state. A "del" that is not the last entry lands here and is shown as
            // text. For example, in ["a", "del", "DEL"] only position 2 shows the icon.
            viewHolder.emojjDel.setVisibility(View.GONE);
            viewHolder.textEmojj.setVisibility(View.VISIBLE);
            String name = emotionNames.get(position);
            viewHolder.textEmojj.setText(name);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView emojjDel;
        TextView textEmojj;
    }

}
