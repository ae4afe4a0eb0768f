/*
 * Inflates video_list_item into the VideoListItem it extends and binds title_tv, date_tv,
 * sign_name_tv and icon_iv. The constructor registers the view with its own notifier, and
 * onFinishInflate inflates the layout once and fires that notifier so that onViewChanged can look
 * the views up.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the video_list_item layout onto VideoListItem and connects its views.
 */
public final class VideoListItem_ extends VideoListItem implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VideoListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /** For views made in code: the layout is inflated and bound before the caller gets it. */
    public static VideoListItem build(Context context, AttributeSet attrs) {
        VideoListItem_ instance = new VideoListItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and binding happen once, however often onFinishInflate is
        // called.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.video_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong class fails only where the result is assigned
        // to a field.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title_tv = hasViews.internalFindViewById(R.id.title_tv);
        date_tv = hasViews.internalFindViewById(R.id.date_tv);
        sign_name_tv = hasViews.internalFindViewById(R.id.sign_name_tv);
        icon_iv = hasViews.internalFindViewById(R.id.icon_iv);
    }
}
