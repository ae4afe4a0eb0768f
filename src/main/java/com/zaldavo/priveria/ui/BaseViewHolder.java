package com.zaldavo.priveria.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

/**
 * A RecyclerView row that reports taps and long presses the way a ListView does, with its
 * adapter position: a tap to itemClick, a long press to itemLongClick. Either may be null.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

	public BaseViewHolder(View itemView, final AdapterView.OnItemClickListener itemClick,
			final AdapterView.OnItemClickListener itemLongClick) {
		super(itemView);
		if (itemClick != null) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClick.onItemClick(null, v, getAdapterPosition(), getItemId());
				}
			});
		}
		if (itemLongClick != null) {
			itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					itemLongClick.onItemClick(null, v, getAdapterPosition(), getItemId());
					return true;
				}
			});
		}
	}
}
