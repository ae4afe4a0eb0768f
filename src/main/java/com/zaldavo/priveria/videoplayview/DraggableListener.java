package com.zaldavo.priveria.videoplayview;

/**
 * What a DraggableView tells its owner: whether dragging is off now, where the content was flung
 * out, and the content's top while it is dragged (to fade the background).
 */
public interface DraggableListener {

    boolean isForbidden();

    void onClosedToBottom();

    void onClosedToLeft();

    void onClosedToRight();

    void onBackgroundChanged(int top);
}
