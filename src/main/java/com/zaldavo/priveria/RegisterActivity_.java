/*
 * Wires activity_register into RegisterActivity. onCreate registers the activity on its own
 * notifier, runs initAfterInject and the parent onCreate, restores the earlier notifier and sets
 * the layout. The override of setContentView then notifies onViewChanged, which stores the phone,
 * password and identification code inputs and the toolbar, attaches the register_tv click and
 * calls initAfterViews.
 */
package com.zaldavo.priveria;

import android.os.Bundle;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the activity_register layout onto RegisterActivity: its onCreate body runs first, then the
 * content view is set, the views and clicks are bound, and the after-views step runs.
 */
public final class RegisterActivity_ extends RegisterActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_register);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate and before any view lookup, so the input fields are still
        // unassigned here.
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
        phone_no_et = hasViews.internalFindViewById(R.id.phone_no_et);
        password_et = hasViews.internalFindViewById(R.id.password_et);
        identification_code_et = hasViews.internalFindViewById(R.id.identification_code_et);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        View view_register_tv = hasViews.internalFindViewById(R.id.register_tv);
        // register_tv has no field of its own; it is only looked up to receive the click, which is
        // skipped if the id is absent.
        if (view_register_tv != null) {
            view_register_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.register_tv();
                }
            });
        }
        // Runs once all four fields are set and the click is wired.
        initAfterViews();
    }
}
