/*
 * Backs a list of notice rows. Each row shows an avatar, a name, a relative time, a tip text and
 * an optional preview image, with a play marker when a video size is present. getView reuses or
 * inflates the row, fills it from the SecretaryModel at that position, then calls addClickEvent to
 * attach the row's listeners. Avatar and name open NewPersonalActivity for that user. Info,
 * preview and the whole row go through gotoDetails, which picks the target screen by the row's
 * type.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.model.SecretaryModel;
import com.zaldavo.priveria.ui.DynamicDetailsSingleActivity;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.ToolUtils;

import java.util.List;

public class SmallSecretaryListAdapter extends BaseAdapter {

	private Context context;
	private List<SecretaryModel> list;

	public SmallSecretaryListAdapter(Context context ,List<SecretaryModel> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never asks getView or getItem for a
		// position.
		if(list == null) {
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
		// The position doubles as the id, so ids are not stable when the list's contents shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the row root's layout_ attributes are not resolved
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.secretary_item, null);
			
			holder.all = (RelativeLayout)convertView.findViewById(R.id.all);
			holder.headImage = (ImageView)convertView.findViewById(R.id.headImage);
			holder.userName = (TextView)convertView.findViewById(R.id.userName);
			holder.info = (TextView)convertView.findViewById(R.id.info);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.hasImageRelative = (RelativeLayout)convertView.findViewById(R.id.hasImageRelative);
			holder.showImage = (ImageView)convertView.findViewById(R.id.showImage);
			holder.playImage = (ImageView)convertView.findViewById(R.id.playImage);
			// Caching the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		if(position<list.size()) {
			SecretaryModel model = list.get(position);
			
			// A new random placeholder is picked on every bind, so the same row may show a
			// different default avatar each time it scrolls in.
			int random = StaticConstantClass.getRandomDefaultHeaderImage();
			Glide.with(DBApplication.getInstance()).load(model.headimg).centerCrop()
			.placeholder(random).dontAnimate().transform(new CropCircleBroderTransformation(DBApplication.getInstance(), 0.5f, R.color.gray_color)).into(holder.headImage);
			holder.userName.setText(model.username);
			
			// The timestamp is in milliseconds and is divided down to seconds before formatting.
			// For example, 1700000000000 becomes 1700000000.
			String dateTiem = ToolUtils.getTimeInfo(model.timestamp / 1000L);
			// One specific status label is replaced by a shorter one. When the formatter returns
			// null, the recycled row keeps its previous time text.
			if (dateTiem != null && dateTiem.equals("刚刚下线")) {
				dateTiem = "刚刚";
			}
			if (dateTiem != null) {
				holder.time.setText(dateTiem);
			}
			holder.info.setText(model.tip);
			// The preview block appears only for a non-empty image URL. The play marker inside it
			// also needs a non-empty videoSize.
			if(model.img != null && model.img.length()>0) {
				holder.hasImageRelative.setVisibility(View.VISIBLE);
				Glide.with(DBApplication.getInstance()).load(model.img).centerCrop().placeholder(R.drawable.newpage_default).dontAnimate()
				.into(holder.showImage);
				if(model.videoSize != null && model.videoSize.length()>0) {
					holder.playImage.setVisibility(View.VISIBLE);
				}else {
					holder.playImage.setVisibility(View.GONE);
				}
			}else {
				holder.hasImageRelative.setVisibility(View.GONE);
			}

			// Listeners are reattached on every bind because a recycled view still holds the
			// previous row's listeners, which captured that row's type and position.
			addClickEvent(holder, model.type,position);
		}
		return convertView;
	} 
	/**
	 * Holds the row's views so they are looked up once per inflated row.
	 */
	public class ViewHolder {
		RelativeLayout all;
		ImageView headImage;
		TextView userName;
		TextView info;
		TextView time;
		RelativeLayout hasImageRelative;
		ImageView showImage;
		ImageView playImage;
	}
	
	public void addClickEvent(ViewHolder holder,final int type,final int position) {
		holder.headImage.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				// The captured position is checked again at click time, since the list may have
				// shrunk after the row was bound.
				if(position < list.size()) {
					Intent intent = new Intent(context, NewPersonalActivity.class);
					intent.putExtra("isclose", true);
					intent.putExtra("user_id",String.valueOf(list.get(position).userId));
					intent.putExtra("photo_num",0);
					context.startActivity(intent);
				}

			}
		});
		
		holder.userName.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				if(position < list.size()) {
					Intent intent = new Intent(context, NewPersonalActivity.class);
					intent.putExtra("isclose", true);
					intent.putExtra("user_id",String.valueOf(list.get(position).userId));
					intent.putExtra("photo_num",0);
					context.startActivity(intent);
				}
			}
		});
		
		holder.info.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				gotoDetails(type,position);
			}
		});
	
		holder.hasImageRelative.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				gotoDetails(type,position);
			}
		});
		
		holder.all.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View view) {
				gotoDetails(type,position);
			}
		});
	}
	
	/**
	 * Type 1 opens the user's profile with photo_num 0. Any other type opens the single-post
	 * screen for tid. A position outside the list does nothing.
	 */
	private  void gotoDetails(int type,int position) {
		if(list != null && list.size()>position) {
			if(type == 1) {
			    Intent intent = new Intent(context, NewPersonalActivity.class);
			    intent.putExtra("isclose", true);
			    intent.putExtra("user_id",String.valueOf(list.get(position).userId));
				intent.putExtra("photo_num",0);
			    context.startActivity(intent);
	    
			}else {
				Intent singleIntent = new Intent(context, DynamicDetailsSingleActivity.class);
				singleIntent.putExtra("tid", list.get(position).tid);
				// user_id is passed as is here, not through the String.valueOf conversion used for
				// the profile intents, so the receiver must read it with the matching getter.
				singleIntent.putExtra("user_id", list.get(position).userId);
				context.startActivity(singleIntent);
		    
			}
		}
	}
	
}
