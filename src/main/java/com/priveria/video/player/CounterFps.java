/*
 * Counts frames per second over windows: countFpsAuto counts a frame and closes the window once
 * more than 1000 ms have elapsed, while countFps only counts and updateFps closes the window at a
 * time the caller supplies. startTime 0 marks no open window, and the listener, if set, is told of
 * each new fps.
 */
package com.priveria.video.player;

public class CounterFps {
    private static final long BASE_TIME_STAMP = 1000;
    private long startTime = 0;
    private int fpsAmount = 0;
    private int fps = 0;
    private UpdateListener updateListener;

    public CounterFps(UpdateListener updateListener){
        this.updateListener = updateListener;
    }

    public CounterFps(){
        this(null);
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void countFpsAuto(long curTime){
        if(startTime == 0){
            // The call that opens the window is not counted as a frame.
            startTime = curTime;
            fpsAmount = 0;
        }else{
            fpsAmount++;
            autoUpdateFps(curTime - startTime);
        }
    }

    private void autoUpdateFps(long during){
        if(during > BASE_TIME_STAMP){
            // 31 frames over 1033 ms give 31000 / 1033 = 30, truncated; resetting startTime makes
            // the next call open a new window.
            fps = (int)(fpsAmount * BASE_TIME_STAMP / (during));
            startTime = 0;
            if(updateListener != null){
                updateListener.update(this);
            }
        }
    }

    public void countFps(){
        fpsAmount ++;
    }

    /**
     * Each call closes the window and opens the next. A call that repeats the previous curTime
     * leaves the window open and keeps the last fps.
     */
    public void updateFps(long curTime){
        // Frames counted before the first call are dropped as it opens the window.
        if(startTime == 0){
            startTime = curTime;
            fpsAmount = 0;
        }else if(curTime != startTime){
            // 45 frames over 1500 ms give 45000 / 1500 = 30.
            fps = (int)(fpsAmount * BASE_TIME_STAMP / (curTime - startTime));
            startTime = curTime;
            fpsAmount = 0;
            if(updateListener != null){
                updateListener.update(this);
            }
        }
    }

    public int  getFps(){
        return fps;
    }

    public static interface UpdateListener{
        public void update(CounterFps counterFps);
    }
}
