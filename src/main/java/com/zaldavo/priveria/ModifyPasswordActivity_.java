/*
 * Binds activity_modify_password onto ModifyPasswordActivity at creation. The activity registers
 * as listener on its own notifier during init_, which also runs initAfterInject, before the parent
 * onCreate. After the previous notifier is restored, setting the layout triggers onViewChanged,
 * which collects the toolbar and the three password fields, attaches the confirm_modify click, and
 * then calls initAfterViews.
 */
package com.zaldavo.priveria;

import android.os.Bundle;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the activity_modify_password layout onto ModifyPasswordActivity: its onCreate body runs first, then the
 * content view is set, the views and clicks are bound, and the after-views step runs.
 */
public final class ModifyPasswordActivity_ extends ModifyPasswordActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes last in onCreate, so the parent onCreate runs while none of the view fields are
        // yet assigned.
        setContentView(R.layout.activity_modify_password);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call of setContentView, including later ones, reassigns the fields and re-attaches
        // the click through onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        original_psw = hasViews.internalFindViewById(R.id.original_psw);
        new_psw = hasViews.internalFindViewById(R.id.new_psw);
        confirm_new_psw = hasViews.internalFindViewById(R.id.confirm_new_psw);
        View view_confirm_modify = hasViews.internalFindViewById(R.id.confirm_modify);
        // Skips wiring when confirm_modify is absent from the layout; nothing reports it.
        if (view_confirm_modify != null) {
            view_confirm_modify.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ModifyPasswordActivity_.this.confirm_modify();
                }
            });
        }
        initAfterViews();
    }
}
