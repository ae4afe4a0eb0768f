/*
 * Inflates topic_header into the TopicHeader it extends, binds topic_tv and topic_iv, then calls
 * the superclass's initViews. Binding runs from onFinishInflate through this view's own notifier,
 * which the constructor registers it with, so initViews only runs once the views exist.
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
 * Binds the topic_header layout onto TopicHeader and connects its views.
 */
public final class TopicHeader_ extends TopicHeader implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopicHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /** For views made in code: the layout is inflated and bound before the caller gets it. */
    public static TopicHeader build(Context context, AttributeSet attrs) {
        TopicHeader_ instance = new TopicHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation and binding happen once per instance; build calls this directly for views made
        // in code.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.topic_header, this);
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
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topic_tv = hasViews.internalFindViewById(R.id.topic_tv);
        topic_iv = hasViews.internalFindViewById(R.id.topic_iv);
        // Runs after both fields are set. An id absent from the layout leaves its field null,
        // since findViewById returns null.
        initViews();
    }
}
