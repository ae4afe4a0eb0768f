/*
 * Measures a bit rate over time windows in one of two ways: countBitRateAuto both accumulates and
 * closes a window once more than 1000 ms have passed, while countBitRate only accumulates and
 * updateBitRate closes the window at a given time. startTime 0 means no window is open. The result
 * is the amount per elapsed millisecond, and the listener, if set, hears each new value.
 */
package com.priveria.video.player;

public class CounterBitRate {
    private static final long  BASE_TIME_STAMP = 1000;
    private long startTime = 0;
    private long bitAmounts = 0;
    private long bitRate = 0;
    private UpdateListener updateListener;

    public CounterBitRate(UpdateListener updateListener){
        this.updateListener = updateListener;
    }

    public CounterBitRate(){
        this(null);
    }

    public void setUpdateListener(UpdateListener updateListener){
        this.updateListener = updateListener;
    }

    public void countBitRateAuto(long curTime, long bitLen){
        if(startTime == 0){
            // The length given with the call that opens a window is not counted.
            startTime = curTime;
            bitAmounts = 0;
        }else{
            bitAmounts += bitLen;
            autoUpdateBitRate(curTime - startTime);
        }
    }

    private void autoUpdateBitRate(long during){
        if(startTime != 0 && during > BASE_TIME_STAMP){
            bitRate = bitAmounts / (during);
            startTime = 0;
            if(updateListener != null){
                updateListener.update(this);
            }
        }
    }

    public void countBitRate(long bitLen){
        bitAmounts += bitLen;
    }

    /**
     * A call that repeats the previous curTime leaves the window open and keeps the last bitRate.
     */
    public void updateBitRate(long curTime){
        if(startTime == 0){
            startTime = curTime;
            bitAmounts = 0;
        }else if(curTime != startTime){
            // Integer division: 30000 over 1500 ms gives 20.
            bitRate = bitAmounts / (curTime - startTime);
            startTime = curTime;
            bitAmounts = 0;
            if(updateListener != null){
                updateListener.update(this);
            }
        }
    }

    public long getBitRate(){
        return bitRate;
    }

    public static interface UpdateListener{
        public void update(CounterBitRate counterBitRate);
    }
}
