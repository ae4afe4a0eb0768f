/*
 * Header for a topic that shows its image and description from a TopicIntroDT, hiding each view
 * when its value is empty.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.data.TopicIntroDT;
import com.tool.utils.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.topic_header)
public class TopicHeader extends FrameLayout {

	@ViewById
	TextView topic_tv;

	@ViewById
	ImageView topic_iv;

	private void printf(String msg) {
		LogUtil.e(getClass(), msg);
	}

	private TopicIntroDT topicIntroDT;

	public TopicHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@AfterViews
	void initViews() {

	}

	/**
	 * tDT and its data must be non-null; TextUtils.isEmpty treats null and an empty string alike,
	 * so either hides the view with GONE, freeing its space, while a non-empty URL is passed to
	 * DBApplication.loadBitmap.
	 */
	public void refreshCon(TopicIntroDT tDT) {
		topicIntroDT = tDT;

		if (TextUtils.isEmpty(topicIntroDT.data.imgUrl)) {
			topic_iv.setVisibility(View.GONE);
		} else {
			topic_iv.setVisibility(View.VISIBLE);
			DBApplication.loadBitmap(tDT.data.imgUrl, topic_iv, null, 1);
		}

		if (TextUtils.isEmpty(tDT.data.description)) {
			topic_tv.setVisibility(View.GONE);
		} else {
			topic_tv.setVisibility(View.VISIBLE);
			topic_tv.setText(tDT.data.description);
		}
	}

}
