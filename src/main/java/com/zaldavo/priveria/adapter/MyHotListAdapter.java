/*
 * Backs a ranking list of HotRedListBean entries with a single row layout. getView inflates
 * hot_list_item for new rows, caches the views in a ViewHolder tag, and binds the nickname, a
 * formatted hot value and a round avatar. The first three positions get fixed rank badge images.
 * Avatars load through Glide with a circle crop. When an entry has no head image URL, a randomly
 * picked default header image is shown instead.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.HotRedListBean;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.ToolUtils;
import com.zaldavo.priveria.view.NumberTextView;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MyHotListAdapter extends BaseAdapter{

	private Activity context;
	private List<HotRedListBean>  listHotList;
	public MyHotListAdapter(Activity context,List<HotRedListBean>  listHotList)
	{
		this.context=context;
		this.listHotList=listHotList;
	}
	@Override
	public int getCount() {
		// A null list shows as empty.
		return listHotList == null?0:listHotList.size();
	
	}
	

	@Override
	public Object getItem(int position) {
		return listHotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * With one view type every recycled row fits every position. The switch in getView needs only
	 * case 0 because getItemViewType returns 0 for every position.
	 */
	@Override
	public int getViewTypeCount() {
		
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
				return 0;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
				case 0:
					convertView = LayoutInflater.from(context).inflate(R.layout.hot_list_item, null);
					holder.ivHotListName=(ImageView)convertView.findViewById(R.id.iv_hot_list_name);
					holder.ivHotListHead=(ImageView)convertView.findViewById(R.id.iv_hot_list_head);
					holder.tvHotListContent=(TextView)convertView.findViewById(R.id.tv_hot_list_content);
					holder.number=(NumberTextView)convertView.findViewById(R.id.number);
					break;
					
			}
			// The tag is set after the switch, so the holder is attached even though its views
			// were found inside the case.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


			if(listHotList!=null&&listHotList.size()>0){

				// Only positions 0 to 2 get a rank image. Later rows have the image cleared.
				switch (position) {
					case 0:
						holder.ivHotListName.setImageResource(R.drawable.top_singers_one);
						break;
					case 1:
						holder.ivHotListName.setImageResource(R.drawable.top_singers_two);
						break;
					case 2:
						holder.ivHotListName.setImageResource(R.drawable.top_singers_three);
						break;
					default:
						holder.ivHotListName.setImageDrawable(null);
						break;
				}
				holder.tvHotListContent.setText(listHotList.get(position).getNickname());
				// The raw hot value is passed through ToolUtils.getFormatString with the "w"
				// argument before display.
				String formatString = ToolUtils.getFormatString(listHotList.get(position).getHot(), "w");
				holder.number.setText(formatString);
				// A new random default is picked on every bind, so the same entry can show a
				// different placeholder each time its row is bound.
				int randomDefaultHeaderImage = StaticConstantClass.getRandomDefaultHeaderImage();
				// 加载头像
				if (listHotList.get(position).getHeadimg() != null && listHotList.get(position).getHeadimg().length() > 0) {
					// Glide gets the application instance rather than the activity, so the request
					// is not bound to the activity's lifecycle. dontAnimate shows the loaded image
					// without a fade, and the circle crop is applied to the result.
					Glide.with(DBApplication.getInstance())
							.load(listHotList.get(position).getHeadimg())
							.placeholder(randomDefaultHeaderImage)
							.dontAnimate()
							.bitmapTransform(new CropCircleTransformation(DBApplication.getInstance()))
							.into(holder.ivHotListHead);
				} else {
					// For a null or empty URL the default is set directly, which also replaces any
					// avatar left from the row's previous use.
					holder.ivHotListHead.setImageResource(randomDefaultHeaderImage);
				}


			}



		return convertView;
	}

    /**
     * Views of one inflated row, found once and reused through the row's tag.
     */
    private class ViewHolder {
         ImageView ivHotListName,ivHotListHead;
         TextView tvHotListContent;
         NumberTextView number;
    }

}
