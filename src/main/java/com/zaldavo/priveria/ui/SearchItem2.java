/*
 * Search result row that declares an icon, three title text views and a content text view. The
 * views are bound from serch_list_item2 through the AndroidAnnotations view binding, so they are
 * null until the row is inflated.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.serch_list_item2)
public class SearchItem2 extends FrameLayout {

	@ViewById
	ImageView icon_iv;

	@ViewById
	TextView tit1_tv;

	@ViewById
	TextView tit2_tv;

	@ViewById
	TextView tit3_tv;

	@ViewById
	TextView con_tv;

	public SearchItem2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void refreshContext() {

	}
}
