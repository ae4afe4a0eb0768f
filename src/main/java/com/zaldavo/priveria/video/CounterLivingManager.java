/*
 * Groups the capture-side counters: preview, recording and sending frames, plus recorded and sent
 * bits. Count methods only add to the open window. The fps getters, getRecordingBitRate and
 * getCounterString close windows at the current wall-clock time, so each rate covers the span
 * since the previous such call on that counter. getFps and getSendingBitRate only read the last
 * published value.
 */
package com.zaldavo.priveria.video;

public class CounterLivingManager {

	private CounterFps recordingCounterFps = new CounterFps();
	private CounterFps sendingCounterFps = new CounterFps();
	private CounterFps previewCounterFps = new CounterFps();

	private CounterBitRate recordingCounterBitRate = new CounterBitRate();
	private CounterBitRate sendingCounterBitRate = new CounterBitRate();

	private long totalEncodeBitRate = 0;
	private long encodeBitRatecount = 0;
	private long avgEncodeBitRate = 0;

	public CounterLivingManager() {

	}

	public void countRecordingBitRate(long bitLen) {
		recordingCounterBitRate.countBitRate(bitLen);
	}

	public void countSendingBitRate(long bitLen) {
		sendingCounterBitRate.countBitRate(bitLen);
	}

	public void countRecordingFps() {
		recordingCounterFps.countFps();
	}

	public void countSendingFps() {
		sendingCounterFps.countFps();
	}

	public void countPreviewFps() {
		previewCounterFps.countFps();
	}

	public long getSendingBitRate() {
		return sendingCounterBitRate.getBitRate();
	}

	public long getRecordingBitRate() {
		// Windows are timed with currentTimeMillis, so bit rates come out in counted units per
		// millisecond.
		recordingCounterBitRate.updateBitRate(System.currentTimeMillis());
		return recordingCounterBitRate.getBitRate();
	}

	public int getRecordingFps() {
		recordingCounterFps.updateFps(System.currentTimeMillis());
		return recordingCounterFps.getFps();
	}

	public int getSendingFps() {
		sendingCounterFps.updateFps(System.currentTimeMillis());
		return sendingCounterFps.getFps();
	}

	public int getPriviewFps() {
		previewCounterFps.updateFps(System.currentTimeMillis());
		return previewCounterFps.getFps();
	}

	public int getFps() {
		return sendingCounterFps.getFps();
	}

	public String getCounterString() {
		long curTime = System.currentTimeMillis();
		previewCounterFps.updateFps(curTime);
		sendingCounterFps.updateFps(curTime);
		recordingCounterFps.updateFps(curTime);

		recordingCounterBitRate.updateBitRate(curTime);
		sendingCounterBitRate.updateBitRate(curTime);

		// Runs after the window updates, so the average uses this call's fresh recording bit rate
		// and fps.
		countEncodeVideoBitRate();
		return "FPS: P[" + previewCounterFps.getFps() + "] R[:"
				+ recordingCounterFps.getFps() + "] S["
				+ sendingCounterFps.getFps() + "] Bit: R["
				+ avgEncodeBitRate + "] S["
				+ sendingCounterBitRate.getBitRate() + "]";
	}

	private void countEncodeVideoBitRate() {
		if (recordingCounterFps.getFps() > 0) {
			// Adds the bits per frame for the window: a rate of 500 at 25 fps adds 20. Windows
			// with zero fps are skipped and add to neither the total nor the count.
			totalEncodeBitRate += recordingCounterBitRate.getBitRate()
					/ recordingCounterFps.getFps();
			++encodeBitRatecount;
			avgEncodeBitRate = totalEncodeBitRate / encodeBitRatecount;
		}
	}

	public long getAvgEncodeBitRate() {
		// Returns -1 until there are more than 30 samples, so the first 30 getCounterString calls
		// that see a nonzero recording fps never yield an average.
		if(encodeBitRatecount>30){
			return avgEncodeBitRate;
		}
		return -1;
	}
}
