/*
 * Binds NewMyFragment's guard item layout and its red task label from a source view, sending
 * debounced clicks on the layout to target.onclick. unbind clears both fields and the click
 * listener, and a second call throws.
 */
package com.zaldavo.priveria.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldavo.priveria.R;

public class NewMyFragment_ViewBinding implements Unbinder {
  private NewMyFragment target;

  private View view2131297423;

  public NewMyFragment_ViewBinding(final NewMyFragment target, View source) {
    this.target = target;

    View view;
    target.my_guard_item_layout = Utils.castView(view = Utils.findRequiredView(source, R.id.my_guard_item_layout, "field 'my_guard_item_layout' and method 'onclick'"), R.id.my_guard_item_layout, "field 'my_guard_item_layout'", LinearLayout.class);
    // Kept so that unbind can remove the click listener from this same view.
    view2131297423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onclick(clickedView);
      }
    });
    target.my_guard_task_red = Utils.findRequiredViewAsType(source, R.id.my_guard_task_red, "field 'my_guard_task_red'", TextView.class);
  }

  @Override
  public void unbind() {
    NewMyFragment target = this.target;
    // The target is nulled just below, so a second unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.my_guard_item_layout = null;
    target.my_guard_task_red = null;

    view2131297423.setOnClickListener(null);
    view2131297423 = null;
  }
}
