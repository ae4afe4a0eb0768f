/*
 * Subclass that inflates home_bbs_item into the row, copies the child views into the inherited
 * fields and hooks status_select_iv taps to the follow toggle. build is the entry point for rows
 * made in code: it constructs the row, then calls onFinishInflate itself.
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

public final class HomeBBSItem_ extends HomeBBSItem
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeBBSItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registration happens before any inflation so the later notify reaches this instance.
        init_();
    }

    public static HomeBBSItem build(Context context, AttributeSet attrs) {
        HomeBBSItem_ instance = new HomeBBSItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }



    @Override
    public void onFinishInflate() {
        // The flag limits layout inflation to a single time, while super.onFinishInflate still
        // runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.home_bbs_item, this);
            // Triggers onViewChanged, after which refreshContent can write to the views.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the duration of the register call, then puts
        // back the prior one.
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
        tit_tv = (TextView) hasViews.internalFindViewById(R.id.tit_tv);
        con_tv = (TextView) hasViews.internalFindViewById(R.id.con_tv);
        status_select_iv = (ImageView) hasViews.internalFindViewById(R.id.status_select_iv);
        local_tv = (TextView) hasViews.internalFindViewById(R.id.local_tv);
        icon_iv = (ImageView) hasViews.internalFindViewById(R.id.icon_iv);
        div = hasViews.internalFindViewById(R.id.div);
        local_iv = (ImageView) hasViews.internalFindViewById(R.id.local_iv);
        // The tap is wired only when the layout supplied a view with that id.
        if (status_select_iv!= null) {
            status_select_iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    status_select_iv();
                }
            });
        }
    }

}
