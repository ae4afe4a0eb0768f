/*
 * Fills a leaderboard ListView with four row layouts chosen by position. The first three positions
 * each get their own layout and all later rows share a generic one. The top row draws its avatar
 * bitmap through MaskImage over a blurred copy of the same picture. Other rows show a
 * circle-cropped avatar and a numeric order label. The devotes value picks the label word shown
 * next to each amount. Row taps are logged to analytics and reported to the caller's listener with
 * the position and 1.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.BillboardBean;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.ToolUtils;
import com.zaldavo.priveria.view.GradeViewLayout;
import com.zaldavo.priveria.view.MaskImage;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class BillboardListAdapter extends BaseAdapter {

	private Context context;
	private List<BillboardBean> list;
	private BilloardListAdapterClick billoardListAdapterClick;
	/**
	 * Selects the amount label in getView: 0, 1 or 2 pick one of three fixed words and any other
	 * value leaves the label empty. The constructor always overwrites the initial -1.
	 */
	private int devotes = -1;

	public BillboardListAdapter(Context context, List<BillboardBean> list, int devotes, BilloardListAdapterClick billoardListAdapterClick){
		this.context = context;
		this.list = list;
		this.billoardListAdapterClick = billoardListAdapterClick;
		this.devotes = devotes;
	}
	@Override
	public int getCount() {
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
	public int getViewTypeCount() {
		// This must equal the count of distinct values from getItemViewType (0 to 3), so the
		// ListView only recycles a row into a position of the same layout.
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Example: position 0 gives type 0, position 2 gives type 2, and positions 3, 4, 5 and
		// beyond all give type 3.
		if(position == 0){
			return 0;
		}else if(position == 1){
			return 1;
		}else if(position == 2){
			return 2;
		}else {
			return 3;
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		int itemViewType = getItemViewType(position);
		ViewHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only type 0 fills imageFirst and ivFirstBg, and only the other types fill image, so
			// each bind below must read the field that matches the row's type.
			if(itemViewType == 0){
				view = LayoutInflater.from(context).inflate(R.layout.billoard_first_list_item, null);
				holder.ivFirstBg = (ImageView) view.findViewById(R.id.iv_first_bg);
				holder.imageFirst = (MaskImage) view.findViewById(R.id.head);
			}else if(itemViewType == 1){
				view = LayoutInflater.from(context).inflate(R.layout.billoard_second_list_item, null);
				holder.image = (ImageView) view.findViewById(R.id.head);
			}else if(itemViewType == 2){
				view = LayoutInflater.from(context).inflate(R.layout.billoard_third_list_item, null);
				holder.image = (ImageView) view.findViewById(R.id.head);
			}else{
				view = LayoutInflater.from(context).inflate(R.layout.billboard_list_item, null);
				holder.image = (ImageView) view.findViewById(R.id.head);
			}
			// These ids are looked up for every layout, and findViewById returns null where a
			// layout lacks one. That is why order and ivFirstBg are null-checked later.
			holder.order = (TextView) view.findViewById(R.id.order);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.number = (TextView) view.findViewById(R.id.number);
			holder.gvlGrade = (GradeViewLayout) view.findViewById(R.id.gvl_grade);
			holder.tvDoupiao = (TextView) view.findViewById(R.id.tv_doupiao);
			holder.vipRankImage = (ImageView) view.findViewById(R.id.vipRankImage);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		if(itemViewType == 0){
			final ViewHolder finalHolder = holder;
			// The top row loads the avatar as a raw Bitmap into a SimpleTarget and hands it to
			// MaskImage.dealToImage only when it has positive width and height. No placeholder or
			// circle crop is used.
			Glide.with(DBApplication.getInstance()).load(list.get(position).getHeadimg()).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					if(resource != null && resource.getWidth() > 0 && resource.getHeight() > 0) {
						finalHolder.imageFirst.dealToImage(resource);
					}
				}
			});
		}else {
			// A random default avatar serves as placeholder, chosen anew on each bind.
			int defaultImg = StaticConstantClass.getRandomDefaultHeaderImage();
			Glide.with(DBApplication.getInstance()).load(list.get(position).getHeadimg())
					.placeholder(defaultImg)
					.dontAnimate().bitmapTransform(new CropCircleTransformation(DBApplication.getInstance())).
					into(holder.image);
		}
		String strType = "";
		switch (devotes) {
			case 0:
				strType = "逗票";
				break;
			case 1:
				strType = "消费";
				break;
			case 2:
				strType = "贡献";
				break;
		}
		StaticConstantClass.setUserVipRank(list.get(position).getMember(),holder.vipRankImage);
		holder.tvDoupiao.setText(strType);
		// The amount is shortened by ToolUtils.getFormatString with a "w" unit argument.
		String numStr = ToolUtils.getFormatString(list.get(position).getAmount(), "w");
		holder.number.setText(numStr);
		holder.name.setText(list.get(position).getNickName());
		
		if(itemViewType == 0){
			if(holder.ivFirstBg != null) {
				// The same avatar URL is blurred with radius 8 and faded in over 10 ms to form the
				// top row's background.
				Glide.with(DBApplication.getInstance()).load(list.get(position).getHeadimg()).dontAnimate()
						.bitmapTransform(new BlurTransformation(DBApplication.getInstance(), 8)).crossFade(10)
						.into(holder.ivFirstBg);
			}
		}
		
		if(itemViewType != 0){
			if(holder.order != null) {
				// Non-top rows show their one-based rank plus a trailing space, e.g. position 4
				// shows "5 ".
				holder.order.setText((position + 1) + " ");
			}
		}

		holder.gvlGrade.loadGradeData(list.get(position).getRank());
		// The listener is replaced on every bind and captures the final position, so a reused row
		// reports its current index.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(context,"100039");
				billoardListAdapterClick.onClick(position, 1);
			}
		});
		
		return view;
	}

	public class ViewHolder{
		ImageView image;
		TextView order;
		TextView name;
		TextView number;
		GradeViewLayout gvlGrade;
		TextView tvDoupiao;
		ImageView vipRankImage;
		MaskImage imageFirst;
		ImageView ivFirstBg;
	}
	
	/**
	 * off_on carries a mode code; this adapter only ever passes 1, for a whole-row tap.
	 */
	public interface BilloardListAdapterClick{
		void onClick(int position, int off_on);
	}
}
