package com.zaldavo.priveria.widget;

import android.content.Context;

/**
 * A one-line divider between rows, in the list's orientation (LinearLayoutManager.VERTICAL or
 * HORIZONTAL): the support library's decoration.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
