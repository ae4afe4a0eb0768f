/*
 * Profile header for the self-center screen. initContent fills the name, avatar, signature, total
 * time and the video, follow and fan counts from a UserProfileDT. Four clickable areas report
 * which one was tapped through an optional SelfCenterSelectListener, passing the area's view id.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.Utils;
import com.zaldavo.priveria.utils.data.UserProfileDT;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.home_self_center_item1)
public class HomeSelfCenterItem1 extends FrameLayout {
	@ViewById
	TextView con2_tv, con_tv, tit_tv;
	@ViewById
	TextView video_count_tv, flowed_count_tv, flower_count_tv;
	@ViewById
	ImageView icon_iv;
	@ViewById
	View div;

	public HomeSelfCenterItem1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Null until set; clicks are ignored while it is null.
	 */
	private SelfCenterSelectListener sListener;
	public void setSelfCenterSelectListener(SelfCenterSelectListener l) {
		this.sListener = l;
	}

	public void initContent(UserProfileDT selfCenterDT) {
		tit_tv.setText(selfCenterDT.username);

		DBApplication.loadBitmap(selfCenterDT.headimg, icon_iv, null, 3);

		con_tv.setText(selfCenterDT.user_sign);
		// Puts a fixed text label in front of time_all as formatted by Utils.getStringMinutes2.
		con2_tv.setText("总时长：" + Utils.getStringMinutes2(selfCenterDT.time_all));
		video_count_tv.setText(String.valueOf(selfCenterDT.video_num));
		flowed_count_tv.setText(String.valueOf(selfCenterDT.follow_num));
		flower_count_tv.setText(String.valueOf(selfCenterDT.fan_num));
	}
	

	@Click
	void self_info_ll() {
		if (sListener != null) {
			sListener.onSelect(R.id.self_info_ll);
		}
	}
	@Click
	void video_fl() {
		if (sListener != null) {
			sListener.onSelect(R.id.video_fl);
		}
	}
	@Click
	void flowed_ll() {
		if (sListener != null) {
			sListener.onSelect(R.id.flowed_ll);
		}
	}

	@Click
	void flower_fl() {
		if (sListener != null) {
			sListener.onSelect(R.id.flower_fl);
		}
	}
	/**
	 * Receives the R.id of the tapped area.
	 */
	public interface SelfCenterSelectListener {
		void onSelect(int i);
	}
}
