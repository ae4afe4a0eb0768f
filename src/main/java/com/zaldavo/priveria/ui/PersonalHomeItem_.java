/*
 * Inflates personal_home_item into this PersonalHomeItem, binds left_phv and right_phv, and
 * attaches click listeners that call the inherited left_phv and right_phv methods. Inflation and
 * binding run once, on the first onFinishInflate, through a notifier the constructor registers.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalHomeItem_ extends PersonalHomeItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PersonalHomeItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * No inflater calls onFinishInflate for a view created in code, so build calls it to inflate
     * and bind.
     */
    public static PersonalHomeItem build(Context context, AttributeSet attrs) {
        PersonalHomeItem_ instance = new PersonalHomeItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // Guarded so a second call skips inflation and binding but still reaches the superclass
        // callback.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.personal_home_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the current static notifier, so this view's notifier is swapped in
        // for the call and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }


    /**
     * Both cells must be PersonalHomeVideo in the layout, or the casts throw ClassCastException.
     */
    public void onViewChanged(HasViews hasViews) {
        left_phv = ((PersonalHomeVideo) hasViews.internalFindViewById(R.id.left_phv));
        right_phv = ((PersonalHomeVideo) hasViews.internalFindViewById(R.id.right_phv));
        // Null checks skip listener wiring for any cell id absent from the layout.
        if (right_phv!= null) {
            right_phv.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    PersonalHomeItem_.this.right_phv();
                }

            }
            );
        }
        if (left_phv!= null) {
            left_phv.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    PersonalHomeItem_.this.left_phv();
                }

            }
            );
        }
    }
}
