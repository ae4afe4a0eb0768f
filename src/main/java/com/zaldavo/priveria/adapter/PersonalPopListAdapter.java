/*
 * Backs a ranking list of BillboardBean entries. The first three rows use a separate layout with a
 * medal image, and the rest use the plain row layout. isDevote picks which unit suffix follows
 * each amount. The hosting screen handles clicks through PersonalListAdapterClick: buttonPosition
 * 0 for the follow icon and 1 for the whole row. The follow icon is hidden on the row whose user
 * id StaticConstantClass reports as the local user.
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
import com.zaldavo.priveria.data.BillboardBean;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GradeViewLayout;

import java.util.ArrayList;
import java.util.List;

public class PersonalPopListAdapter extends BaseAdapter {
	private Context context;
	private List<BillboardBean> list;
	/**
	 * 0 and 1 choose one of the two amount suffixes; any other value leaves the number text as it
	 * is.
	 */
	private int isDevote = 0;
	/**
	 * Receives the row position plus 0 for a follow tap or 1 for a row tap.
	 */
	private PersonalListAdapterClick personalListAdapterClick;
	public PersonalPopListAdapter(Context context, List<BillboardBean> list, int isDevote, PersonalListAdapterClick personalListAdapterClick) {
		this.context = context;
		this.list = list;
		this.personalListAdapterClick=personalListAdapterClick;
		this.isDevote=isDevote;
	}

	@Override
	public int getCount() {
		if (list == null)
			return 0;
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
	public int getItemViewType(int position) {
		// Positions 0, 1 and 2 form the top-three type; everything after uses type 1.
		if (position<3) {
			return 0;
		}else {
			return 1;
		}
	}
	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so ListView only hands back a
		// recycled view of the same layout.
		return 2;
	}

	List<String> list1 = new ArrayList<>();
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The layout depends on the view type; because types are recycled separately, a reused
			// convertView already has the right layout.
			if (type==0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.billoard_three_list_item, null);
			}else if (type==1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.billboard_list_item, null);
			}
			viewHolder.orderImg = (ImageView) convertView.findViewById(R.id.order_img);
			viewHolder.order = (TextView) convertView.findViewById(R.id.order);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.head);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.follow = (ImageView) convertView.findViewById(R.id.follow);
			viewHolder.gender=(ImageView) convertView.findViewById(R.id.gender);
			viewHolder.gvlGrade=(GradeViewLayout) convertView.findViewById(R.id.gvl_grade);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Loads the avatar with the application context, cropped to a circle with a thin gray
		// border.
		Glide.with(DBApplication.getInstance())
		.load(list.get(position).getHeadimg())
		.centerCrop()
		.dontAnimate()
		.transform(new CropCircleBroderTransformation(DBApplication.getInstance(), 0.5f, R.color.gray_color))
		.into(viewHolder.image);
		
		viewHolder.name.setText(list.get(position).getNickName());
		// The first three rows wear the gold, silver and bronze badge; every row shows its rank.
		if (type == 0) {
			viewHolder.orderImg.setImageResource(position == 0 ? R.drawable.bill_gold : position == 1 ? R.drawable.bill_silver : R.drawable.bill_bron);
		}
		// Rank text is one-based, e.g. position 0 shows "1 ".
		viewHolder.order.setText((position + 1) + " ");
		
		switch (isDevote) {
		case 0://主播 逗票
		{
			
			viewHolder.number.setText(list.get(position).getAmount()+"逗票值");
		}
			break;
		case 1://主播 守护值
		{
			viewHolder.number.setText(list.get(position).getAmount()+"守护值");
		}
			break;
		default:
			break;
		}
		
		// followed 1 shows the followed icon and 0 the follow icon; any other value leaves the
		// previous image.
		if (list.get(position).getFollowed() == 1) {
			viewHolder.follow.setImageResource(R.drawable.is_follow);
		}  else if (list.get(position).getFollowed() == 0) {
			viewHolder.follow.setImageResource(R.drawable.follow);
		}
		viewHolder.gvlGrade.loadGradeData(list.get(position).getRank());
		// Gender 1 and 2 get their icon; any other value hides the icon.
		if (list.get(position).getGender()==1) {
			viewHolder.gender.setVisibility(View.VISIBLE);
			viewHolder.gender.setImageResource(R.drawable.gender_man);
		}else if (list.get(position).getGender()==2) {
			viewHolder.gender.setVisibility(View.VISIBLE);
			viewHolder.gender.setImageResource(R.drawable.gender_woman);
		}else {
			viewHolder.gender.setVisibility(View.GONE);
		}
		// no follow button on the current user's own entry
		if (StaticConstantClass.checkIsLocal(
				context,list.get(position).getUserId())){
			viewHolder.follow.setVisibility(View.GONE);
		}else {
			viewHolder.follow.setVisibility(View.VISIBLE);
		}

		// Both listeners are set again on every bind so that recycled rows report their current
		// position.
		viewHolder.follow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				personalListAdapterClick.onClick(position,0);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				personalListAdapterClick.onClick(position,1);
			}
		});
		return convertView;
	}
	
	
	public interface PersonalListAdapterClick{
	 void onClick(int position,int buttonPosition);
	}

	public class ViewHolder {
		ImageView orderImg;
		TextView order;
		ImageView image,gender;
		TextView name;
		TextView number;
		GradeViewLayout gvlGrade;
		ImageView follow;
	}

}
