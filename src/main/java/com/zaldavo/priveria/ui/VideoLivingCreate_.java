/*
 * Subclass that builds the VideoLivingCreate overlay: it inflates the layout once, looks up each
 * annotated view by id into the parent's fields, wires the click handlers to the parent's methods,
 * and finally runs initViews. Construction registers this instance on its own view-change
 * notifier, and inflation notifies it, so the lookups happen as soon as the layout is in place.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoLivingCreate_
    extends VideoLivingCreate
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VideoLivingCreate_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For creation in code, where no layout inflater calls onFinishInflate, so it is called here
     * to inflate and bind the views.
     */
    public static VideoLivingCreate build(Context context, AttributeSet attrs) {
        VideoLivingCreate_ instance = new VideoLivingCreate_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is inflated into this view, then the notifier runs onViewChanged, which
            // binds fields and listeners.
            inflate(getContext(), R.layout.video_living_create, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this instance's own only while registering, then the
        // previous one is restored. This ties the listener to this instance without disturbing
        // other views being built.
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
        // Any view missing from the layout stays null and gets no listener; meibai_tv and
        // cancel_tv are bound but get no click handler here.
        meibai_tv = ((TextView) hasViews.internalFindViewById(R.id.meibai_tv));
        cancel_tv = ((TextView) hasViews.internalFindViewById(R.id.cancel_tv));
        share_weibo_iv = ((ImageView) hasViews.internalFindViewById(R.id.share_weibo_iv));
        share_friends_circle_iv = ((ImageView) hasViews.internalFindViewById(R.id.share_friends_circle_iv));
        share_location_iv = ((ImageView) hasViews.internalFindViewById(R.id.share_location_iv));
        title_et = ((EditText) hasViews.internalFindViewById(R.id.title_et));
        share_wechat_friends_iv = ((ImageView) hasViews.internalFindViewById(R.id.share_wechat_friends_iv));
        start_iv = ((ImageView) hasViews.internalFindViewById(R.id.start_iv));
        if (share_friends_circle_iv!= null) {
            share_friends_circle_iv.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoLivingCreate_.this.share_friends_circle_iv();
                }

            }
            );
        }
        if (share_location_iv!= null) {
            share_location_iv.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoLivingCreate_.this.share_location_iv();
                }

            }
            );
        }
        if (start_iv!= null) {
            start_iv.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoLivingCreate_.this.start_iv();
                }

            }
            );
        }
        if (share_wechat_friends_iv!= null) {
            share_wechat_friends_iv.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoLivingCreate_.this.share_wechat_friends_iv();
                }

            }
            );
        }
        if (share_weibo_iv!= null) {
            share_weibo_iv.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VideoLivingCreate_.this.share_weibo_iv();
                }

            }
            );
        }
        // initViews runs last because it uses title_et, which is only assigned above.
        initViews();
    }

}
