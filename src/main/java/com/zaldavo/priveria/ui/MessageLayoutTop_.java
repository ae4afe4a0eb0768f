/*
 * Concrete header view that inflates message_layout_top into itself and fills the view fields of
 * MessageLayoutTop. The constructor registers this object with its own notifier. onFinishInflate
 * inflates once and fires that notifier, which runs onViewChanged to look up each view by id.
 * build creates an instance from code and triggers that inflation step itself.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageLayoutTop_ extends MessageLayoutTop
        implements HasViews, OnViewChangedListener {

    /**
     * onFinishInflate can be reached both from build and from the framework, so the guard keeps
     * the layout from being inflated twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MessageLayoutTop_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate directly because no XML inflater will do it for an instance made in
     * code.
     */
    public static MessageLayoutTop build(Context context, AttributeSet attrs) {
        MessageLayoutTop_ instance = new MessageLayoutTop_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.message_layout_top, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this view's notifier while registering so the listener attaches to it, then
     * restores the previous one so other views being set up are unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    /**
     * The result is cast unchecked to the caller's expected type, so a wrong type fails only where
     * it is used.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }


    /**
     * Runs once after inflation; until then every view field is null and refreshUI would fail.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        time_tv = (TextView) hasViews.internalFindViewById(R.id.time_tv);
        time_tag_iv = (ImageView) hasViews.internalFindViewById(R.id.time_tag_iv);
        user_img_iv = (RoundedImageView) hasViews.internalFindViewById(R.id.user_img_iv);
        follow_iv = (ImageView) hasViews.internalFindViewById(R.id.follow_iv);
        speed_tv = (TextView) hasViews.internalFindViewById(R.id.speed_tv);
        title_tv = (TextView) hasViews.internalFindViewById(R.id.title_tv);
        share_iv = (ImageView) hasViews.internalFindViewById(R.id.share_iv);
        switch_cam_iv = (ImageView) hasViews.internalFindViewById(R.id.switch_cam_iv);
        trans_iv = (TransImageView) hasViews.internalFindViewById(R.id.trans_iv);
        time_ll = (LinearLayout) hasViews.internalFindViewById(R.id.time_ll);
        nick_name_tv = (TextView) hasViews.internalFindViewById(R.id.nick_name_tv);
    }

}
