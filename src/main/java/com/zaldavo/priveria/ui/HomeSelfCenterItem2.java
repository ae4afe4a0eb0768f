/*
 * Single menu row with an icon, a title, an unread count and a new-items marker, each set by
 * callers through the three public methods.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.home_self_center_item2)
public class HomeSelfCenterItem2 extends FrameLayout {

	@ViewById
	View new_tags;
	@ViewById
	ImageView icon_iv;
	@ViewById
	TextView new_count_tv, tit_tv;

	public HomeSelfCenterItem2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initContent(int intValue, String text) {
		icon_iv.setImageResource(intValue);
		tit_tv.setText(text);
	}

	/**
	 * Makes the count visible as well; no method in this class hides it again.
	 */
	public void setCountText(int messageNum) {
		new_count_tv.setText("" + messageNum);
		new_count_tv.setVisibility(View.VISIBLE);
	}

	public void showNewTags(boolean b) {
		// GONE removes the marker from the layout entirely while it is hidden.
		new_tags.setVisibility(b ? View.VISIBLE : View.GONE);
	}
}
