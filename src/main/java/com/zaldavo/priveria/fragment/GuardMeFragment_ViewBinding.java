/*
 * Connects GuardMeFragment's annotated fields to views in its inflated layout and routes taps on
 * the notice view to its onclick method. The constructor looks up each view by id and assigns it
 * to the target. unbind reverses this, clearing the fields and the click listener, and may run
 * only once per binding.
 */
package com.zaldavo.priveria.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.R;

public class GuardMeFragment_ViewBinding implements Unbinder {
  private GuardMeFragment target;

  /**
   * Holds the notice view so unbind can detach its listener after the target's fields are cleared.
   */
  private View view2131297460;

  @UiThread
  public GuardMeFragment_ViewBinding(final GuardMeFragment target, View source) {
    this.target = target;

    View view;
    target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", PullToRefreshListView.class);
    target.my_guard_num_txt = Utils.findRequiredViewAsType(source, R.id.my_guard_num_txt, "field 'my_guard_num_txt'", TextView.class);
    // Looking up a required view throws if the id is not found in source, so a layout missing any
    // of these ids fails at bind time.
    view = Utils.findRequiredView(source, R.id.notice_pay_txt, "field 'notice_pay_txt' and method 'onclick'");
    target.notice_pay_txt = Utils.castView(view, R.id.notice_pay_txt, "field 'notice_pay_txt'", TextView.class);
    view2131297460 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before forwarding the tap to
    // onclick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.bottom_layout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottom_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuardMeFragment target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_view = null;
    target.my_guard_num_txt = null;
    target.notice_pay_txt = null;
    target.bottom_layout = null;

    view2131297460.setOnClickListener(null);
    view2131297460 = null;
  }
}
