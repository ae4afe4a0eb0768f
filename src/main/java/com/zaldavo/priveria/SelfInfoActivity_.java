/*
 * Subclasses SelfInfoActivity to fill its view fields and click handlers from activity_self_info.
 * During onCreate it installs its own OnViewChangedNotifier as the library's current one just long
 * enough for init_ to register this instance on it. Inflating the layout then triggers
 * onViewChanged. onViewChanged looks up eight views into inherited fields and routes clicks on
 * them, and on phone_no, to the superclass methods of the same names. It then calls
 * initAfterViews, so initAfterInject runs before any view exists and initAfterViews after all are
 * bound.
 */
package com.zaldavo.priveria;

import android.os.Bundle;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the activity_self_info layout onto SelfInfoActivity: its onCreate body runs first, then the
 * content view is set, the views and clicks are bound, and the after-views step runs.
 */
public final class SelfInfoActivity_ extends SelfInfoActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that the setContentView override fires; its listener list holds this
     * activity once init_ has run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaces, and keeping it lets the static slot
        // be put back once registration is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must run while this instance's notifier is installed, because
        // registerOnViewChangedListener adds to whichever notifier is current.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations by other components do not
        // land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_self_info);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after inflation, so every call of setContentView, not only the one in onCreate,
        // rebinds the fields and listeners and reruns initAfterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast whose target type comes from the field being assigned. A layout view of
        // another class fails with ClassCastException at that assignment, while a missing id gives
        // null.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        face = hasViews.internalFindViewById(R.id.face);
        name = hasViews.internalFindViewById(R.id.name);
        sex = hasViews.internalFindViewById(R.id.sex);
        location = hasViews.internalFindViewById(R.id.location);
        sign_name = hasViews.internalFindViewById(R.id.sign_name);
        product = hasViews.internalFindViewById(R.id.product);
        secret = hasViews.internalFindViewById(R.id.secret);
        // The click targets are looked up apart from the field assignments, and a view absent from
        // the layout is skipped instead of causing a NullPointerException.
        View view_face = hasViews.internalFindViewById(R.id.face);
        if (view_face != null) {
            view_face.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelfInfoActivity_.this.face();
                }
            });
        }
        View view_name = hasViews.internalFindViewById(R.id.name);
        if (view_name != null) {
            view_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelfInfoActivity_.this.name();
                }
            });
        }
        View view_sex = hasViews.internalFindViewById(R.id.sex);
        if (view_sex != null) {
            view_sex.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelfInfoActivity_.this.sex();
                }
            });
        }
        View view_location = hasViews.internalFindViewById(R.id.location);
        if (view_location != null) {
            view_location.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelfInfoActivity_.this.location();
                }
            });
        }
        View view_sign_name = hasViews.internalFindViewById(R.id.sign_name);
        if (view_sign_name != null) {
            view_sign_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelfInfoActivity_.this.sign_name();
                }
            });
        }
        View view_product = hasViews.internalFindViewById(R.id.product);
        if (view_product != null) {
            view_product.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelfInfoActivity_.this.product();
                }
            });
        }
        View view_secret = hasViews.internalFindViewById(R.id.secret);
        if (view_secret != null) {
            view_secret.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelfInfoActivity_.this.secret();
                }
            });
        }
        // phone_no only gets a click handler; no field holds this view.
        View view_phone_no = hasViews.internalFindViewById(R.id.phone_no);
        if (view_phone_no != null) {
            view_phone_no.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SelfInfoActivity_.this.phone_no();
                }
            });
        }
        // Called last, so the fields and click handlers above are all set when it runs.
        initAfterViews();
    }
}
