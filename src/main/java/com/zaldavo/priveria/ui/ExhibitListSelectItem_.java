/*
 * A subclass of ExhibitListSelectItem that puts the exhibit_list_select_item views inside itself.
 * The constructor registers the instance as a listener on its own notifier. The first
 * onFinishInflate inflates the layout and notifies, which runs onViewChanged to fill icon_iv and
 * tit_tv, all before the parent's onFinishInflate runs.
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
 * Binds the exhibit_list_select_item layout onto ExhibitListSelectItem and connects its views.
 */
public final class ExhibitListSelectItem_ extends ExhibitListSelectItem implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, from XML inflation or from build, so the layout is added
     * only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExhibitListSelectItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /** For views made in code: the layout is inflated and bound before the caller gets it. */
    public static ExhibitListSelectItem build(Context context, AttributeSet attrs) {
        ExhibitListSelectItem_ instance = new ExhibitListSelectItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.exhibit_list_select_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped for this view's own only while registering, then
        // restored, so registrations by other views go on to their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's type must match the view under that id.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // icon_iv and tit_tv stay null until the layout has been inflated in onFinishInflate.
        icon_iv = hasViews.internalFindViewById(R.id.icon_iv);
        tit_tv = hasViews.internalFindViewById(R.id.tit_tv);
    }
}
