/*
 * Attaches the activity_recroding layout to RecordActivity3. onCreate registers the activity on
 * its own notifier, runs the parent onCreate with no injection hook before it, restores the prior
 * notifier and sets the layout. The setContentView override notifies, and onViewChanged stores
 * fps_tv, start_bt and record_sfv, wires the start_bt click and finally calls initViews.
 */
package com.zaldavo.priveria;

import android.os.Bundle;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the activity_recroding layout onto RecordActivity3: its onCreate body runs first, then the
 * content view is set, the views and clicks are bound, and the after-views step runs.
 */
public final class RecordActivity3_ extends RecordActivity3 implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_recroding);
    }

    private void init_(Bundle savedInstanceState) {
        // Only registers the listener; no other setup runs before super.onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        fps_tv = hasViews.internalFindViewById(R.id.fps_tv);
        start_bt = hasViews.internalFindViewById(R.id.start_bt);
        record_sfv = hasViews.internalFindViewById(R.id.record_sfv);
        // Same id as the start_bt field, so the click goes on that view; a missing id skips it
        // silently.
        View view_start_bt = hasViews.internalFindViewById(R.id.start_bt);
        if (view_start_bt != null) {
            view_start_bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RecordActivity3_.this.start_bt();
                }
            });
        }
        // Last step, after all three fields are assigned and the click is wired.
        initViews();
    }
}
