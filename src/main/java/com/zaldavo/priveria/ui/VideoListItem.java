/*
 * Fills a list row for a video with a title, an optional date, a name and an icon, either from
 * plain values or from a watch-history item.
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
import com.zaldavo.priveria.utils.data.LivesWatchHisListDT;
import com.tool.utils.Utils;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.video_list_item)
public class VideoListItem extends FrameLayout {

	@ViewById TextView title_tv;
	@ViewById TextView date_tv;
	@ViewById TextView sign_name_tv;
	@ViewById ImageView icon_iv;
	
	public VideoListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initContent(String title, String date, String signName, int resId) {
		title_tv.setText(title);
		// An empty date makes the date view INVISIBLE, so it still takes its space and the row
		// layout does not shift.
		if (Utils.isNotEmpty(date)) {
			date_tv.setVisibility(View.VISIBLE);
			date_tv.setText(date);
		} else {
			date_tv.setVisibility(View.INVISIBLE);
		}
		sign_name_tv.setText(signName);
		icon_iv.setImageResource(resId);
	}
	
	public void refreshContent(LivesWatchHisListDT.LivesWatchHisItemDT livesWatchHisItemDT) {
		title_tv.setText(livesWatchHisItemDT.title);
		date_tv.setVisibility(View.VISIBLE);
		// The start time is formatted by the app's own Utils, named in full because the imported
		// Utils is a different class; the cover is loaded through DBApplication.loadBitmap.
		date_tv.setText(com.zaldavo.priveria.utils.Utils.getStringDate2(livesWatchHisItemDT.start_time));
		sign_name_tv.setText(livesWatchHisItemDT.username);
		DBApplication.loadBitmap(livesWatchHisItemDT.cover, icon_iv, null, 1);
	}

}
