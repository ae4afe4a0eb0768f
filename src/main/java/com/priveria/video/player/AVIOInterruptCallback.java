/*
 * Hooks a logging function into an FFmpeg I/O interrupt callback structure: once
 * setCallbackListner attaches an AVIOCallbackLintener, each time FFmpeg polls it the opaque
 * pointer is logged and the inherited call result is returned.
 */
package com.priveria.video.player;

import com.tool.utils.LogUtil;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.avformat;

/**
 * 控制中断回调
 */
public class AVIOInterruptCallback extends avformat.AVIOInterruptCB {



    // 设置监听器
    public void setCallbackListner(){
        callback(new AVIOCallbackLintener());
    }

    private boolean printPrefix = true;

    public  class AVIOCallbackLintener extends avformat.AVIOInterruptCB.Callback_Pointer{
        @Override
        public int call(Pointer opaque) {

            LogUtil.e(getClass(), "////////////////////////////////////AVIOInterruptCB log//////////////////////////////////////////"+opaque);
            return super.call(opaque);
        }
    };
}
