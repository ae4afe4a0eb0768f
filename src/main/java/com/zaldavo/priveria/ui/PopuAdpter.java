/*
 * Supplies text labels to dropdown menu rows. When no labels are given, it falls back to six
 * default currency labels.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavo.priveria.R;

public class PopuAdpter extends BaseAdapter{
	
	private Context mContext;
	
	private String[] mLabs = {"人民币","美元","马来西亚币","台币","港币","新加坡币"};
	
	public PopuAdpter(String[] labs,Context context){
		// A null array keeps the defaults. An empty array is kept as given and produces a list
		// with no rows.
		mLabs = labs==null?mLabs:labs;
		mContext = context;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mLabs[position];
	}

	@Override
	public int getCount() {
		return mLabs.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row layout is inflated only when no recycled view is offered; otherwise only its text
		// is replaced.
		if(convertView==null) convertView = LayoutInflater.from(mContext).inflate(R.layout.dropdown_menu_item, null);
		TextView tv = (TextView)convertView.findViewById(R.id.drop_itemcon_tv);
		tv.setText(mLabs[position]);
		return convertView;
	}

}
