// Stand-in for Android-ObservableScrollView (com.ksoichiro.observablescrollview; the served 1.6.0
// is under another package): the direction a finished drag moved the content.
package com.ksoichiro.observablescrollview;

public enum ScrollState {
    STOP, UP, DOWN
}
