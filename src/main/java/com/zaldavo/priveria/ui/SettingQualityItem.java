/*
 * Shows and edits the live video quality setting held in a PriveRiaLivingParameters4 instance
 * loaded by initContent. Two buttons step a quality level through 0, 1, 2 and 4, and every change
 * is saved and the labels redrawn by refreshContent. In developer mode, extra controls also step
 * the bit rate through a fixed table and pick a bit rate mode from a radio group, both saved the
 * same way. The click handlers read livingParameters, so initContent must run after the views are
 * bound and before any click.
 */
package com.zaldavo.priveria.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.data.VisitSetting;
import com.zaldavo.priveria.video.PriveRiaLivingParameters4;
import com.tool.utils.SYSTools;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.setting_video_quality_item)
public class SettingQualityItem extends FrameLayout {

	@ViewById
	TextView lower_tv, higher_tv;

	@ViewById
	TextView lab_tv, quality_tv, quality2_tv, video_size_tv,video_bitrate_tv;

	@ViewById
	View quality_ll2;

	@ViewById
	RadioGroup quality_rg;

	@ViewById
	RadioButton cq_rb, none_rb, vbr_rb, cbr_rb;

	private boolean developMode = false;

	private PriveRiaLivingParameters4 livingParameters;

	/**
	 * Steps for the bit rate buttons, in bits per second, rising from 256 Ki to 10 Mi; a rate not
	 * in this table can't be moved by either button.
	 */
	private int[] videoBitRates = { 256 * 1024, 512 * 1024, 1024 * 1024,
			3 * 1024 * 1024, 5 * 1024 * 1024, 10 * 1024 * 1024 };

	public SettingQualityItem(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * developerMode is read only here, so a later change to that setting takes effect only after
	 * another call; the developer views are made visible but never hidden again.
	 */
	public void initContent() {
		lab_tv.setText("直播视频质量设置");
		livingParameters = PriveRiaLivingParameters4
				.getPriveRiaLivingParameters(getContext());

		developMode = VisitSetting.getVisitSetting(getContext()).developerMode;

		if (developMode) {
			quality_ll2.setVisibility(View.VISIBLE);
			video_bitrate_tv.setVisibility(View.VISIBLE);
			quality_rg.setVisibility(View.VISIBLE);

			initRadioGroup();
		}

		refreshContent();
	}

	/**
	 * Any level other than 0, 1 or 4 keeps the level-2 label. Bit rates are shown in whole Ki by
	 * integer division, e.g. 3 * 1024 * 1024 shows as 3072K bits/s.
	 */
	private void refreshContent() {
		String quality = "标清直播";
		switch (livingParameters.videoQuality) {
		case 0:
			quality = "超高清直播";
			break;
		case 1:
			quality = "高清直播";
			break;
		case 2:
			quality = "标清直播";
			break;
		case 4:
			quality = "流畅直播";
			break;
		}
		quality_tv.setText(quality);

		video_size_tv.setText(livingParameters.getPreviewWidth() + "x"
				+ livingParameters.getPreviewHeight());

		if (developMode) {
			video_bitrate_tv
					.setText(+livingParameters.videoBitRate / 1024 + "K bits/s");

			quality2_tv.setText(livingParameters.videoBitRate / 1024
					+ "K bits/s");
		}
	}

	/**
	 * Lowers quality one step, 0 to 1 to 2 to 4, skipping 3; at 4 it only shows a message, and any
	 * other value does nothing.
	 */
	@Click
	void lower_tv() {

		switch (livingParameters.videoQuality) {
		case 0: {
			livingParameters.setQuality(1);
			livingParameters.saveSetting(getContext());
			refreshContent();
		}
			break;
		case 1: {
			livingParameters.setQuality(2);
			livingParameters.saveSetting(getContext());
			refreshContent();
		}
			break;
		case 2: {
			livingParameters.setQuality(4);
			livingParameters.saveSetting(getContext());
			refreshContent();
		}
			break;
		case 4:
			SYSTools.showInfoBox("当前已经是最低质量了.", getContext());
			break;
		}
	}

	/**
	 * Mirror of lower_tv, stepping 4 to 2 to 1 to 0; at 0 it only shows a message, and in
	 * developer mode it also calls showAllSize.
	 */
	@Click
	void higher_tv() {
		switch (livingParameters.videoQuality) {
		case 0: {
			SYSTools.showInfoBox("当前已经是最高质量了.", getContext());
			if (developMode) {
				livingParameters.showAllSize(getContext());
			}
		}
			break;
		case 1: {
			livingParameters
					.setQuality(0);
			livingParameters.saveSetting(getContext());
			refreshContent();
		}
			break;
		case 2: {
			livingParameters.setQuality(1);
			livingParameters.saveSetting(getContext());
			refreshContent();
		}
			break;
		case 4: {
			livingParameters.setQuality(2);
			livingParameters.saveSetting(getContext());
			refreshContent();
		}
			break;
		}

	}

	/**
	 * Finds the current rate's index by exact match and moves one entry down, e.g. 1024 * 1024 at
	 * index 2 becomes 512 * 1024; at index 0 it shows a message instead.
	 */
	@Click
	void lower2_tv() {
		for (int i = 0; i < videoBitRates.length; i++) {
			if (livingParameters.videoBitRate != videoBitRates[i])
				continue;
			if (i > 0) {
				livingParameters.videoBitRate = videoBitRates[i - 1];

				livingParameters.saveSetting(getContext());
				refreshContent();
			} else {
				SYSTools.showInfoBox("当前已经是最低bits了.", getContext());
			}
			break;
		}
	}

	/**
	 * Same search, one entry up; at the last index, 10 * 1024 * 1024, it shows a message instead.
	 */
	@Click
	void higher2_tv() {
		for (int i = 0; i < videoBitRates.length; i++) {
			if (livingParameters.videoBitRate != videoBitRates[i])
				continue;
			if (i < videoBitRates.length - 1) {
				livingParameters.videoBitRate = videoBitRates[i + 1];

				livingParameters.saveSetting(getContext());
				refreshContent();
			} else {
				SYSTools.showInfoBox("当前已经是最高bits了.", getContext());
			}
			break;
		}
	}

	// Bit rate modes: -9999 none, 0 CQ, 1 VBR, 2 CBR
	@TargetApi(21)
	private void initRadioGroup() {
		// The stored mode is checked before the listener is attached, so this first selection
		// triggers no save; a mode outside the four values leaves no button checked.
		switch (livingParameters.bitRateMode) {
		case -9999:
			quality_rg.check(R.id.none_rb);
			break;
		case 0:
			quality_rg.check(R.id.cq_rb);
			break;
		case 1:
			quality_rg.check(R.id.vbr_rb);
			break;
		case 2:
			quality_rg.check(R.id.cbr_rb);
			break;
		}

		quality_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.none_rb:
					livingParameters.bitRateMode = -9999;
					break;
				case R.id.cq_rb:
					livingParameters.bitRateMode = 0;
					break;
				case R.id.vbr_rb:
					livingParameters.bitRateMode = 1;
					break;
				case R.id.cbr_rb:
					livingParameters.bitRateMode = 2;
					break;
				}
				// Saves on every change, even for an id outside the four buttons, which leaves the
				// mode as it was.
				livingParameters.saveSetting(getContext());
			}
		});
	}
}
