package com.zaldavo.priveria.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 * <p>
 * Adapter can be used to provide data for wheel view. If adapter is set to wheel, wheel uses
 * only functions defined in this interface to retrieve data to display.
 * <p>
 * Adapter can notify the wheel view about data changes by calling
 * DataSetObserver.onChanged() when data changed and DataSetObserver.onInvalidated() when
 * data is being invalidated. To make it work, adapter must register DataSetObserver inside
 * registerDataSetObserver() call, and unregister inside unregisterDataSetObserver() call.
 * Usually it's enough to create inside adapter a DataSetObservable object,
 * register data observer in registerDataSetObserver() function and call in wheel:
 *    getDataSetObservable().notifyChanged() or
 *    getDataSetObservable().notifyInvalidated()
 */

public interface WheelViewAdapter {

    /**
     * Returns number of items in wheel view
     * @return the number of items
     */
    public int getItemsCount();
    
    /**
     * Returns a view corresponding to the data at the specified position.
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Returns a view that can be shown when a wheel view goes out of bounds for adapters
     * that support infinity scrolling. For example, when wheel view scrolls to item -1, adapter
     * should return an empty view that will be shown instead if a standard item
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item view, or null if adapter doesn't support this
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this 
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
