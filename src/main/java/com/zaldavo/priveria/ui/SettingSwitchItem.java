/*
 * A labelled checkbox row whose clicks can show or hide another setting row.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.setting_switch_item)
public class SettingSwitchItem extends FrameLayout {

	@ViewById
	TextView lab_tv;

	@ViewById
	public CheckBox checkbox;

	public SettingSwitchItem(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public boolean isCheckedBox() {
		return checkbox.isChecked();
	}

	/**
	 * Replaces any earlier click listener; the given row's visibility changes only on later
	 * clicks, not at registration, and INVISIBLE keeps its space in the layout.
	 */
	public void SetCheckboxListener(final SettingItem settingItem){
		checkbox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkbox.isChecked()){
					settingItem.setVisibility(View.VISIBLE);
				}else{
					settingItem.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	/**
	 * Uses the bound label view, so call it only after inflation.
	 */
	public void initContent(String lab) {
		lab_tv.setText(lab);

	}

}
