/*
 * Builds the view in a fixed order: onFinishInflate inflates video_living once and fires the
 * notifier. The notifier calls onViewChanged, which binds the three views, attaches click handlers
 * and only then runs initPlayer, so the parent's fields are set before initPlayer reads them.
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

/**
 * The AndroidAnnotations subclass of PriveRiaLivingUITest. It inflates video_living, binds views and
 * clicks, then runs initPlayer.
 */
public final class PriveRiaLivingUITest_ extends PriveRiaLivingUITest implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated again if onFinishInflate is called a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PriveRiaLivingUITest_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view created in code gets no inflation callback, so build calls onFinishInflate itself.
     */
    public static PriveRiaLivingUITest build(Context context, AttributeSet attrs) {
        PriveRiaLivingUITest_ instance = new PriveRiaLivingUITest_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.video_living, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier just long enough to register this view with it, then
        // restores the previous notifier.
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
        living_sfv = ((SurfaceView) hasViews.internalFindViewById(R.id.living_sfv));
        start_bt = ((Button) hasViews.internalFindViewById(R.id.start_bt));
        fps_tv = ((TextView) hasViews.internalFindViewById(R.id.fps_tv));
        // Views missing from the layout are left null and get no click handler.
        if (start_bt != null) {
            start_bt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    start_bt();
                }
            });
        }
        if (fps_tv != null) {
            fps_tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    fps_tv();
                }
            });
        }
        // Runs last, so fps_tv is already bound when developer mode shows it.
        initPlayer();
    }

}
