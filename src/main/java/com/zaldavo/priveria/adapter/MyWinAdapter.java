/*
 * Backs a list of WinListBean rows shown in two layouts chosen by type. Type 0 rows use win_item
 * and show only a title. Every other type uses activity_win_item and adds a multiplier and a coin
 * count. getView sets each row's top and bottom divider from its neighbours: consecutive
 * non-header rows get inset lines, headers get full-width lines, and setLineSize rewrites a
 * divider's RelativeLayout params.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.danmuview.DimensionUtil;
import com.zaldavo.priveria.data.WinListBean;

import java.util.List;

public class MyWinAdapter extends BaseAdapter{

	private  Activity context;
	private  List<WinListBean>  listWin;

	public MyWinAdapter(Activity context,List<WinListBean>  listWin)
	{
		this.context=context;
		this.listWin=listWin;
	}
	


	@Override
	public int getItemViewType(int position) {

		// Every type other than 0 maps to view type 1. A null list also gives 1, though getCount
		// returns 0 in that case.
		return (listWin != null && listWin.get(position).getType() == 0)?0:1;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types a recycled row is reused only for the same type, so tvWinNum and
		// tvWinCoins exist whenever the type is 1.
		return 2;
	}

	@Override
	public int getCount() {
		return listWin == null?0:listWin.size();
	}
	

	@Override
	public Object getItem(int position) {
		return listWin.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if(type==0){
				convertView = LayoutInflater.from(context).inflate(R.layout.win_item, null);
			}else {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_win_item, null);
				// Only type 1 rows look up the multiplier and coin views; in a header's holder
				// they stay null.
				holder.tvWinNum=(TextView)convertView.findViewById(R.id.tv_win_num);
				holder.tvWinCoins=(TextView)convertView.findViewById(R.id.tv_win_coins);
			}
			holder.tvTopLine=(TextView)convertView.findViewById(R.id.tv_top_line);
			holder.tvBottomLine=(TextView)convertView.findViewById(R.id.tv_bottom_line);
			holder.tvWinName=(TextView)convertView.findViewById(R.id.tv_win_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


			if(listWin!=null&&listWin.size()>0){
				holder.tvWinName.setText(listWin.get(position).getTitle());
				if(getItemViewType(position)!=0){
					holder.tvBottomLine.setVisibility(View.VISIBLE);
					// A row followed by a header loses its bottom line; a row followed by another
					// type 1 row gets an inset line; the last row gets a full-width line.
					if(listWin.size()>position+1){
						if(listWin.get(position+1).getType()==0){
							holder.tvBottomLine.setVisibility(View.GONE);
						}else {

							// The width is the screen width minus DimensionUtil.dpToPx(context,
							// 40). If that conversion gives 120px on a 1080px screen, the line is
							// 960px wide and centred.
							setLineSize(holder.tvBottomLine,context.getWindowManager().getDefaultDisplay().getWidth()- DimensionUtil.dpToPx(context,40),3);
						}
					}else {
						// -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the line spans the
						// row.
						setLineSize(holder.tvBottomLine,-1,3);
					}

					holder.tvWinNum.setText(listWin.get(position).getNum()+"倍");
					holder.tvWinCoins.setText("×"+listWin.get(position).getCoins());
					holder.tvTopLine.setVisibility(View.GONE);
				}else {
					holder.tvBottomLine.setVisibility(View.VISIBLE);
					setLineSize(holder.tvBottomLine,-1,3);
					// A header at the very top has no line above it; any later header gets a
					// full-width top line.
					if (position == 0) {
						holder.tvTopLine.setVisibility(View.GONE);
					}else {
						holder.tvTopLine.setVisibility(View.VISIBLE);
						setLineSize(holder.tvTopLine,-1,3);

					}

				}

			}



		return convertView;
	}

	/**
	 * Requires the divider's parent to be a RelativeLayout, or the cast throws. The height is in
	 * pixels, and CENTER_HORIZONTAL keeps inset lines centred.
	 */
	private void setLineSize(TextView textView,int width,int height){
		RelativeLayout.LayoutParams reLayoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		reLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		reLayoutParams.width=width;
		reLayoutParams.height=height;
		textView.setLayoutParams(reLayoutParams);
	}

    /**
     * Views of one inflated row; tvWinNum and tvWinCoins are found only in type 1 rows.
     */
    private class ViewHolder {
		TextView tvWinNum,tvWinCoins,tvTopLine,tvBottomLine,tvWinName;
    }

}
