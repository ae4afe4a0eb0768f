/*
 * Gives HomeSelfCenterItem1 its content and clicks. Construction registers the instance with a
 * notifier of its own, and onFinishInflate inflates home_self_center_item1 once and fires it.
 * onViewChanged then binds eight view fields and wires four click areas to the superclass's
 * methods of the same names. Views made in code need build, which runs onFinishInflate before
 * handing the view out.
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
 * Binds the home_self_center_item1 layout onto HomeSelfCenterItem1 and connects its views.
 */
public final class HomeSelfCenterItem1_ extends HomeSelfCenterItem1 implements HasViews, OnViewChangedListener {

    /**
     * Set before inflation so a second onFinishInflate call skips straight to the super call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeSelfCenterItem1_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /** For views made in code: the layout is inflated and bound before the caller gets it. */
    public static HomeSelfCenterItem1 build(Context context, AttributeSet attrs) {
        HomeSelfCenterItem1_ instance = new HomeSelfCenterItem1_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.home_self_center_item1, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in only for the registration and restores the previous
        // one, so another view under construction keeps receiving its own callbacks.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's field type decides T, so a mismatched view type fails when
        // the field is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once, right after inflation; any id the layout lacks leaves its field null.
        con2_tv = hasViews.internalFindViewById(R.id.con2_tv);
        con_tv = hasViews.internalFindViewById(R.id.con_tv);
        tit_tv = hasViews.internalFindViewById(R.id.tit_tv);
        video_count_tv = hasViews.internalFindViewById(R.id.video_count_tv);
        flowed_count_tv = hasViews.internalFindViewById(R.id.flowed_count_tv);
        flower_count_tv = hasViews.internalFindViewById(R.id.flower_count_tv);
        icon_iv = hasViews.internalFindViewById(R.id.icon_iv);
        div = hasViews.internalFindViewById(R.id.div);
        View view_self_info_ll = hasViews.internalFindViewById(R.id.self_info_ll);
        // Each click area is wired only when the layout has it, so a layout without the id still
        // binds without error; clicks are forwarded to the inherited method of the same name.
        if (view_self_info_ll != null) {
            view_self_info_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // HomeSelfCenterItem1_.this points the anonymous listener's call at the outer
                    // view rather than at the listener.
                    HomeSelfCenterItem1_.this.self_info_ll();
                }
            });
        }
        View view_video_fl = hasViews.internalFindViewById(R.id.video_fl);
        if (view_video_fl != null) {
            view_video_fl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomeSelfCenterItem1_.this.video_fl();
                }
            });
        }
        View view_flowed_ll = hasViews.internalFindViewById(R.id.flowed_ll);
        if (view_flowed_ll != null) {
            view_flowed_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomeSelfCenterItem1_.this.flowed_ll();
                }
            });
        }
        View view_flower_fl = hasViews.internalFindViewById(R.id.flower_fl);
        if (view_flower_fl != null) {
            view_flower_fl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomeSelfCenterItem1_.this.flower_fl();
                }
            });
        }
    }
}
