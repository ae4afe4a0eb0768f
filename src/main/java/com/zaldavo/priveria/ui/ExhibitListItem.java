/*
 * Shows one exhibit's title, link and image in a list row, and opens the exhibit editor for that
 * item when the edit icon is tapped. refreshContent must run before any click, because the click
 * handler uses the item and activity it stores.
 */
package com.zaldavo.priveria.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.ExhibitAddActivity;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.data.ExhibitListDT;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.exhibit_list_item)
public class ExhibitListItem extends FrameLayout {

	@ViewById
	TextView tit_tv, con_tv;
	@ViewById
	ImageView edit_iv, icon_iv;
	@ViewById
	View div;

	private ExhibitListDT.DataItem exhibitItemDT;
	private Activity activity;

	public ExhibitListItem(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call replaces the stored item and activity, so the edit click acts on the item bound
	 * most recently. The link URL is shown as the row's second line of text.
	 */
	public void refreshContent(final ExhibitListDT.DataItem itemDT,
			final Activity activity) {
		exhibitItemDT = itemDT;
		this.activity = activity;
		tit_tv.setText(exhibitItemDT.title);
		con_tv.setText(exhibitItemDT.linkUrl);
		DBApplication.loadBitmap(exhibitItemDT.imgUrl, icon_iv, null, 3);
	}

	@Click
	void edit_iv() {
		ExhibitAddActivity.startExhibitAddActivity(activity, exhibitItemDT);
	}
}
