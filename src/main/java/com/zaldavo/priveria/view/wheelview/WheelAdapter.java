/*
 * Text-based data source for a wheel: item count, items, maximum length.
 */
package com.zaldavo.priveria.view.wheelview;

public interface WheelAdapter {
    public int getItemsCount();

    public String getItem(int index);

    public int getMaximumLength();

}
