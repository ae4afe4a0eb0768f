/*
 * Supplies and binds HomeLiveVideoListFragment's view: if the parent's onCreateView returns null
 * it inflates fragment_bbs_list, and once the view exists the notifier registered in onCreate
 * calls onViewChanged, which binds list_view and swipe_refresh and then runs initAfterView and
 * initAfterViews in that order.
 */
package com.zaldavo.priveria.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates the fragment_bbs_list layout for HomeLiveVideoListFragment and binds its views once the view is created.
 */
public final class HomeLiveVideoListFragment_ extends HomeLiveVideoListFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A non-null view from the parent wins; the layout is inflated only as a fallback and not
        // attached, since the container adds the returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bbs_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view and both fields after super.onDestroyView lets the old views be
        // collected and makes internalFindViewById return null until a new view is created.
        contentView_ = null;
        list_view = null;
        swipe_refresh = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list_view = hasViews.internalFindViewById(R.id.list_view);
        swipe_refresh = hasViews.internalFindViewById(R.id.swipe_refresh);
        initAfterView();
        initAfterViews();
    }
}
