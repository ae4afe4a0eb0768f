/*
 * Subclass that inflates the quality item's layout and binds its views and click handlers. The
 * constructor registers this object with its own notifier; onFinishInflate inflates the layout
 * once, then the notifier calls onViewChanged, which looks each view up by id into the parent's
 * fields and wires four buttons to the parent's click methods. build gives the same result for
 * views created in code.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingQualityItem_ extends SettingQualityItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes any later onFinishInflate call skip inflation, so the layout's children are added only
     * once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SettingQualityItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate by hand, because a view created with new is not inflated from XML and
     * would otherwise have no children or bound fields.
     */
    public static SettingQualityItem build(Context context, AttributeSet attrs) {
        SettingQualityItem_ instance = new SettingQualityItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before the notification, since onViewChanged looks the children
            // up by id.
            inflate(getContext(), R.layout.setting_video_quality_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the static register call adds the listener to it, then
        // restores the previous one so whatever notifier was current stays current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type comes from the caller's assignment, so a view of another class
        // fails with ClassCastException where the result is used.
        return (T) findViewById(id);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        quality_tv = ((TextView) hasViews.internalFindViewById(R.id.quality_tv));
        none_rb = ((RadioButton) hasViews.internalFindViewById(R.id.none_rb));
        quality_ll2 = hasViews.internalFindViewById(R.id.quality_ll2);
        lower_tv = ((TextView) hasViews.internalFindViewById(R.id.lower_tv));
        video_size_tv = ((TextView) hasViews.internalFindViewById(R.id.video_size_tv));
        higher_tv = ((TextView) hasViews.internalFindViewById(R.id.higher_tv));
        lab_tv = ((TextView) hasViews.internalFindViewById(R.id.lab_tv));
        quality2_tv = ((TextView) hasViews.internalFindViewById(R.id.quality2_tv));
        vbr_rb = ((RadioButton) hasViews.internalFindViewById(R.id.vbr_rb));
        quality_rg = ((RadioGroup) hasViews.internalFindViewById(R.id.quality_rg));
        cbr_rb = ((RadioButton) hasViews.internalFindViewById(R.id.cbr_rb));
        video_bitrate_tv = ((TextView) hasViews.internalFindViewById(R.id.video_bitrate_tv));
        cq_rb = ((RadioButton) hasViews.internalFindViewById(R.id.cq_rb));
        if (higher_tv!= null) {
            higher_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingQualityItem_.this.higher_tv();
                }

            }
            );
        }
        // The two bit rate buttons have no field in the parent; they are looked up here only to
        // attach click handlers, and a layout without them just gets no handler.
        View view_lower2_tv = hasViews.internalFindViewById(R.id.lower2_tv);
        if (view_lower2_tv!= null) {
            view_lower2_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingQualityItem_.this.lower2_tv();
                }

            }
            );
        }
        View view_higher2_tv = hasViews.internalFindViewById(R.id.higher2_tv);
        if (view_higher2_tv!= null) {
            view_higher2_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingQualityItem_.this.higher2_tv();
                }

            }
            );
        }
        if (lower_tv!= null) {
            lower_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingQualityItem_.this.lower_tv();
                }

            }
            );
        }
    }

}
