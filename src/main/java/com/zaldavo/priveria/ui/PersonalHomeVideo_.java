/*
 * Binding subclass for PersonalHomeVideo. On the first onFinishInflate it inflates
 * personal_home_video into itself, and its notifier then calls onViewChanged, which fills the
 * eight view fields that refreshContent uses. It uses the same one-time inflation and notifier
 * registration as PersonalHomeVideo2_, but wires no click listeners.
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

public final class PersonalHomeVideo_ extends PersonalHomeVideo implements
		HasViews, OnViewChangedListener {
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public PersonalHomeVideo_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	/**
	 * Code-created instances are inflated here, because the framework calls onFinishInflate only
	 * for views inflated from XML.
	 */
	public static PersonalHomeVideo build(Context context, AttributeSet attrs) {
		PersonalHomeVideo_ instance = new PersonalHomeVideo_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// alreadyInflated_ prevents a second inflate if onFinishInflate runs again.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.personal_home_video, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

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
		// Until this runs the view fields are null, which is why refreshContent needs inflation
		// first.
		open_tv = (TextView) hasViews.internalFindViewById(R.id.open_tv);
		mask_iv = (ImageView) hasViews.internalFindViewById(R.id.mask_iv);
		online_count_tv = (TextView) hasViews
				.internalFindViewById(R.id.online_count_tv);
		online_count_lab_tv = (TextView) hasViews
				.internalFindViewById(R.id.online_count_lab_tv);
		bg_iv = (ImageView) hasViews.internalFindViewById(R.id.bg_iv);
		finished_time_tv = (TextView) hasViews
				.internalFindViewById(R.id.finished_time_tv);
		time_tv = (TextView) hasViews.internalFindViewById(R.id.time_tv);
		time_lab_tv = (TextView) hasViews.internalFindViewById(R.id.time_lab_tv);
	}
}
