/*
 * Inflates video_living_header into the VideoLivingHeader it extends, binds message_tv,
 * light_on_iv and light_off_iv, then calls the superclass's initViews. Binding runs from
 * onFinishInflate through this view's own notifier, which the constructor registers it with.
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
 * Binds the video_living_header layout onto VideoLivingHeader and connects its views.
 */
public final class VideoLivingHeader_ extends VideoLivingHeader implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VideoLivingHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /** For views made in code: the layout is inflated and bound before the caller gets it. */
    public static VideoLivingHeader build(Context context, AttributeSet attrs) {
        VideoLivingHeader_ instance = new VideoLivingHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation and binding happen once per instance, so build and a later framework call do
        // not add the layout twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.video_living_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only for the registration, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        message_tv = hasViews.internalFindViewById(R.id.message_tv);
        light_on_iv = hasViews.internalFindViewById(R.id.light_on_iv);
        light_off_iv = hasViews.internalFindViewById(R.id.light_off_iv);
        // Runs after the three fields are set; an id absent from the layout leaves its field null.
        initViews();
    }
}
