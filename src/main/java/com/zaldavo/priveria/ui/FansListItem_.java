/*
 * Subclass that inflates fans_list_item into the row, binds the inherited view fields by id and
 * sends taps on status_select_iv to the follow toggle. Rows made in code come from build, which
 * triggers onFinishInflate so the fields are ready before refreshContent.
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

public final class FansListItem_ extends FansListItem
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FansListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs in the constructor so the listener is registered before onFinishInflate notifies.
        init_();
    }

    public static FansListItem build(Context context, AttributeSet attrs) {
        FansListItem_ instance = new FansListItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }



    @Override
    public void onFinishInflate() {
        // Inflation happens once per instance even if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.fans_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Puts this row's notifier in place only while registering, then restores the previous one
        // so other views' registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the view with that id, or a
        // ClassCastException surfaces where it is used.
        return (T) findViewById(id);
    }




    @Override
    public void onViewChanged(HasViews hasViews) {
        icon_iv = (ImageView) hasViews.internalFindViewById(R.id.icon_iv);
        con_tv = (TextView) hasViews.internalFindViewById(R.id.con_tv);
        div = hasViews.internalFindViewById(R.id.div);
        status_select_iv = (ImageView) hasViews.internalFindViewById(R.id.status_select_iv);
        tit_tv = (TextView) hasViews.internalFindViewById(R.id.tit_tv);
        // With no id match the field stays null and the tap is left unwired.
        if (status_select_iv!= null) {
            status_select_iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    status_select_iv();
                }
            });
        }
    }

}
