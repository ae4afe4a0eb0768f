/*
 * Subclass of PriveRiaLivingUI that inflates the video_living layout into itself, looks up the
 * surface view, stats text and start button by id, and routes their clicks to the parent's
 * fps_tv() and start_bt() handlers. The constructor registers this object with its own notifier.
 * onFinishInflate, reached from the framework or from build, inflates once and then fires that
 * notifier. The notifier calls onViewChanged, which binds the fields and only then runs
 * initPlayer, so initPlayer always sees bound views.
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

public final class PriveRiaLivingUI_
        extends PriveRiaLivingUI
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is inflated and the notifier fired at most once, even
     * when build and the framework both call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PriveRiaLivingUI_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Construction from code never triggers inflation on its own, so build calls onFinishInflate
     * itself.
     */
    public static PriveRiaLivingUI build(Context context, AttributeSet attrs) {
        PriveRiaLivingUI_ instance = new PriveRiaLivingUI_(context, attrs);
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
        // Swaps in this instance's notifier so the static registration lands on it, then restores
        // the previous notifier so other views being set up keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout gives null here, and the checks below then skip wiring a
        // click listener for that view.
        living_sfv = (SurfaceView) hasViews.internalFindViewById(R.id.living_sfv);
        fps_tv = (TextView) hasViews.internalFindViewById(R.id.fps_tv);
        start_bt = (Button) hasViews.internalFindViewById(R.id.start_bt);
        if (fps_tv != null) {
            fps_tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    PriveRiaLivingUI_.this.fps_tv();
                }

            });
        }
        if (start_bt != null) {
            start_bt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    PriveRiaLivingUI_.this.start_bt();
                }

            });
        }
        // Called last, after the fields are assigned, because initPlayer reads fps_tv.
        initPlayer();
    }

}
