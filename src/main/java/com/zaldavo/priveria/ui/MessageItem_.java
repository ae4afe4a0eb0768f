/*
 * Gives MessageItem its content. Construction registers the instance on its own notifier.
 * onFinishInflate inflates message_item once and fires that notifier, and onViewChanged binds
 * message_ll, face_fl, face_iv, trans_iv and message_tv. Views made in code should come from
 * build, which runs onFinishInflate before returning the view.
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
 * Binds the message_item layout onto MessageItem and connects its views.
 */
public final class MessageItem_ extends MessageItem implements HasViews, OnViewChangedListener {

    /**
     * True after the first inflation; later onFinishInflate calls only reach the super call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MessageItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /** For views made in code: the layout is inflated and bound before the caller gets it. */
    public static MessageItem build(Context context, AttributeSet attrs) {
        MessageItem_ instance = new MessageItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.message_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is put back right after registering, so only this instance's
        // notifier holds it as listener.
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
        // Called once through the notifier; ids missing from the layout leave their fields null.
        message_ll = hasViews.internalFindViewById(R.id.message_ll);
        face_fl = hasViews.internalFindViewById(R.id.face_fl);
        face_iv = hasViews.internalFindViewById(R.id.face_iv);
        trans_iv = hasViews.internalFindViewById(R.id.trans_iv);
        message_tv = hasViews.internalFindViewById(R.id.message_tv);
    }
}
