package com.zaldavo.priveria.mytab.abs;

/**
 * The mark drawn under the titles of a CommonNavigator. It must be a View. It gets the pager's
 * scroll and selection calls as they come.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
