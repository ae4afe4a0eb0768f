package com.zaldavo.priveria.renderer;

/**
 * Marks the activity that hosts the streamer: AgoraUtil.initEngine takes its activity as this
 * listener.
 */
public interface OnLiveStreamerListener {
}
