/*
 * Adds view binding to PriveRiaLivingUIOld: the constructor registers this view with its own
 * notifier, onFinishInflate inflates the layout once and fires it, and onViewChanged finds the
 * three views, wires the button to start_bt() and then calls initPlayer. build() covers instances
 * created in code.
 */
package com.zaldavo.priveria.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PriveRiaLivingUIOld_
        extends PriveRiaLivingUIOld
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PriveRiaLivingUIOld_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static PriveRiaLivingUIOld build(Context context, AttributeSet attrs) {
        PriveRiaLivingUIOld_ instance = new PriveRiaLivingUIOld_(context, attrs);
        // A view built in code is not inflated by a parent, so this step is run by hand.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice when both build and the framework
        // call this.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.video_living, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the registration lands there, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        fps_tv = (TextView) hasViews.internalFindViewById(R.id.fps_tv);
        living_sfv = (SurfaceView) hasViews.internalFindViewById(R.id.living_sfv);
        start_bt = (Button) hasViews.internalFindViewById(R.id.start_bt);
        // The click is wired only when the layout contains the button.
        if (start_bt != null) {
            start_bt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PriveRiaLivingUIOld_.this.start_bt();
                }
            });
        }
        // Runs last because initPlayer uses fps_tv, which is bound only above.
        initPlayer();
    }

}
