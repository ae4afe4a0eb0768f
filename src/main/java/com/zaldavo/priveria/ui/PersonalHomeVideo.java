/*
 * Renders one entry of a user's live video history as a card. The cover is loaded into bg_iv, and
 * the duration and viewer count are written as text. The entry's live state then picks between two
 * looks. A live entry shows open_tv, hides the finished time, and uses the light text colour with
 * the online mask. An ended entry shows its end date instead, with the second light colour and the
 * finished mask. The @ViewById fields are filled by PersonalHomeVideo_ after inflation, so
 * refreshContent must run only after that.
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
import com.zaldavo.priveria.utils.Utils;
import com.zaldavo.priveria.utils.data.UserLiveVideoHisListDT;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.personal_home_video)
public class PersonalHomeVideo extends FrameLayout {

	@ViewById
	TextView open_tv;

	@ViewById
	ImageView mask_iv;

	@ViewById
	TextView online_count_tv;

	@ViewById
	TextView online_count_lab_tv;

	@ViewById
	ImageView bg_iv;

	@ViewById
	TextView finished_time_tv;

	@ViewById
	TextView time_tv;

	@ViewById
	TextView time_lab_tv;

	private UserLiveVideoHisListDT.UserLiveVideoHisItemDT userLiveVideoHisItemDT;

	public PersonalHomeVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void refreshContent(UserLiveVideoHisListDT.UserLiveVideoHisItemDT userLiveVideoHisItemDT) {
		this.userLiveVideoHisItemDT = userLiveVideoHisItemDT;
		DBApplication.loadBitmap(userLiveVideoHisItemDT.cover, bg_iv, null,
				1);
		time_tv.setText(Utils.getStringMinutes(userLiveVideoHisItemDT.take_time));
		online_count_tv.setText(String.valueOf(userLiveVideoHisItemDT.user_num));
		// Each branch sets open_tv, finished_time_tv, the text colour and the mask, so a recycled
		// card that switches between live and ended keeps nothing from its previous item.
		if (userLiveVideoHisItemDT.isLiveOn()) {
			open_tv.setVisibility(View.VISIBLE);
			finished_time_tv.setVisibility(View.GONE);
			refreshTextColor(getResources().getColor(R.color.app_text_light));
			mask_iv.setImageResource(R.drawable.personal_video_online_bg);
		} else {
			open_tv.setVisibility(View.GONE);
			finished_time_tv.setVisibility(View.VISIBLE);
			finished_time_tv.setText(Utils
					.getStringDate(userLiveVideoHisItemDT.end_time));
			refreshTextColor(getResources().getColor(R.color.app_text_light2));
			mask_iv.setImageResource(R.drawable.personal_video_finished_bg);
		}
	}

	/**
	 * Applies one colour to both value fields and their captions, so each value always matches its
	 * label.
	 */
	private void refreshTextColor(int textCol) {
		time_tv.setTextColor(textCol);
		time_lab_tv.setTextColor(textCol);
		online_count_tv.setTextColor(textCol);
		online_count_lab_tv.setTextColor(textCol);
	}

}
