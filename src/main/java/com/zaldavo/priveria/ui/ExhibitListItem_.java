/*
 * Inflates the exhibit list layout into itself and wires the view fields and the edit click that
 * ExhibitListItem declares. The constructor registers this object with its own view-changed
 * notifier. onFinishInflate inflates once and then fires that notifier, which calls onViewChanged
 * to look up each view by id. Instances made in code go through build, which triggers the same
 * inflate step.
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

public final class ExhibitListItem_ extends ExhibitListItem implements
        HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExhibitListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ExhibitListItem build(Context context, AttributeSet attrs) {
        ExhibitListItem_ instance = new ExhibitListItem_(context, attrs);
        // A view built in code gets no onFinishInflate from a layout inflater, so it is called
        // here to inflate and bind the views.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation has to come before the notify, so that onViewChanged can find the new
            // children.
            inflate(getContext(), R.layout.exhibit_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call adds this listener to it,
        // then restores whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        edit_iv = ((ImageView) hasViews.internalFindViewById(R.id.edit_iv));
        icon_iv = ((ImageView) hasViews.internalFindViewById(R.id.icon_iv));
        div = hasViews.internalFindViewById(R.id.div);
        con_tv = ((TextView) hasViews.internalFindViewById(R.id.con_tv));
        tit_tv = ((TextView) hasViews.internalFindViewById(R.id.tit_tv));
        // The click listener is attached only when the layout contains edit_iv.
        if (edit_iv != null) {
            edit_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExhibitListItem_.this.edit_iv();
                }
            });
        }
    }
}
