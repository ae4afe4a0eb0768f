package com.zaldavo.priveria.listern;

import com.zaldavo.priveria.view.ObservableScrollView;

/**
 * Implementers receive both the new and the previous scroll offsets on each change.
 */
public interface ScrollViewListener {
    /**
     * 回调方法，传回ObservableScrollView的滑动位置
     *
     * @param scrollView
     * @param x
     * @param y
     * @param oldx
     * @param oldy
     */
    void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                         int oldx, int oldy);
}
