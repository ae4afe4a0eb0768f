/*
 * Row of two video cells whose height follows the screen width. refreshContent fills each side, or
 * hides it when its item is null.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.data.UserLiveVideoHisListDT;
import com.tool.utils.DConst;
import com.tool.utils.LogUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.personal_home_item)
public class PersonalHomeItem extends LinearLayout {
	@ViewById
	PersonalHomeVideo left_phv, right_phv;
	private  UserLiveVideoHisListDT.UserLiveVideoHisItemDT leftItem,rightItem;

	public PersonalHomeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is screen width * 187 / 364 in integer math, so a 1080-px wide screen gives 554.
		// The incoming height spec is ignored.
		int height = (DConst.dm.widthPixels) * 187 / 364;
		LogUtil.e(getClass(), height+"***"+heightMeasureSpec);
		// OR-ing EXACTLY with the size builds the same spec makeMeasureSpec would for a size this
		// small.
		super.onMeasure(widthMeasureSpec, MeasureSpec.EXACTLY | height);
	}

	public void refreshContent(UserLiveVideoHisListDT.UserLiveVideoHisItemDT left,
			UserLiveVideoHisListDT.UserLiveVideoHisItemDT right) {
		if (left != null) {
			leftItem=left;
			left_phv.setVisibility(View.VISIBLE);
			left_phv.refreshContent(left);
		} else {
			// INVISIBLE keeps the empty cell's space, so the other cell stays in place. leftItem
			// keeps its previous value.
			left_phv.setVisibility(View.INVISIBLE);
		}
		if (right != null) {
			rightItem=right;
			right_phv.setVisibility(View.VISIBLE);
			right_phv.refreshContent(right);
		} else {
			// Same as the left side: the space is kept and rightItem is left unchanged.
			right_phv.setVisibility(View.INVISIBLE);
		}
	}
	@Click
	void right_phv(){
		
	}
	@Click
	void left_phv(){
		
	}
}
