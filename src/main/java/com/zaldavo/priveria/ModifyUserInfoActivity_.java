/*
 * Wires the activity_modify layout into ModifyUserInfoActivity. During onCreate the activity
 * registers on its own notifier and runs initAfterInject before the parent onCreate, then restores
 * the old notifier and sets the layout. The setContentView override notifies, so onViewChanged
 * assigns seven view fields, attaches three click handlers and ends with initAfterViews.
 */
package com.zaldavo.priveria;

import android.os.Bundle;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the activity_modify layout onto ModifyUserInfoActivity: its onCreate body runs first, then the
 * content view is set, the views and clicks are bound, and the after-views step runs.
 */
public final class ModifyUserInfoActivity_ extends ModifyUserInfoActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this swap must precede
        // it and the restore must follow it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_modify);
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
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        input_item2 = hasViews.internalFindViewById(R.id.input_item2);
        location_ll = hasViews.internalFindViewById(R.id.location_ll);
        province_np = hasViews.internalFindViewById(R.id.province_np);
        city_np = hasViews.internalFindViewById(R.id.city_np);
        sex_select_ll = hasViews.internalFindViewById(R.id.sex_select_ll);
        // save_but_tv is both stored as a field here and, a few lines below, given a click
        // handler; both come from the same id.
        save_but_tv = hasViews.internalFindViewById(R.id.save_but_tv);
        View view_male_tx = hasViews.internalFindViewById(R.id.male_tx);
        if (view_male_tx != null) {
            view_male_tx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ModifyUserInfoActivity_.this.male_tx();
                }
            });
        }
        // Each click view is looked up and null-checked on its own, so a missing id only skips
        // that one handler.
        View view_fmale_tv = hasViews.internalFindViewById(R.id.fmale_tv);
        if (view_fmale_tv != null) {
            view_fmale_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ModifyUserInfoActivity_.this.fmale_tv();
                }
            });
        }
        View view_save_but_tv = hasViews.internalFindViewById(R.id.save_but_tv);
        if (view_save_but_tv != null) {
            view_save_but_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Handlers call methods on the outer activity instance, so they share its
                    // fields assigned above.
                    ModifyUserInfoActivity_.this.save_but_tv();
                }
            });
        }
        // Runs after all fields and handlers are in place; any field whose id is absent from the
        // layout is null here.
        initAfterViews();
    }
}
