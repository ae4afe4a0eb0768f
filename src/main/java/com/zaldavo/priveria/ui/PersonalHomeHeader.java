/*
 * Profile header that shows a UserProfileDT's avatar, name, signature and fan and follow counts.
 * Clicking either count opens the fan or follow list, passing the stored profile as Gson JSON, so
 * refreshContent must run before the clicks carry a profile.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.FansAndFollowActivity;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.data.UserProfileDT;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.personal_home_header)
public class PersonalHomeHeader extends FrameLayout {
	@ViewById
	TransImageView trans_iv;
	@ViewById
	RoundedImageView face_iv;
	@ViewById
	TextView name_tv, sign_name_tv, fans_tv, flowed_tv;
	private UserProfileDT userProfileDT;

	public PersonalHomeHeader(final Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@AfterViews
	void initContent() {
		// Links the two image views once both are bound.
		trans_iv.setRealImageView(face_iv);
	}

	public void refreshContent(UserProfileDT dt) {
		userProfileDT = dt;
		// The avatar is loaded into trans_iv, which initContent linked to face_iv.
		DBApplication.loadBitmap(dt.headimg, trans_iv, null, 1);
		name_tv.setText(dt.username);
		sign_name_tv.setText(dt.user_sign);
		// The label string and the count are joined with no separator.
		fans_tv.setText(getResources()
				.getString(R.string.home_self_center_flower)
				+ dt.fan_num);
		flowed_tv.setText(getResources().getString(
				R.string.home_self_center_flowed)
				+ dt.follow_num);
	}

	@Click
	void fans_tv() {
		// Serializes the profile from the latest refreshContent call; before any call, the field
		// is null.
		FansAndFollowActivity.startFansActivity(getContext(),
				new Gson().toJson(userProfileDT));
	}

	@Click
	void flowed_tv() {
		FansAndFollowActivity.startFollowedActivity(getContext(),
				new Gson().toJson(userProfileDT));
	}
}
