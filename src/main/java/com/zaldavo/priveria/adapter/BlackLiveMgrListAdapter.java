/*
 * Lists user entries in one shared row layout. Each row shows a bordered round avatar, the
 * username, "ID:" followed by the anchor id, a gender icon, a grade view and a follow button. The
 * follow button is hidden when the entry is the local user. Two click targets report to the same
 * callback: the follow button passes 0 and the whole row passes 1. getView inflates only when no
 * row is offered for reuse and caches child views in a ViewHolder tag.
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
import com.zaldavo.priveria.data.BlackNameListBean;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GradeViewLayout;

import java.util.List;

public class BlackLiveMgrListAdapter extends BaseAdapter {

	private Context context;
	private List<BlackNameListBean> list;
	private BlackNameListAdapterClick blackNameListAdapterClick;

	public BlackLiveMgrListAdapter(Context context, List<BlackNameListBean> list, BlackNameListAdapterClick blackNameListAdapterClick){
		this.context = context;
		this.list = list;
		this.blackNameListAdapterClick = blackNameListAdapterClick;
	}
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not called while the list is null.
		if(list == null){
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		View view = null;
		// Views are looked up once per inflated row; reused rows get them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.search_list_item, null);
			holder.image = (ImageView) view.findViewById(R.id.head);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.id = (TextView) view.findViewById(R.id.id);
			holder.follow = (ImageView) view.findViewById(R.id.follow);
			holder.gender = (ImageView) view.findViewById(R.id.gender);
			holder.gvlGrade = (GradeViewLayout) view.findViewById(R.id.gvl_grade);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// The avatar is centre-cropped, then drawn as a circle with a 0.5f border in gray_color,
		// with a random default as placeholder.
		int defaultImg = StaticConstantClass.getRandomDefaultHeaderImage();
		Glide.with(DBApplication.getInstance()).load(list.get(position).getHeadimg()).centerCrop().placeholder(defaultImg).dontAnimate()
				.transform(new CropCircleBroderTransformation(DBApplication.getInstance(), 0.5f, R.color.gray_color)).
				into(holder.image);
		holder.name.setText(list.get(position).getUsername());
		// For an anchor id of 1234 the row shows "ID:1234".
		holder.id.setText("ID:" + list.get(position).getAnchorId());
		// Gender 1 and 2 show the male and female icons; any other value hides the view. Setting
		// visibility in every branch undoes what a recycled row showed before.
		if(list.get(position).getGender() == 1){
			holder.gender.setVisibility(View.VISIBLE);
			holder.gender.setImageResource(R.drawable.gender_man);
		}else if(list.get(position).getGender() == 2){
			holder.gender.setVisibility(View.VISIBLE);
			holder.gender.setImageResource(R.drawable.gender_woman);
		}else{
			holder.gender.setVisibility(View.GONE);
		}
		// The follow button is hidden when checkIsLocal reports that the entry's user_id is the
		// local user, and shown otherwise.
		if(StaticConstantClass.checkIsLocal(context, list.get(position).getUser_id())){
			holder.follow.setVisibility(View.GONE);
		}else{
			holder.follow.setVisibility(View.VISIBLE);
		}
		holder.gvlGrade.loadGradeData(list.get(position).getRank());
		// Both listeners are reattached on each bind so the captured position matches the row's
		// current entry.
		holder.follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				blackNameListAdapterClick.onClick(position, 0);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				blackNameListAdapterClick.onClick(position, 1);
			}
		});
		
		return view;
	}

	public class ViewHolder{
		ImageView image;
		TextView name;
		TextView id;
		ImageView gender;
		ImageView follow;
		GradeViewLayout gvlGrade;
	}
	
	/**
	 * off_on tells the two taps apart: 0 for the follow button and 1 for the row itself.
	 */
	public interface BlackNameListAdapterClick{
		void onClick(int position, int off_on);
	}
}
