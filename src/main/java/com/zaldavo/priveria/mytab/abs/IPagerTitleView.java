package com.zaldavo.priveria.mytab.abs;

/**
 * One title of a CommonNavigator. It must be a View. The navigator tells it when its page is
 * selected or deselected, and how far its page has come into view (onEnter) or gone out of it
 * (onLeave) while the pager is dragged, as a fraction from 0 to 1.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
