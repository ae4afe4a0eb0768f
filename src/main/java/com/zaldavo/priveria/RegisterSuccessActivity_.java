/*
 * Attaches activity_register_success to RegisterSuccessActivity. onCreate registers the activity
 * on its own notifier, runs initAfterInject, then the parent onCreate, restores the earlier
 * notifier and sets the layout. Through the setContentView override that leads to onViewChanged,
 * which stores account_tv, attaches share_iv and ok_tv clicks and then calls initAfterViews.
 */
package com.zaldavo.priveria;

import android.os.Bundle;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the activity_register_success layout onto RegisterSuccessActivity: its onCreate body runs first, then the
 * content view is set, the views and clicks are bound, and the after-views step runs.
 */
public final class RegisterSuccessActivity_ extends RegisterSuccessActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saves the current notifier so it is reinstated after this activity has registered on its
        // own one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_register_success);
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
        account_tv = hasViews.internalFindViewById(R.id.account_tv);
        View view_share_iv = hasViews.internalFindViewById(R.id.share_iv);
        // Each clickable view is null-checked separately, so a layout lacking share_iv still gets
        // its ok_tv handler.
        if (view_share_iv != null) {
            view_share_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegisterSuccessActivity_.this.share_iv();
                }
            });
        }
        View view_ok_tv = hasViews.internalFindViewById(R.id.ok_tv);
        if (view_ok_tv != null) {
            view_ok_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Calls through the outer instance, so the handler sees account_tv and the
                    // other state of this activity.
                    RegisterSuccessActivity_.this.ok_tv();
                }
            });
        }
        // Placed after both handlers are attached, so the hook runs with the screen fully wired.
        initAfterViews();
    }
}
