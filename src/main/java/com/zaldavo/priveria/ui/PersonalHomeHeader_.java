/*
 * Inflates personal_home_header into this PersonalHomeHeader and binds six child views. It then
 * wires clicks on fans_tv and flowed_tv to the inherited handlers and calls initContent. Inflation
 * happens in onFinishInflate, guarded so it runs only once. Binding is triggered through the
 * notifier registered in the constructor.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalHomeHeader_ extends PersonalHomeHeader
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PersonalHomeHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Views built in code never get onFinishInflate from an inflater, so build calls it to inflate
     * and bind.
     */
    public static PersonalHomeHeader build(Context context, AttributeSet attrs) {
        PersonalHomeHeader_ instance = new PersonalHomeHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // The first call inflates and binds; later calls only reach the superclass callback.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.personal_home_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this view's notifier in so registration lands in it, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }


    /**
     * Casts must match the widget types in personal_home_header, or a ClassCastException is
     * thrown.
     */
    public void onViewChanged(HasViews hasViews) {
        flowed_tv = ((TextView) hasViews.internalFindViewById(R.id.flowed_tv));
        fans_tv = ((TextView) hasViews.internalFindViewById(R.id.fans_tv));
        face_iv = ((RoundedImageView) hasViews.internalFindViewById(R.id.face_iv));
        trans_iv = ((TransImageView) hasViews.internalFindViewById(R.id.trans_iv));
        name_tv = ((TextView) hasViews.internalFindViewById(R.id.name_tv));
        sign_name_tv = ((TextView) hasViews.internalFindViewById(R.id.sign_name_tv));
        // Listeners are attached only for views the layout actually contains.
        if (fans_tv!= null) {
            fans_tv.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    PersonalHomeHeader_.this.fans_tv();
                }

            }
            );
        }
        if (flowed_tv!= null) {
            flowed_tv.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    PersonalHomeHeader_.this.flowed_tv();
                }

            }
            );
        }
        // initContent runs last because it uses trans_iv and face_iv, which are bound above.
        initContent();
    }
}
