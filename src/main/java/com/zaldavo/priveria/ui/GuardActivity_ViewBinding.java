/*
 * Connects GuardActivity's views to its fields by id and forwards clicks on the tab strip and back
 * image to onclick through debouncing listeners. unbind reverses this by nulling the fields and
 * listeners, and it can succeed only once.
 */
package com.zaldavo.priveria.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldavo.priveria.R;

public class GuardActivity_ViewBinding implements Unbinder {
  private GuardActivity target;

  private View tabLayoutView;
  private View backView;

  public GuardActivity_ViewBinding(GuardActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public GuardActivity_ViewBinding(final GuardActivity target, View source) {
    this.target = target;

    View view;
    // The description text names the field and method for the error raised when the id is not
    // found in source.
    view = Utils.findRequiredView(source, R.id.tabLayout, "field 'tabLayout' and method 'onclick'");
    target.tabLayout = Utils.castView(view, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    tabLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'backImage' and method 'onclick'");
    target.backImage = Utils.castView(view, R.id.back, "field 'backImage'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GuardActivity target = this.target;
    // Because target is cleared first, a second unbind call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.backImage = null;

    // The listeners are removed so these views no longer call back into the activity.
    tabLayoutView.setOnClickListener(null);
    tabLayoutView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
