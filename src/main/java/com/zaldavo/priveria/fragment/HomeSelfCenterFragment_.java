/*
 * Binds the self-center screen's views and click handlers to the fields and methods of
 * HomeSelfCenterFragment, whose own code is not shown here. onCreate registers this object as the
 * listener on its own notifier. onCreateView keeps the content view, inflating
 * fragment_self_center when the parent class returns none. onViewCreated fires the notifier, which
 * calls onViewChanged to look up each view through internalFindViewById, attach the click handlers
 * and then run the two init methods. onDestroyView clears the content view and every bound field,
 * so lookups return null until a new view is created.
 */
package com.zaldavo.priveria.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavo.priveria.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates the fragment_self_center layout for HomeSelfCenterFragment and binds its views once the view is created.
 */
public final class HomeSelfCenterFragment_ extends HomeSelfCenterFragment implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance. It collects the listeners registered during onCreate and notifies
     * them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The root from onCreateView. It is the only place internalFindViewById searches, and it is
     * null before creation and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this fragment's notifier is
        // swapped in first and the previous one is put back after super.onCreate. Without the
        // swap, this listener would land on another object's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is kept when it supplies one. The layout is inflated only for a null
        // result, and attachToRoot is false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_self_center, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated, so the bound fields and init methods see a view
        // that is fully created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references keeps the fragment from holding a destroyed view tree while it
        // sits on the back stack. The next onViewChanged fills them in again.
        contentView_ = null;
        scroll_view = null;
        login_ll = null;
        self_info = null;
        friends = null;
        history = null;
        room_setting = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view, for example after onDestroyView, instead of
        // throwing.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null. The click bindings below check for
        // null and skip such views.
        scroll_view = hasViews.internalFindViewById(R.id.scroll_view);
        login_ll = hasViews.internalFindViewById(R.id.login_ll);
        self_info = hasViews.internalFindViewById(R.id.self_info);
        friends = hasViews.internalFindViewById(R.id.friends);
        history = hasViews.internalFindViewById(R.id.history);
        room_setting = hasViews.internalFindViewById(R.id.room_setting);
        View view_login_tv = hasViews.internalFindViewById(R.id.login_tv);
        if (view_login_tv != null) {
            view_login_tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomeSelfCenterFragment_.this.login_tv();
                }
            });
        }
        View view_message = hasViews.internalFindViewById(R.id.message);
        if (view_message != null) {
            view_message.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomeSelfCenterFragment_.this.message();
                }
            });
        }
        // friends, history and room_setting are looked up a second time for their click handlers.
        // Each lookup searches the same content view, so it returns the same view as the field
        // assignment above.
        View view_friends = hasViews.internalFindViewById(R.id.friends);
        if (view_friends != null) {
            view_friends.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomeSelfCenterFragment_.this.friends();
                }
            });
        }
        View view_history = hasViews.internalFindViewById(R.id.history);
        if (view_history != null) {
            view_history.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomeSelfCenterFragment_.this.history();
                }
            });
        }
        View view_room_setting = hasViews.internalFindViewById(R.id.room_setting);
        if (view_room_setting != null) {
            view_room_setting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    HomeSelfCenterFragment_.this.room_setting();
                }
            });
        }
        // Runs last, after every field and click handler is bound, so both init methods can rely
        // on the views being in place.
        initAfterView();
        initAfterViews();
    }
}
