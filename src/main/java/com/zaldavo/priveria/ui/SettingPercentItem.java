/*
 * Settings row with a label, a small icon, a big icon and a SeekBar. initContent sets the text and
 * the two icon resources, and initSeekBar sets the bar's range, position and listener. Both use
 * views bound after inflation, so they must be called only after that.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.setting_percent_item)
public class SettingPercentItem extends FrameLayout {

	@ViewById
	TextView lab_tv;

	@ViewById
	ImageView small_iv;

	@ViewById
	ImageView big_iv;

	@ViewById
	SeekBar seekBar;

	public SettingPercentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initContent(String lab, int smallImgId, int bigImgId) {
		lab_tv.setText(lab);
		small_iv.setImageResource(smallImgId);
		big_iv.setImageResource(bigImgId);
	}

	/**
	 * Max is set before progress because SeekBar clamps progress to the current max. The listener
	 * is attached last, so setting the starting progress is never reported to it.
	 */
	public void initSeekBar(int max, int progress,
							SeekBar.OnSeekBarChangeListener changeListener) {
		seekBar.setMax(max);
		seekBar.setProgress(progress);
		seekBar.setOnSeekBarChangeListener(changeListener);
	}

}
