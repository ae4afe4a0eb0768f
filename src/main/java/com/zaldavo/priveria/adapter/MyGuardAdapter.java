/*
 * Backs a list view of guard entries: getView inflates item_my_guard once per new row, caches its
 * child views in a ViewHolder stored as the row's tag, and then fills them from the
 * GuardAnchorListBeen at that position. Each bound row offers two actions. Tapping the renew area
 * passes the entry's user_id and username to the RenewClickListener given to the constructor.
 * Tapping the row opens NewPersonalActivity for that user.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.GuardAnchorListBeen;
import com.zaldavo.priveria.ui.NewPersonalActivity;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.GradeViewLayout;
import com.zaldavo.priveria.view.GuardHeadView;

import java.util.List;

/**
 * 我的门下适配器
 */
public class MyGuardAdapter extends BaseAdapter {

	private  Context context;
	private  List<GuardAnchorListBeen> list;
	/**
	 * May be null; the renew tap checks it before calling.
	 */
	private  RenewClickListener mRenewClickListener;

	public MyGuardAdapter(Context context, List<GuardAnchorListBeen> list, RenewClickListener mRenewClickListener) {
		this.context = context;
		this.list = list;
		this.mRenewClickListener = mRenewClickListener;
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than throwing.
		if (list == null ) {
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws for a null list or an out-of-range position; the list view only asks for
		// positions below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an entry's id changes if it moves in the list.
		return position;
	}

	@Override
	public  View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder=null;
		// The holder is built only when a row is first inflated, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_guard, null);
			holder.name = (TextView) convertView .findViewById(R.id.name);
			holder.grade = (GradeViewLayout) convertView .findViewById(R.id.grade);
			holder.vipRank = (ImageView) convertView .findViewById(R.id.vipRank);
			holder.renew_layout = (LinearLayout) convertView .findViewById(R.id.renew_layout);
			holder.tips_txt = (TextView) convertView .findViewById(R.id.tips_txt);
			holder.renew_txt = (TextView) convertView .findViewById(R.id.renew_txt);
			holder.arrows_img = (ImageView) convertView .findViewById(R.id.arrows_img);
			holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			holder.guard_head_view = (GuardHeadView)convertView.findViewById(R.id.guard_head_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GuardAnchorListBeen guardAnchorListBeen = list.get(position);

		// A null entry skips all binding, so the row keeps the texts and listeners from its
		// previous use.
		if (guardAnchorListBeen != null) {
			holder.guard_head_view.setImgData(36,guardAnchorListBeen.gid,guardAnchorListBeen.headimg);
			holder.name.setText(guardAnchorListBeen.username);
			holder.grade.loadGradeData(guardAnchorListBeen.rank);
			StaticConstantClass.setUserVipRank(guardAnchorListBeen.member, holder.vipRank);
			// The renew string resource is formatted with the entry's left count.
			holder.renew_txt.setText(context.getString(R.string.renew, guardAnchorListBeen.left));
			// With left at 3 or less, for example 2, the row gets the highlighted background,
			// white text and white arrow; with 4 it gets no background, gray text and the gray
			// arrow. Both branches set all three, so a recycled row never keeps the other style.
			if (guardAnchorListBeen.left <= 3){
				holder.renew_layout.setBackgroundResource(R.drawable.shap_guard_item_bg);
				holder.renew_txt.setTextColor(context.getResources().getColor(R.color.white));
				holder.arrows_img.setBackgroundResource(R.drawable.arrows_white);
			}else {
				holder.renew_layout.setBackgroundResource(0);
				holder.renew_txt.setTextColor(context.getResources().getColor(R.color.c788296));
				holder.arrows_img.setBackgroundResource(R.drawable.arrows_gray);
			}
			holder.tips_txt.setText(guardAnchorListBeen.intro);

			// Listeners are replaced on every bind, so each one captures the entry now shown
			// rather than the one the row first showed.
			holder.renew_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mRenewClickListener != null){
						mRenewClickListener.RenewClick(guardAnchorListBeen.user_id,guardAnchorListBeen.username);
					}
				}
			});

			holder.item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The user id is sent as a string by concatenation, along with isclose true
					// and photo_num 1.
					Intent intent = new Intent(context, NewPersonalActivity.class);
					intent.putExtra("isclose",true);
					intent.putExtra("user_id",guardAnchorListBeen.user_id + "");
					intent.putExtra("photo_num",1);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Child views of one inflated row, filled once in getView and reused on every later bind of
	 * that row.
	 */
	public class ViewHolder {
		TextView name;
		GradeViewLayout grade;
		ImageView vipRank;
		LinearLayout renew_layout;
		TextView tips_txt;
		TextView renew_txt;
		ImageView arrows_img;
		LinearLayout item_layout;
		GuardHeadView guard_head_view;
	}

	/**
	 * Implemented by the owner to handle renew taps for the tapped entry.
	 */
	public interface RenewClickListener{
		public void RenewClick(int user_id,String username);
	}

}
