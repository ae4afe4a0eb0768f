/*
 * Extends PriveRiaVideoPlayer so it inflates the video_player layout into itself, binds its child
 * views and starts the player. The constructor registers the instance with its own view-change
 * notifier through init_. onFinishInflate runs from the framework or from build. It inflates once,
 * then notifies that notifier, which calls onViewChanged. There the child views are looked up by
 * id, a click on start_bt is routed to start_bt(), and initPlayer() runs. Views are therefore
 * bound, and initPlayer called, only after inflation, never inside the constructor.
 */
package com.zaldavo.priveria.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PriveRiaVideoPlayer_ extends PriveRiaVideoPlayer
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a second inflation when onFinishInflate runs both from build and from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PriveRiaVideoPlayer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static PriveRiaVideoPlayer build(Context context, AttributeSet attrs) {
        PriveRiaVideoPlayer_ instance = new PriveRiaVideoPlayer_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.video_player, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call attaches to it, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    /**
     * The cast is unchecked, so an id whose view has another type fails with ClassCastException
     * where the result is assigned.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        texture_view = (TextureView) hasViews.internalFindViewById(R.id.texture_view);
        fps_tv = (TextView) hasViews.internalFindViewById(R.id.fps_tv);
        info_tv = (TextView) hasViews.internalFindViewById(R.id.info_tv);
        start_bt = (Button) hasViews.internalFindViewById(R.id.start_bt);
        // start_bt is null when the layout has no view with that id; then no listener is set.
        if (start_bt != null) {
            start_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PriveRiaVideoPlayer_.this.start_bt();
                }
            });
        }
        // Runs after the lookups above, so initPlayer sees the bound views.
        initPlayer();
    }
}
