/*
 * Feeds an emoji picker grid in which each string in emotionNames is shown as text. The exception
 * is a last entry equal to "del" in any letter case, which shows a delete icon instead. Cell views
 * are recycled through ViewHolder.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import java.util.List;

public class EmotionGridViewAdapter extends BaseAdapter {
	private Context context;

	private List<String> emotionNames;

	public EmotionGridViewAdapter (Context context,List<String> emotionNames) {
		this.context = context;
		this.emotionNames = emotionNames;
	}

	@Override
	public int getCount() {
		// emotionNames must be non-null; there is no empty fallback.
		return emotionNames.size();
	}

	@Override
	public String getItem(int position) {
		return emotionNames.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root's XML layout params are dropped and the grid
			// supplies its own.
			convertView = LayoutInflater.from(context).inflate(R.layout.emojj_item, null);
			holder.textEmojj=(TextView) convertView.findViewById(R.id.textEmojj);
			holder.emojjDel=(ImageView) convertView.findViewById(R.id.emojjDel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A "del" anywhere but the last position is shown as plain text; both views are reset on
		// every bind because cells are recycled.
		if(position==getCount()-1&&emotionNames.get(position).equalsIgnoreCase("del")){
			holder.emojjDel.setVisibility(View.VISIBLE);
			holder.textEmojj.setVisibility(View.GONE);
		}else {
			holder.emojjDel.setVisibility(View.GONE);
			holder.textEmojj.setVisibility(View.VISIBLE);

				String titleUnicode = emotionNames.get(position);
				holder.textEmojj.setText(titleUnicode);

		}


		return convertView;
	}

	class ViewHolder{
		TextView textEmojj;
		ImageView emojjDel;
	}



}
