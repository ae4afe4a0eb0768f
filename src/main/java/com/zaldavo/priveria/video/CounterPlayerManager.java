/*
 * Holds the playback-side counters: receive and play frames, plus received bits. Count methods add
 * to the open windows. Only getCounterString closes all three windows, at one shared timestamp, so
 * getPlayFps returns the rate published by the last getCounterString call.
 */
package com.zaldavo.priveria.video;

public class CounterPlayerManager {

	private CounterFps receiveCounterFps = new CounterFps();
	private CounterFps playCounterFps = new CounterFps();

	private CounterBitRate receiveCounterBitRate = new CounterBitRate();

	public CounterPlayerManager() {

	}

	public void countReceiveBitRate(long bitLen) {
		receiveCounterBitRate.countBitRate(bitLen);
	}

	public void countReceiveFps() {
		receiveCounterFps.countFps();
	}

	public void countPlayFps() {
		playCounterFps.countFps();
	}

	public int getPlayFps() {
		return playCounterFps.getFps();
	}

	public String getCounterString() {
		long curTime = System.currentTimeMillis();
		receiveCounterBitRate.updateBitRate(curTime);
		receiveCounterFps.updateFps(curTime);
		playCounterFps.updateFps(curTime);

		return "RFps:" + receiveCounterFps.getFps() + " PFps:"
				+ playCounterFps.getFps() + " RBit:"
				+ receiveCounterBitRate.getBitRate() ;
	}

}
