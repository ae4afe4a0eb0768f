/*
 * Adds view binding to VideoSharePage. The video_share_page layout is inflated into this view
 * once. The four share buttons are then looked up by id, each click is routed to the matching
 * VideoSharePage method, and initViews() runs last. Binding goes through an OnViewChangedNotifier
 * owned by the instance, so onFinishInflate must run before the buttons respond. The framework
 * calls it for a view inflated from XML, and build calls it for a view made in code.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the video_share_page layout onto VideoSharePage and connects its views.
 */
public final class VideoSharePage_ extends VideoSharePage implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the layout is inflated and bound only once; later calls
     * go straight to the superclass.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Notifier owned by this instance: init_ registers this view on it, and onFinishInflate fires
     * it so onViewChanged runs once the layout's children exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VideoSharePage_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /** For views made in code: the layout is inflated and bound before the caller gets it. */
    public static VideoSharePage build(Context context, AttributeSet attrs) {
        VideoSharePage_ instance = new VideoSharePage_(context, attrs);
        // A view constructed in code gets no onFinishInflate from the framework, so it is called
        // here to inflate and bind before returning.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this view itself, so the layout's children become children of this
            // view and findViewById can reach the share buttons.
            inflate(getContext(), R.layout.video_share_page, this);
            // Must follow the inflate: onViewChanged looks the buttons up by id, and before
            // inflation each lookup would return null and no click would be wired.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener adds to whichever notifier is statically current, so the
        // instance notifier is made current for that one call and the previous one is put back,
        // leaving other views' binding untouched.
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
        // Each button is optional: a null lookup, for an id absent from the layout, leaves that
        // button without a click handler.
        View view_share_pengyouquan_iv = hasViews.internalFindViewById(R.id.share_pengyouquan_iv);
        if (view_share_pengyouquan_iv != null) {
            view_share_pengyouquan_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoSharePage_.this.share_pengyouquan_iv();
                }
            });
        }
        View view_share_weixin_iv = hasViews.internalFindViewById(R.id.share_weixin_iv);
        if (view_share_weixin_iv != null) {
            view_share_weixin_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoSharePage_.this.share_weixin_iv();
                }
            });
        }
        View view_share_sina_iv = hasViews.internalFindViewById(R.id.share_sina_iv);
        if (view_share_sina_iv != null) {
            view_share_sina_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoSharePage_.this.share_sina_iv();
                }
            });
        }
        View view_share_quxiao_iv = hasViews.internalFindViewById(R.id.share_quxiao_iv);
        if (view_share_quxiao_iv != null) {
            view_share_quxiao_iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoSharePage_.this.share_quxiao_iv();
                }
            });
        }
        // Runs only after every click listener has been set.
        initViews();
    }
}
