/*
 * Backs a list of user cards. Each card shows an avatar, name, gender icon, activity status,
 * grade, VIP badge, verification mark, location and a strip of up to four rounded photo
 * thumbnails. The constructor converts 8dp to pixels once, and roundImage uses that radius for
 * every thumbnail. getView reuses the ViewHolder stored in the row tag and rebinds every view from
 * the PalazaListModel at that position. It also sets a whole-row click that logs an analytics
 * event and opens NewPersonalActivity with the user id and photo count.
 */
package com.zaldavo.priveria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.model.PalazaListModel;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.utils.CropCircleBroderTransformation;
import com.zaldavo.priveria.utils.DensityUtil;
import com.zaldavo.priveria.utils.NoDoubleClickListener;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.utils.ToolUtils;
import com.zaldavo.priveria.view.GradeViewLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SquareListAdapter extends BaseAdapter {

	private Activity context;
	private List<PalazaListModel> list;
	private int radius = 0;
	
	
	public SquareListAdapter(Activity context, List<PalazaListModel> list) {
		this.context = context;
		this.list =list;
		// Thumbnail corner radius in pixels, computed once from 8dp for this activity's display
		// density.
		this.radius =  DensityUtil.dip2px(context,8.0f);
	}
	@Override
	public int getCount() {
		// The list must be non-null here; there is no empty fallback.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.find_person_item_style, null);
			holder.all = (LinearLayout)convertView.findViewById(R.id.all);
			holder.headImage = (ImageView)convertView.findViewById(R.id.headImage);
			holder.userName = (TextView)convertView.findViewById(R.id.userName);
			holder.gender = (ImageView)convertView.findViewById(R.id.gender);
			holder.online = (TextView)convertView.findViewById(R.id.online);
			holder.vip = (ImageView)convertView.findViewById(R.id.vip);
			holder.gvl_grade = (GradeViewLayout)convertView.findViewById(R.id.gvl_grade);
			holder.auth = (ImageView)convertView.findViewById(R.id.auth);
			holder.locationLL = (LinearLayout)convertView.findViewById(R.id.locationLL);
			holder.location = (TextView)convertView.findViewById(R.id.location);
			holder.imageView1 = (ImageView)convertView.findViewById(R.id.imageView1);
			holder.imageView2 = (ImageView)convertView.findViewById(R.id.imageView2);
			holder.imageView3 = (ImageView)convertView.findViewById(R.id.imageView3);
			holder.imageView4 = (ImageView)convertView.findViewById(R.id.imageView4);
			holder.endRl = (RelativeLayout)convertView.findViewById(R.id.endRl);
			holder.showImage = (LinearLayout)convertView.findViewById(R.id.showImage);
			holder.blackView = convertView.findViewById(R.id.blackView);
			holder.photoNum = (TextView)convertView.findViewById(R.id.photoNum);
			convertView.setTag(holder);
 	
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Declared final so the row's click listener can read this model.
		final PalazaListModel model = list.get(position);
		
		int random = StaticConstantClass.getRandomDefaultHeaderImage();
		Glide.with(DBApplication.getInstance()).load(model.getHeadimg()).centerCrop()
		.placeholder(random).dontAnimate().transform(new CropCircleBroderTransformation(DBApplication.getInstance(), 0.5f, R.color.gray_color)).into(holder.headImage);
		
		holder.userName.setText(model.getUsername());
		
		// Gender 1 shows the male icon and 2 the female icon; any other value hides the icon. The
		// second check reads the same element through list.get(position).
		if (model.getGender() == 1) {
			holder.gender.setVisibility(View.VISIBLE);
			holder.gender.setImageResource(R.drawable.gender_man);
		} else if (list.get(position).getGender() == 2) {
			holder.gender.setVisibility(View.VISIBLE);
			holder.gender.setImageResource(R.drawable.gender_woman);
		} else {
			holder.gender.setVisibility(View.GONE);
		}
		
		// An online flag of 1 shows a fixed label in a fixed color. Otherwise login_time, in
		// milliseconds, goes to seconds and is formatted as a relative time. When that returns
		// null, the recycled text and color stay.
		if (model.getOnline() == 1) {
			holder.online.setText("活跃");
			holder.online.setTextColor(Color.parseColor("#15D60C"));
		} else {
			String dateTiem = ToolUtils.getTimeInfo(model.getLogin_time() / 1000L);
			if (dateTiem != null) {
				holder.online.setTextColor(Color.parseColor("#788296"));
				holder.online.setText(dateTiem);
			}

		}
		
		holder.gvl_grade.loadGradeData(model.getRank());
		
		
		StaticConstantClass.setUserVipRank(model.getMember(), holder.vip);
		
		if (model.getIs_auth() == 1) {
			holder.auth.setVisibility(View.VISIBLE);
		} else {
			holder.auth.setVisibility(View.GONE);
		}
		
		// A location of zero or one character shows a fixed placeholder label. Both branches make
		// the location row visible. getLocation must not return null.
		if (model.getLocation().length() <= 1) {
			holder.locationLL.setVisibility(View.VISIBLE);
			holder.location.setText("未知星球");
		} else {
			holder.locationLL.setVisibility(View.VISIBLE);
			holder.location.setText(model.getLocation());
		}
		
		List<String> photoList = model.getPhotoList();
		if(photoList != null && photoList.size()!=0) {
			// With one to three photos, the count and dark overlay are hidden and all four slots
			// are reset to white. This keeps a recycled row from showing another user's
			// thumbnails. Then only the present photos load; for example, 2 photos fill slots 1
			// and 2, and slots 3 and 4 stay white.
			if(photoList.size()<4) {
				holder.photoNum.setVisibility(View.GONE);
				holder.blackView.setVisibility(View.GONE);
				holder.showImage.setVisibility(View.VISIBLE);
				holder.imageView1.setImageDrawable(null);
				holder.imageView1.setImageResource(R.color.white);
				holder.imageView2.setImageDrawable(null);
				holder.imageView2.setImageResource(R.color.white);
				holder.imageView3.setImageDrawable(null);
				holder.imageView3.setImageResource(R.color.white);
				holder.imageView4.setImageDrawable(null);
				holder.imageView4.setImageResource(R.color.white);

				switch (photoList.size())
				{
				case 1:
					roundImage(photoList.get(0),holder.imageView1);
				break;
				case 2:
					roundImage(photoList.get(1),holder.imageView2);
					roundImage(photoList.get(0),holder.imageView1);
				break;
				case 3:
					roundImage(photoList.get(2),holder.imageView3);
					roundImage(photoList.get(1),holder.imageView2);
					roundImage(photoList.get(0),holder.imageView1);
				break;
				}
			}else {
				// With four or more photos, the first four fill every slot, so no reset is needed.
				// The overlay and count appear, and the count comes from getPhoto_num rather than
				// the list size, so 9 photos can still show 9.
				roundImage(photoList.get(0),holder.imageView1);
				roundImage(photoList.get(1),holder.imageView2);
				roundImage(photoList.get(2),holder.imageView3);
				roundImage(photoList.get(3),holder.imageView4);
				holder.showImage.setVisibility(View.VISIBLE);
				holder.photoNum.setVisibility(View.VISIBLE);
				holder.photoNum.setText(model.getPhoto_num()+"张");
				holder.blackView.setVisibility(View.VISIBLE);
				
			}
		}else {
			// A null or empty photo list hides the whole strip.
			holder.showImage.setVisibility(View.GONE);
		}

        // The listener is replaced on each bind, so it always refers to the model bound last.
        holder.all.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View arg0) {
				 MobclickAgent.onEvent(context, "100158");
					Intent intent = new Intent(context, NewPersonalActivity.class);
					intent.putExtra("isclose", true);
					intent.putExtra("user_id",String.valueOf(model.getUser_id()));
					// The photo count sent is the list's size, or 0 when the list is null.
					intent.putExtra("photo_num",model.getPhotoList() == null ? 0 : model.getPhotoList().size());
					context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	
	/**
	 * Holds the card's views so each is looked up once per inflated row.
	 */
	public class ViewHolder {
		LinearLayout all;
		ImageView headImage;
		TextView userName;
		ImageView gender;
		TextView online;
		ImageView vip;
		GradeViewLayout gvl_grade;
		ImageView auth;
		LinearLayout locationLL;
		TextView location;
		LinearLayout showImage;
		View blackView;
		TextView photoNum;
		RelativeLayout endRl;
		ImageView imageView1;
		ImageView imageView2;
		ImageView imageView3;
		ImageView imageView4;
	}
	/**
	 * Center-crops the image, then rounds all four corners by radius pixels with no margin. No
	 * placeholder is set.
	 */
	private void roundImage(String url, ImageView image) {
		Glide.with(DBApplication.getInstance()).load(url).bitmapTransform(new CenterCrop(DBApplication.getInstance()), new RoundedCornersTransformation(DBApplication.getInstance(), radius, 0, RoundedCornersTransformation.CornerType.ALL))
		.into(image);
	}
}
