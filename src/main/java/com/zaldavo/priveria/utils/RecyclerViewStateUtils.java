package com.zaldavo.priveria.utils;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaldavo.priveria.widget.LoadingFooter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Paging state of a RecyclerView's "load more" footer (Normal, Loading, TheEnd, NetWorkError).
 * The scroll listener reads it so a page is not requested again while one is loading. The state is
 * kept per RecyclerView and starts as Normal.
 */
public class RecyclerViewStateUtils {

    private static final Map<RecyclerView, LoadingFooter.State> states = new WeakHashMap<>();

    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        synchronized (states) {
            LoadingFooter.State state = states.get(recyclerView);
            return state == null ? LoadingFooter.State.Normal : state;
        }
    }

    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        if (recyclerView == null) {
            return;
        }
        synchronized (states) {
            states.put(recyclerView, state);
        }
    }

    /**
     * pageSize is the page length: while the list holds fewer items than one page there is nothing
     * more to load, so the state stays Normal. The lists using this draw no footer row, so
     * errorListener (a retry for NetWorkError) has nothing to attach to.
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        if (instance == null || instance.isFinishing() || recyclerView == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (state != LoadingFooter.State.Normal && adapter != null && adapter.getItemCount() < pageSize) {
            state = LoadingFooter.State.Normal;
        }
        setFooterViewState(recyclerView, state);
    }
}
