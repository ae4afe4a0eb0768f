/*
 * Subclass of HomeItem that inflates home_item into itself and binds each @ViewById field by id.
 * It then wires the mask_iv click to mask_iv() and calls initUI. The constructor registers the
 * instance with its own OnViewChangedNotifier. onFinishInflate inflates once and notifies that
 * notifier, which runs onViewChanged. Instances made in code should come from build, which calls
 * onFinishInflate itself.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeItem_ extends HomeItem implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation, so a second onFinishInflate call does not add the layout twice; for
     * example, build calls it and a layout inflater may call it later.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeItem_(Context context, final AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * In this code path no layout inflater calls onFinishInflate, so build calls it directly to
     * inflate and bind the views.
     */
    public static HomeItem build(Context context, final AttributeSet attrs) {
        final HomeItem_ instance = new HomeItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.home_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent callback still runs on every call, even when inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this view's notifier as the current one so the registration lands
        // on it, then restores the previous notifier so surrounding code keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A missing id yields null, and a wrong view type fails with
        // ClassCastException at the caller's cast.
        return (T) findViewById(id);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        user_img_iv = ((RoundedImageView) hasViews.internalFindViewById(R.id.user_img_iv));
        con4_tv = ((TextView) hasViews.internalFindViewById(R.id.con4_tv));
        trans_iv = ((TransImageView) hasViews.internalFindViewById(R.id.trans_iv));
        tit1_tv = ((TextView) hasViews.internalFindViewById(R.id.tit1_tv));
        con1_tv = ((TextView) hasViews.internalFindViewById(R.id.con1_tv));
        tit2_tv = ((TextView) hasViews.internalFindViewById(R.id.tit2_tv));
        bg_iv = ((ImageView) hasViews.internalFindViewById(R.id.bg_iv));
        mask_iv = ((ImageView) hasViews.internalFindViewById(R.id.mask_iv));
        div = hasViews.internalFindViewById(R.id.div);
        status_tag_iv = ((ImageView) hasViews.internalFindViewById(R.id.status_tag_iv));
        con2_tv = ((TextView) hasViews.internalFindViewById(R.id.con2_tv));
        con3_tv = ((TextView) hasViews.internalFindViewById(R.id.con3_tv));
        View view_mask_iv = hasViews.internalFindViewById(R.id.mask_iv);
        // Attaches the click handler only when the layout contains a mask_iv view.
        if (view_mask_iv != null) {
            view_mask_iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomeItem_.this.mask_iv();
                }
            });
        }
        // Runs last because initUI uses mask_iv, which is only assigned above.
        initUI();
    }
}
