package com.zaldavo.priveria.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.zaldavo.priveria.adapter.PKContributeUserAdapter;
import com.zaldavo.priveria.data.ItemDevoteData;

import java.util.List;

/**
 * One side's row of top contributors under the PK bar: a horizontal list of head images with
 * their gift values, drawn by PKContributeUserAdapter (the right side mirrored).
 */
public class PkContributeUserView extends RecyclerView {

    private PKContributeUserAdapter adapter;
    private boolean isLeft;

    public PkContributeUserView(Context context) {
        this(context, null);
    }

    public PkContributeUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkContributeUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Shows the contributors of the left (true) or right (false) side; a null list empties the
     * row.
     */
    public void setData(boolean isLeft, List<ItemDevoteData> list) {
        if (adapter == null || this.isLeft != isLeft) {
            this.isLeft = isLeft;
            adapter = new PKContributeUserAdapter(getContext(), isLeft, list);
            setAdapter(adapter);
        } else {
            adapter.updateUser(list);
        }
    }
}
