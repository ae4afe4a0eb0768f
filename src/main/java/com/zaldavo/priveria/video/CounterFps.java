/*
 * Counts frames and turns them into frames per second over windows bounded by caller-supplied
 * millisecond timestamps. countFps plus updateFps let the caller close each window, while
 * countFpsAuto closes one by itself once more than a second has passed. Each published value is
 * passed to the optional listener. A startTime of 0 means no window is open.
 */
package com.zaldavo.priveria.video;

public class CounterFps {

	public interface UpdateListener {
		public void update(CounterFps counter);
	}

	private static final long BASE_TIME_STAMP = 1000;
	private long startTime = 0;
	private int fpsAmount = 0;
	private int fps = 0;
	private UpdateListener updateListener;

	public CounterFps(UpdateListener listener) {
		updateListener = listener;
	}

	public CounterFps() {
		this(null);
	}

	public void setUpdateListener(UpdateListener listener) {
		updateListener = listener;
	}

	public void countFpsAuto(long curTime) {
		if (startTime == 0) {
			startTime = curTime;
			fpsAmount = 0;
		} else {
			fpsAmount += 1;
			autoUpdateFps(curTime - startTime);
		}
	}

	private void autoUpdateFps(long during) {
		if (during > BASE_TIME_STAMP) {
			// startTime is reset to 0, so the next countFpsAuto call only opens a new window and
			// that frame is not counted.
			fps = (int) (fpsAmount * BASE_TIME_STAMP / during);
			startTime = 0;
			if (updateListener != null)
				updateListener.update(this);
		}
	}

	public void countFps() {
		fpsAmount += 1;
	}

	public void updateFps(long curTime) {
		if (startTime == 0) {
			startTime = curTime;
			fpsAmount = 0;
		} else if (curTime != startTime) {
			// Frames are scaled to a per-second figure: 30 frames over 1500 ms gives 30*1000/1500
			// = 20.
			fps = (int) (fpsAmount * 1000 / (curTime - startTime));
			startTime = curTime;
			fpsAmount = 0;
			if (updateListener != null)
				updateListener.update(this);
		}
	}

	public int getFps() {
		return fps;
	}

}
