/*
 * Declares callbacks for a pager finishing setup, releasing a page and selecting a page.
 */
package com.zaldavo.priveria.ui.player;

public interface OnViewPagerListener {

    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);

}
