/*
 * Exposes AgoraTextureView under this package through its two standard view constructors, adding
 * no behavior of its own.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.util.AttributeSet;

import io.agora.rtc.mediaio.AgoraTextureView;

public class PlayerView extends AgoraTextureView {
    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
