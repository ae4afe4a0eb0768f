/*
 * Bundles the counters for a live stream: frame rates for recording, sending and preview, and bit
 * rates for recording and sending. The count methods only accumulate; getters that call updateFps
 * or updateBitRate close that counter's window at the current time and start a new one, so every
 * call to them, or to getCounterString, shortens the window seen by the next. getSendingBitRate
 * and getFps return the last computed value without closing anything.
 */
package com.priveria.video.player;

public class CounterLivingManager {
    private CounterFps recordingCounterFps;
    private CounterFps sendingCounterFps;
    private CounterFps previewCounterFps;

    private CounterBitRate recordingCounterBitRate;
    private CounterBitRate sendingCounterBitRate;


    /**
     * Counters are built without listeners, so values are only seen through the getters.
     */
    public CounterLivingManager(){
        recordingCounterFps = new CounterFps();
        sendingCounterFps = new CounterFps();
        previewCounterFps = new CounterFps();
        recordingCounterBitRate = new CounterBitRate();
        sendingCounterBitRate = new CounterBitRate();
    }

    public void countRecordingBitRate(long bitLen){
        recordingCounterBitRate.countBitRate(bitLen);
    }

    public void countSendingBitRate(long bitLen){
        sendingCounterBitRate.countBitRate(bitLen);
    }

    public void countRecordingFps(){
        recordingCounterFps.countFps();
    }

    public void countSendingFps(){
        sendingCounterFps.countFps();
    }

    public void countPreviewFps(){
        previewCounterFps.countFps();
    }

    public long getSendingBitRate(){
        return sendingCounterBitRate.getBitRate();
    }

    public long getRecordingBitRate(){
        recordingCounterBitRate.updateBitRate(System.currentTimeMillis());
        return recordingCounterBitRate.getBitRate();
    }

    public int  getRecordingFps(){
        recordingCounterFps.updateFps(System.currentTimeMillis());
        return recordingCounterFps.getFps();
    }

    public int getSendingFps(){
        sendingCounterFps.updateFps(System.currentTimeMillis());
        return sendingCounterFps.getFps();
    }

    public int getPriviewFps(){
        previewCounterFps.updateFps(System.currentTimeMillis());
        return previewCounterFps.getFps();
    }

    public int getFps(){
        return sendingCounterFps.getFps();
    }

    public String getCounterString(){
        // One timestamp closes all five windows at the same instant.
        long curTime = System.currentTimeMillis();
        previewCounterFps.updateFps(curTime);
        sendingCounterFps.updateFps(curTime);
        recordingCounterFps.updateFps(curTime);
        recordingCounterBitRate.updateBitRate(curTime);
        sendingCounterBitRate.updateBitRate(curTime);

        return "RFps:"+recordingCounterFps.getFps()+" SFps:"+sendingCounterFps.getFps()+" PFps:"+previewCounterFps.getFps()+" RBit:"+recordingCounterBitRate.getBitRate()+" SBit:"+sendingCounterBitRate.getBitRate();
    }
}
