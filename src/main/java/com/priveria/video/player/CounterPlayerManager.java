/*
 * Tracks receive frame rate, play frame rate and receive bit rate for playback; count methods
 * accumulate, and getCounterString closes all three windows at one timestamp and formats the
 * results.
 */
package com.priveria.video.player;

public class CounterPlayerManager {
    private CounterFps receiveCounterFps;
    private CounterFps playCounterFps;
    private CounterBitRate receiveCounterBitRate;



    public CounterPlayerManager(){
        receiveCounterFps = new CounterFps();
        playCounterFps = new CounterFps();
        receiveCounterBitRate = new CounterBitRate();
    }

    public void countReceiveBitRate(long bitLen){
        receiveCounterBitRate.countBitRate(bitLen);
    }

    public void countReceiveFps(){
        receiveCounterFps.countFps();
    }

    public void countPlayFps(){
        playCounterFps.countFps();
    }

    /**
     * Returns the fps from the last closed window without closing the current one.
     */
    public int getPlayFps(){
        return playCounterFps.getFps();
    }

    public String getCounterString(){
        long curTime = System.currentTimeMillis();
        receiveCounterBitRate.updateBitRate(curTime);
        receiveCounterFps.updateFps(curTime);
        playCounterFps.updateFps(curTime);

        return "RFps:"+receiveCounterFps.getFps()+" PFps:"+playCounterFps.getFps()+" RBit:"+receiveCounterBitRate.getBitRate();
    }
}
