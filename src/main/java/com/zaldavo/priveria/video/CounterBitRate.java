package com.zaldavo.priveria.video;

/**
 * A startTime of 0 means no measuring window is open, and the next timestamp opens one.
 */
public class CounterBitRate {
	public interface UpdateListener {
		public void update(CounterBitRate counter);
	}

	private static final long BASE_TIME_STAMP = 1000;
	private long startTime = 0;
	private long bitAmounts = 0;
	private long bitRate = 0;
	private UpdateListener updateListener;

	public CounterBitRate(UpdateListener listener) {
		updateListener = listener;
	}

	public CounterBitRate() {
		this(null);
	}

	public void setUpdateListener(UpdateListener listener) {
		updateListener = listener;
	}

	public void countBitRateAuto(long curTime, long bitLen) {
		if (startTime == 0) {
			startTime = curTime;
			bitAmounts = 0;
		} else {
			bitAmounts += bitLen;
			autoUpdateBitRate(curTime - startTime);
		}
	}

	private void autoUpdateBitRate(long during) {
		if (startTime != 0 && during > BASE_TIME_STAMP) {
			// Not scaled by BASE_TIME_STAMP, unlike CounterFps: 5000 counted over a during of 1250
			// gives 4.
			bitRate = bitAmounts / during;
			startTime = 0;
			if (updateListener != null)
				updateListener.update(this);
		}
	}

	public void countBitRate(long bitLen) {
		bitAmounts += bitLen;
	}

	/**
	 * The first call only opens a window and drops anything counted before it. Each later call at
	 * a new curTime publishes a rate and starts the next window there; a repeated curTime leaves
	 * the window open and keeps the last bitRate.
	 */
	public void updateBitRate(long curTime) {
		if (startTime == 0) {
			startTime = curTime;
			bitAmounts = 0;
		} else if (curTime != startTime) {
			bitRate = bitAmounts / (curTime - startTime);
			startTime = curTime;
			bitAmounts = 0;
			if (updateListener != null)
				updateListener.update(this);
		}
	}

	public long getBitRate() {
		return bitRate;
	}
}
