/*
 * Hooks activity_player into PlayActivity. The notifier swap around init_ makes this activity its
 * own notifier's listener, and initAfterInject then runs ahead of the parent onCreate. The layout
 * is set last so the setContentView override can call onViewChanged, which binds drag_layout and
 * calls initAfterViews.
 */
package com.zaldavo.priveria;

import android.os.Bundle;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the activity_player layout onto PlayActivity: its onCreate body runs first, then the
 * content view is set, the views and clicks are bound, and the after-views step runs.
 */
public final class PlayActivity_ extends PlayActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs while this instance's notifier is still current; the restore follows on the next
        // line.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_player);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView call repeats the drag_layout lookup and initAfterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        drag_layout = hasViews.internalFindViewById(R.id.drag_layout);
        initAfterViews();
    }
}
