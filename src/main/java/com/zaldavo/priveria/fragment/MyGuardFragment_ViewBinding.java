/*
 * Connects MyGuardFragment to its layout: the constructor finds R.id.list_view in source and
 * assigns it, cast to PullToRefreshListView, to the target's field. unbind nulls that field and
 * drops the target, so a second call throws IllegalStateException.
 */
package com.zaldavo.priveria.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldavo.priveria.R;

public class MyGuardFragment_ViewBinding implements Unbinder {
    private MyGuardFragment target;

    @UiThread
    public MyGuardFragment_ViewBinding(MyGuardFragment target, View source) {
        this.target = target;

        target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", PullToRefreshListView.class);
    }

    @Override
    public void unbind() {
        MyGuardFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list_view = null;
    }
}
