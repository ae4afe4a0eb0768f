/*
 * Gives HomeSelfCenterItem2 its content. Construction registers the instance as listener on its
 * own notifier. onFinishInflate inflates home_self_center_item2 once and fires the notifier, and
 * onViewChanged binds new_tags, icon_iv, new_count_tv and tit_tv. Views made in code must come
 * from build so the layout is in place before use.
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
 * Binds the home_self_center_item2 layout onto HomeSelfCenterItem2 and connects its views.
 */
public final class HomeSelfCenterItem2_ extends HomeSelfCenterItem2 implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeSelfCenterItem2_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /** For views made in code: the layout is inflated and bound before the caller gets it. */
    public static HomeSelfCenterItem2 build(Context context, AttributeSet attrs) {
        HomeSelfCenterItem2_ instance = new HomeSelfCenterItem2_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflating only on the first call keeps the children from being added twice;
        // super.onFinishInflate runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.home_self_center_item2, this);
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
        // The result type is inferred from the assigned field; the cast is not checked here.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups run against this view after inflation; a missing id leaves its field null.
        new_tags = hasViews.internalFindViewById(R.id.new_tags);
        icon_iv = hasViews.internalFindViewById(R.id.icon_iv);
        new_count_tv = hasViews.internalFindViewById(R.id.new_count_tv);
        tit_tv = hasViews.internalFindViewById(R.id.tit_tv);
    }
}
