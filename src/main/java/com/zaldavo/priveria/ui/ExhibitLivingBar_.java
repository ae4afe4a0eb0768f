/*
 * Subclass that inflates exhibit_living_bar into the bar, looks up its child views by id into the
 * inherited fields and routes bar_but_ll clicks to the toggle method. Instances made in code
 * should come from build, which calls onFinishInflate itself; the layout is inflated at most once
 * per instance.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExhibitLivingBar_ extends ExhibitLivingBar
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExhibitLivingBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ExhibitLivingBar build(Context context, AttributeSet attrs) {
        ExhibitLivingBar_ instance = new ExhibitLivingBar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }



    @Override
    public void onFinishInflate() {
        // The guard keeps a second onFinishInflate from inflating the layout again and adding
        // duplicate children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.exhibit_living_bar, this);
            // Fires onViewChanged, which fills the view fields; they stay null until this runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this instance with its own notifier by swapping it in as the current one just
        // for the call, then restoring whatever notifier was current before.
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
        content_fl = (FrameLayout) hasViews.internalFindViewById(R.id.content_fl);
        bar_but_root_rl = (FrameLayout) hasViews.internalFindViewById(R.id.bar_but_root_rl);
        recycler_view = (RecyclerView) hasViews.internalFindViewById(R.id.recycler_view);
        bar_but_ll = (LinearLayout) hasViews.internalFindViewById(R.id.bar_but_ll);
        number_tv = (TextView) hasViews.internalFindViewById(R.id.number_tv);
        // The listener is attached only if the layout has a view with this id.
        if (bar_but_ll!= null) {
            bar_but_ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    bar_but_ll();
                }
            });
        }
    }

}
