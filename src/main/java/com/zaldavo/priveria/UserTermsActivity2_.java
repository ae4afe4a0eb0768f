/*
 * Subclasses UserTermsActivity2 and fills its ten view fields from activity_user_terms2 once that
 * layout is inflated, then hands control to initAfterViews. The one click handler is on start_bt
 * and forwards to the superclass method of the same name. The notifier swap in onCreate is what
 * lets init_ register this instance before the layout exists.
 */
package com.zaldavo.priveria;

import android.os.Bundle;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the activity_user_terms2 layout onto UserTermsActivity2: its onCreate body runs first, then the
 * content view is set, the views and clicks are bound, and the after-views step runs.
 */
public final class UserTermsActivity2_ extends UserTermsActivity2 implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The displaced notifier is kept so it can be reinstated right after the superclass
        // onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_user_terms2);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initAfterInject();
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
        flowers = hasViews.internalFindViewById(R.id.flowers);
        // The seven star views are bound one id each, star1 to star7; nothing here loops over
        // them.
        star1 = hasViews.internalFindViewById(R.id.star1);
        star2 = hasViews.internalFindViewById(R.id.star2);
        star3 = hasViews.internalFindViewById(R.id.star3);
        star4 = hasViews.internalFindViewById(R.id.star4);
        star5 = hasViews.internalFindViewById(R.id.star5);
        star6 = hasViews.internalFindViewById(R.id.star6);
        star7 = hasViews.internalFindViewById(R.id.star7);
        message_lv = hasViews.internalFindViewById(R.id.message_lv);
        start_bt = hasViews.internalFindViewById(R.id.start_bt);
        // start_bt is found again for the click binding. With the id missing, both the field and
        // this lookup are null and no handler is set.
        View view_start_bt = hasViews.internalFindViewById(R.id.start_bt);
        if (view_start_bt != null) {
            view_start_bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserTermsActivity2_.this.start_bt();
                }
            });
        }
        // Called with all ten fields set and the click handler in place.
        initAfterViews();
    }
}
