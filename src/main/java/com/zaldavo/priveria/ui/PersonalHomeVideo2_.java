/*
 * Subclass of PersonalHomeVideo2 that performs the view binding its annotations describe. It
 * inflates personal_home_video2 into itself and looks up each named child into the parent's
 * fields. It also routes clicks on the cover, delete and switch views to the matching parent
 * methods. Construction registers the view with its own notifier, and the first onFinishInflate
 * fires that notifier, which calls onViewChanged.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalHomeVideo2_ extends PersonalHomeVideo2 implements
		HasViews, OnViewChangedListener {
	/**
	 * Guards onFinishInflate so the layout is inflated and bound only once, whether the call comes
	 * from build(), from XML inflation, or both.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public PersonalHomeVideo2_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	/**
	 * Views created in code get no onFinishInflate call from the framework, so build() makes that
	 * call itself to inflate and bind before returning.
	 */
	public static PersonalHomeVideo2 build(Context context, AttributeSet attrs) {
		PersonalHomeVideo2_ instance = new PersonalHomeVideo2_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.personal_home_video2, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	/**
	 * Installs this view's notifier as the current one so registerOnViewChangedListener attaches
	 * to it. It then restores the previous notifier so other views being built keep their own.
	 */
	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}
	@Override
	public <T extends View> T internalFindViewById(int id) {
	    return (T) findViewById(id);
	}


	@Override
	public void onViewChanged(HasViews hasViews) {
		title_tv = (TextView) hasViews.internalFindViewById(R.id.title_tv);
		switch_status_tv = (TextView) hasViews
				.internalFindViewById(R.id.switch_status_tv);
		bg_trans_iv = hasViews.internalFindViewById(R.id.bg_trans_iv);
		playback_iv = (ImageView) hasViews.internalFindViewById(R.id.playback_iv);
		time_len_tv = (TextView) hasViews.internalFindViewById(R.id.time_len_tv);
		viewer_tv = (TextView) hasViews.internalFindViewById(R.id.viewer_tv);
		action_ll = hasViews.internalFindViewById(R.id.action_ll);
		viewer_wx_account_tv = (TextView) hasViews
				.internalFindViewById(R.id.viewer_wx_account_tv);
		delete_tv = (TextView) hasViews.internalFindViewById(R.id.delete_tv);
		viewer_wb_account_tv = (TextView) hasViews
				.internalFindViewById(R.id.viewer_wb_account_tv);
		upvote_tv = (TextView) hasViews.internalFindViewById(R.id.upvote_tv);
		bg_iv = (ImageView) hasViews.internalFindViewById(R.id.bg_iv);
		finished_time_tv = (TextView) hasViews
				.internalFindViewById(R.id.finished_time_tv);
		// Each click listener is set only if its view was found, so a layout without one of these
		// ids leaves that action unwired instead of failing.
		if (bg_trans_iv != null) {
			bg_trans_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					bg_trans_iv();
				}
			});
		}
		if (delete_tv != null) {
			delete_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					delete_tv();
				}
			});
		}
		if (switch_status_tv != null) {
			switch_status_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					switch_status_tv();
				}
			});
		}
	}
}
