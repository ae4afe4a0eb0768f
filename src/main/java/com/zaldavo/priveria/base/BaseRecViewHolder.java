/*
 * Plain RecyclerView holder that only hands the item view to the superclass.
 */
package com.zaldavo.priveria.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecViewHolder extends RecyclerView.ViewHolder {
    public BaseRecViewHolder(View view) {
        super(view);
    }
}
