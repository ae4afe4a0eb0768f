// Stand-in for Android-ObservableScrollView (com.ksoichiro.observablescrollview): what an
// observable list tells about its scrolling.
package com.ksoichiro.observablescrollview;

public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
