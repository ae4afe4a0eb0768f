/*
 * Shows one exhibit entry as a row with its title text and an image loaded from the entry's image
 * address; refreshContent must run after the view fields are bound, since it writes straight into
 * them.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.data.ExhibitListDT;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.exhibit_list_select_item)
public class ExhibitListSelectItem extends FrameLayout {

	@ViewById
	ImageView icon_iv;

	@ViewById
	TextView tit_tv;

	private ExhibitListDT.DataItem exhibitItemDT;

	public ExhibitListSelectItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the held item on every call, so a reused row reflects only the latest entry passed
	 * in.
	 */
	public void refreshContent(ExhibitListDT.DataItem itemDT) {
		this.exhibitItemDT = itemDT;
		tit_tv.setText(exhibitItemDT.title);
		DBApplication.loadBitmap(exhibitItemDT.imgUrl, icon_iv, null, 3);
	}
}
