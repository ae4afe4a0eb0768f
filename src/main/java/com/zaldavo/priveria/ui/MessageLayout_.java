/*
 * Inflates message_layout into this MessageLayout, binds its child views to the inherited fields,
 * and routes clicks on four views to inherited methods of the same names. Construction registers
 * this view with its own OnViewChangedNotifier. onFinishInflate, called by the inflater or by
 * build, inflates once and fires that notifier, which calls onViewChanged. One of the bound views
 * is message_vote, the star animation view, typed as MessageLayoutVote.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageLayout_ extends MessageLayout
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MessageLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Nothing calls onFinishInflate for views created in code, so build calls it to inflate and
     * bind.
     */
    public static MessageLayout build(Context context, AttributeSet attrs) {
        MessageLayout_ instance = new MessageLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // After the first call, this flag makes later onFinishInflate calls skip inflation and
        // binding but still reach the superclass callback.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.message_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current static notifier, so this view's notifier is swapped in
        // for the call and the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever view type the caller assigns the result to.
        return (T) findViewById(id);
    }


    /**
     * Every lookup searches this view. Each cast must match the widget type in the layout, or a
     * ClassCastException is thrown.
     */
    public void onViewChanged(HasViews hasViews) {
        message_ll = ((LinearLayout) hasViews.internalFindViewById(R.id.message_ll));
        message_send_ll = ((LinearLayout) hasViews.internalFindViewById(R.id.message_send_ll));
        zan_lab = ((ImageView) hasViews.internalFindViewById(R.id.zan_lab));
        right_ll = ((LinearLayout) hasViews.internalFindViewById(R.id.right_ll));
        message_input_et = ((EditText) hasViews.internalFindViewById(R.id.message_input_et));
        send_msg_iv = ((ImageView) hasViews.internalFindViewById(R.id.send_msg_iv));
        add_exhibit_iv = ((ImageView) hasViews.internalFindViewById(R.id.add_exhibit_iv));
        online_count_iv = ((ImageView) hasViews.internalFindViewById(R.id.online_count_iv));
        exhibit_living_bar = ((ExhibitLivingBar) hasViews.internalFindViewById(R.id.exhibit_living_bar));
        online_count_tv = ((TextView) hasViews.internalFindViewById(R.id.online_count_tv));
        zan_iv = ((ImageView) hasViews.internalFindViewById(R.id.zan_iv));
        message_vote = ((MessageLayoutVote) hasViews.internalFindViewById(R.id.message_vote));
        // send_tv has no field; it is looked up only to attach its click handler.
        View view_ = hasViews.internalFindViewById(R.id.send_tv);
        // If an id is absent from the inflated layout, these null checks skip its listener instead
        // of throwing.
        if (view_!= null) {
            view_.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    MessageLayout_.this.send_tv();
                }

            }
            );
        }
        if (add_exhibit_iv!= null) {
            add_exhibit_iv.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    MessageLayout_.this.add_exhibit_iv();
                }

            }
            );
        }
        if (zan_iv!= null) {
            zan_iv.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    MessageLayout_.this.zan_iv();
                }

            }
            );
        }
        if (send_msg_iv!= null) {
            send_msg_iv.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    MessageLayout_.this.send_msg_iv();
                }

            }
            );
        }
    }
}
