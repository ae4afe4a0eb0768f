/*
 * Row holding two HomeItem_ cards side by side. Its fixed height is derived from screen width and
 * cached statically. refreshContent shows each card for a non-null item and hides it otherwise.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.data.VideoItemDT;
import com.tool.utils.DConst;
import com.tool.utils.LogUtil;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.home_list_item)
public class HomeListItem extends LinearLayout {
	private static int itemHeight;
	private static float bili = 0.7407407f;

	@ViewById
	HomeItem_ left, right;

	public HomeListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (itemHeight == 0)
			itemHeight = (int) ((DConst.dm.widthPixels - DConst.getPx(36)) * bili + DConst.getPx(12));
		LogUtil.e(getClass(), itemHeight + "***" + heightMeasureSpec);
		// Forces an exact height whatever the parent's spec asks for.
		super.onMeasure(widthMeasureSpec, MeasureSpec.EXACTLY | itemHeight);
	}

	VideoItemDT leftItemDT, rightItemDT;

	public void refreshContent(VideoItemDT leftItemDT, VideoItemDT rightItemDT) {
		if (leftItemDT != null) {
			this.leftItemDT = leftItemDT;
			left.setVisibility(View.VISIBLE);
			left.refreshContent(leftItemDT);
		} else {
			// INVISIBLE keeps the empty slot's space in the row, unlike GONE.
			left.setVisibility(View.INVISIBLE);
		}

		if (rightItemDT != null) {
			this.rightItemDT = rightItemDT;
			right.setVisibility(View.VISIBLE);
			right.refreshContent(rightItemDT);
		} else {
			right.setVisibility(View.INVISIBLE);
		}
	}
}
