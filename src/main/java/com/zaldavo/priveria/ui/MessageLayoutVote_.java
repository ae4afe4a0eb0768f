/*
 * Inflates message_layout_vote into the star view, binds the sixteen star ImageViews by id and
 * then runs initUI. Instances come either from XML inflation, where the framework calls
 * onFinishInflate, or from build, which calls it directly. The alreadyInflated_ flag keeps the
 * layout from being inflated twice. init_ registers the view with its own notifier during
 * construction, so notifyViewChanged later reaches onViewChanged.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageLayoutVote_ extends MessageLayoutVote
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MessageLayoutVote_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code never gets onFinishInflate from an inflater, so build calls it by
     * hand to inflate and bind.
     */
    public static MessageLayoutVote build(Context context, AttributeSet attrs) {
        MessageLayoutVote_ instance = new MessageLayoutVote_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // With this guard, repeated calls inflate and bind only once but still reach the
        // superclass callback.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.message_layout_vote, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current static notifier, so this view's notifier is swapped in
        // for the call and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }


    /**
     * Fields are assigned before initUI because initUI copies them into the pool; the lookup order
     * itself does not matter.
     */
    public void onViewChanged(HasViews hasViews) {
        star5 = ((ImageView) hasViews.internalFindViewById(R.id.star5));
        star12 = ((ImageView) hasViews.internalFindViewById(R.id.star12));
        star10 = ((ImageView) hasViews.internalFindViewById(R.id.star10));
        star9 = ((ImageView) hasViews.internalFindViewById(R.id.star9));
        star16 = ((ImageView) hasViews.internalFindViewById(R.id.star16));
        star11 = ((ImageView) hasViews.internalFindViewById(R.id.star11));
        star4 = ((ImageView) hasViews.internalFindViewById(R.id.star4));
        star15 = ((ImageView) hasViews.internalFindViewById(R.id.star15));
        star1 = ((ImageView) hasViews.internalFindViewById(R.id.star1));
        star7 = ((ImageView) hasViews.internalFindViewById(R.id.star7));
        star2 = ((ImageView) hasViews.internalFindViewById(R.id.star2));
        star6 = ((ImageView) hasViews.internalFindViewById(R.id.star6));
        star14 = ((ImageView) hasViews.internalFindViewById(R.id.star14));
        star3 = ((ImageView) hasViews.internalFindViewById(R.id.star3));
        star8 = ((ImageView) hasViews.internalFindViewById(R.id.star8));
        star13 = ((ImageView) hasViews.internalFindViewById(R.id.star13));
        initUI();
    }
}
