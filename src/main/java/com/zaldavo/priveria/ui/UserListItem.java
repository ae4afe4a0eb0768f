/*
 * A list row with an icon, a name, a count badge, a date and a second text line, filled from plain
 * values, from a search result or from a message item.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.data.MessageListDT;
import com.zaldavo.priveria.utils.data.SearchUserListDT;
import com.tool.utils.Utils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.user_list_item)
public class UserListItem extends FrameLayout {

	@ViewById
	ImageView icon_iv;
	
	@ViewById
	TextView name_tv, new_count_tv, date_tv, sign_name_tv;

	public UserListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A negative count is hidden as well; the date is hidden when Utils.isNotEmpty rejects it, and
	 * GONE lets the other views take the freed space.
	 */
	public void initContent(String name, int count, String date,
			String sign_name, int res){
		name_tv.setText(name);
		
		// The count view is hidden when count is 0.
		if(count > 0){
			new_count_tv.setVisibility(View.VISIBLE);
			new_count_tv.setText(String.valueOf(count));
		}else{
			new_count_tv.setVisibility(View.GONE);
		}
		
		if(Utils.isNotEmpty(date)){
			date_tv.setVisibility(View.VISIBLE);
			date_tv.setText(date);
		}else{
			date_tv.setVisibility(View.GONE);
		}
		
		sign_name_tv.setText(sign_name);
		icon_iv.setImageResource(res);
	}

	/**
	 * Highlights searchKey in the user name via setKeyWordPurple and shows the total time from
	 * time_all after a fixed label; badge and date become INVISIBLE, keeping their space.
	 */
	public void refreshContext(SearchUserListDT.SearchUserItemDT item,String searchKey) {
		DBApplication.loadBitmap(item.headimg, icon_iv, null, 1);
		
		name_tv.setText(com.zaldavo.priveria.utils.Utils.setKeyWordPurple(item.username, searchKey));
		sign_name_tv.setText("共计直播时长："+com.zaldavo.priveria.utils.Utils.getStringMinutes(item.time_all));
		new_count_tv.setVisibility(View.INVISIBLE);
		date_tv.	setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets text only, not visibility, so the badge and date keep whatever visibility the row last
	 * had, e.g. INVISIBLE after showing a search result.
	 */
	public void refreshContext(MessageListDT.MessageListItem item) {
		DBApplication.loadBitmap(item.user_from, icon_iv, null, 1);
		
		name_tv.setText(item.user_from);
		sign_name_tv.setText(item.message);
		new_count_tv.setText(String.valueOf(item.status));
		date_tv.setText(com.zaldavo.priveria.utils.Utils.getStringDate2(item.create_time));
	}

}
