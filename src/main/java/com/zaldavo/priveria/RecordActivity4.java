/*
 * Streams camera preview frames to a live endpoint from a full-screen capture screen. onCreate
 * loads the shared living parameters and their preview sizes. onResume opens a camera, registers
 * the surface callback that starts preview once the surface exists, starts a roughly
 * once-per-second status refresh and holds a bright-screen wake lock, and onPause undoes all
 * three. The start button builds a PriveriaRecorder4 and routes the camera's preview callback to
 * it; stopping detaches that callback before dropping the recorder. The camera, recorder,
 * recording flag and previewTag are shared by the lifecycle methods, the button handler and the
 * surface callback.
 */
package com.zaldavo.priveria;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import com.zaldavo.priveria.video.CounterLivingManager;
import com.zaldavo.priveria.video.PriveRiaLivingParameters4;
import com.zaldavo.priveria.video.PriveriaRecorder4;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_recroding)
public class RecordActivity4 extends RootActivity {

	@ViewById
	SurfaceView record_sfv;
	@ViewById
	Button start_bt;
	
	/**
	 * Tracks whether a recorder is running; the button toggles on it and stopRecording only stops
	 * a recorder while it is true.
	 */
	boolean recording = false;
	@ViewById
	TextView fps_tv;
	// components
	private Camera mCamera;

	// parameters

	public PriveRiaLivingParameters4 livingParameters;
	/**
	 * Built fresh by initRecorder on every start and set to null on stop, so openCamera only
	 * reattaches a preview callback when a session is still live across a pause and resume.
	 */
	private PriveriaRecorder4 recorder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Preview sizes must be initialised here, before onResume reaches openCamera and the
		// surface callback reads the preview width and height.
		livingParameters = PriveRiaLivingParameters4.getPriveRiaLivingParameters(this);
		livingParameters.initCoPreviewSizes(this);
		initHandler();
	}

	@AfterViews
	void initViews() {

	}
	/**
	 * Handed to each recorder in initRecorder, so the status text shows the counters that the
	 * running recorder updates.
	 */
	private CounterLivingManager counterManager = new CounterLivingManager();
	/**
	 * Re-arms itself through updateInfo(false), so once started it refreshes fps_tv about every
	 * second until updateInfo(true) is called.
	 */
	private Runnable updateInfoRunnable = new Runnable() {

		@Override
		public void run() {

			String statusInfo = counterManager.getCounterString();
			if (fps_tv != null) {
				fps_tv.setText(statusInfo);
			}

			updateInfo(false);

		}

	};

    public void updateInfo(boolean stop) {
    	// Removing first keeps at most one pending copy on the handler, so the calls from onResume
    	// and from the runnable itself do not stack up refreshes; stop only removes.
    	removeRunnable(updateInfoRunnable);
		if (stop) {

		} else {
			postRunnable(updateInfoRunnable, 1000);
		}

	}
	@Override
	protected void onResume() {
		super.onResume();

		openCamera();
		updateInfo(false);
		// The null check stops a second resume from acquiring another lock; onPause releases and
		// clears it, so the next resume takes a new one.
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getSimpleName());
			mWakeLock.acquire();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		releaseCamera();
		updateInfo(true);
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopRecording does nothing unless a recorder is running, and the wake-lock release is
		// null-guarded, so after onPause has cleared the lock this part is skipped.
		stopRecording();
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	private void openCamera() {
		try {

			// getCameraInstance returns null when there is no camera or opening fails; mCamera
			// then stays null, and surfaceCreated and startRecording check for that before using
			// it.
			mCamera = getCameraInstance(mCameraType, livingParameters);
			if (recorder != null) {
				mCamera.setPreviewCallback(recorder.getPreviewCallback());
			}
			// Preview is not started here; it starts in surfaceCreated, which reads mCamera at the
			// moment the surface is made.
			record_sfv.getHolder().addCallback(holderCallback);
			livingParameters.initCameraParameters(mCamera);
			printfCameraInfo(mCamera);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}
	
	private PowerManager.WakeLock mWakeLock;

	private int mCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;

	/**
	 * Opens the first camera whose facing matches cameraType and records its id and info in
	 * livingParams. Example: with id 0 facing front and id 1 facing back, a back request opens id
	 * 1. With no match it falls back to id 0. It returns null when there are no cameras or when an
	 * open throws.
	 */
	private Camera getCameraInstance(final int cameraType, PriveRiaLivingParameters4 livingParams) {
		Camera camera = null;
		int deviceCount = 0;
		deviceCount = Camera.getNumberOfCameras();
		if (deviceCount > 0) {
			try {
				Camera.CameraInfo info = new Camera.CameraInfo();
				for (int id = 0; id < deviceCount; id++) {
					Camera.getCameraInfo(id, info);
					printf("getCameraInstance == id=" + id + " info=" + info.facing + "*" + info.orientation);
					if (info.facing == cameraType) {
						// 可以通过cameraId打开摄像机
						camera = Camera.open(id);
						if (livingParams != null) {
							livingParams.cameraId = id;
							livingParams.cameraInfo = info;
						}
						break;
					}

				}
				// The shared info object still holds the last camera checked, so it is fetched
				// again for id 0 before being stored.
				if (camera == null) {
					// 打开默认的摄像机
					camera = Camera.open(0);
					if (livingParams != null) {
						livingParams.cameraId = 0;
						Camera.getCameraInfo(0, info);
						livingParams.cameraInfo = info;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return camera;
	}

	/**
	 * True only between a successful startPreview in surfaceCreated and releaseCamera, so
	 * stopPreview is only called on a camera that started previewing.
	 */
	private boolean previewTag = false;

	private void releaseCamera() {
		if (mCamera != null) {
			if (previewTag == true) {
				mCamera.stopPreview();
				previewTag = false;
			}
			// Clearing the callback before release means no recorder callback stays attached to
			// the released camera.
			mCamera.setPreviewCallback(null);
			mCamera.release(); // android摄像头需要释放
			mCamera = null;

		}
	}

	@Click
	void start_bt() {
		if (!recording) {
			startRecording();
			// startRecording returns without setting recording when there is no camera, so in that
			// case the label stays Start.
			start_bt.setText(recording ? "Stop" : "Start");
		} else {
			stopRecording();
			start_bt.setText("Start");
		}

	}

	private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// 当surfaceview的视图发生改变时，会自动执行该方法
			printf("surfaceChanged() ==" + holder.getSurface());

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// 当surfaceview创建实会自动执行该方法
			// 此时应该把holder交给camera，由它管理数据
			printf("surfaceCreated() ==" + holder.getSurface());
			if (mCamera == null)
				return;

			try {
				mCamera.setPreviewDisplay(record_sfv.getHolder());
				Camera.Parameters parameters = mCamera.getParameters();
				
				// Frame rate and size come from the same livingParameters object that the recorder
				// is constructed with.
				parameters.setPreviewFrameRate(livingParameters.frameRate);
				parameters.setPreviewSize(livingParameters.getPreviewWidth(), livingParameters.getPreviewHeight());
				mCamera.setParameters(parameters);
				mCamera.startPreview();
				previewTag = true;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}
	};

	/**
	 * Logs the camera's supported formats, fps ranges, sizes and modes. The list helpers return
	 * just the tag when a list is null.
	 */
	private void printfCameraInfo(Camera mCamera) {
		Camera.Parameters p = mCamera.getParameters();

		printf(getListIntString("openCamera() == getSupportedPreviewFormats ", p.getSupportedPreviewFormats()));
		printf(getListIntArrayString("openCamera() == getSupportedPreviewFpsRange ", p.getSupportedPreviewFpsRange()));
		printf(getListSizeString("openCamera() == getSupportedPreviewSizes ", p.getSupportedPreviewSizes()));
		printf(getListSizeString("openCamera() == getSupportedVideoSizes ", p.getSupportedVideoSizes()));
		printf(getSizeString("openCamera() == getPreferredPreviewSizeForVideo ", p.getPreferredPreviewSizeForVideo()));
		printf(getListStrString("openCamera() == getSupportedFocusModes ", p.getSupportedFocusModes()));
		printf("openCamera() == getFocusMode " + p.getFocusMode());
		printf(getListStrString("openCamera() == getSupportedSceneModes ", p.getSupportedSceneModes()));
		printf(getListStrString("openCamera() == getSupportedFlashModes ", p.getSupportedFlashModes()));
	}
	
	/**
	 * Makes a new recorder for each start, sharing livingParameters and counterManager. The codec
	 * is logged before and after setVideoCodec, so the change shows in the log.
	 */
	private void initRecorder() {

		String ffmpeg_url = "rtmp://203.0.113.20/live/helosbo";
		printf("initRecorder() == set ffmpeg_url: " + ffmpeg_url);
		recorder = new PriveriaRecorder4(ffmpeg_url, livingParameters, counterManager);

		recorder.setFormat("flv");
		printf("initRecorder() ==  recorder.getVideoCodec():" + recorder.getVideoCodec() + " recorder.getVideoCodecName():" + recorder.getVideoCodecName());
		// H.264
		recorder.setVideoCodec(28);
		recorder.setVideoQuality(30.0);
		recorder.setGopSize(10);
		printf("initRecorder() ==  recorder.getVideoCodec():" + recorder.getVideoCodec() + " recorder.getVideoCodecName():" + recorder.getVideoCodecName());
		printf("initRecorder() ==  recorder initialize success");

	}

	public void startRecording() {
		if (mCamera == null)
			return;
		initRecorder();
		// Replaces any earlier preview callback, so every preview frame goes to this session's
		// recorder.
		mCamera.setPreviewCallback(recorder.getPreviewCallback());
		try {

			// Set before start so that, if start throws, the stopRecording call in the catch still
			// stops and releases the half-started recorder; with the flag false it would skip it.
			recording = true;

			recorder.start();

			printf("startRecording() ==  recorder" + recorder.getFrameNumber() + "*" + recorder.getGopSize() + "*" + recorder.getVideoQuality());

		} catch (Exception e) {
			e.printStackTrace();
			stopRecording();
		}
	}

	public void stopRecording() {
		printf("stopPlay() == called");
		// Requiring both recorder and recording means repeated calls from the button, onDestroy
		// and the start-failure path stop and release at most once.
		if (recorder != null && recording) {
			recording = false;
			printf("stopPlay() == recorder.stop();");
			try {
				recorder.stop();
				recorder.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when stop or release threw, so the next start always builds a new
			// recorder.
			recorder = null;
			if (mCamera != null)
				mCamera.setPreviewCallback(null);
		}
		printf("stopPlay() == Finish stopPlay");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly without going through the superclass, and onPause and
		// onDestroy then release the camera and recorder.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Appends WIDTHxHEIGHT to the tag, for example a tag followed by 1280x720.
	 */
	public static String getSizeString(String tag, Camera.Size str) {
		StringBuffer sb = new StringBuffer(tag);
		sb.append(str.width + "x" + str.height);
		return sb.toString();
	}

	/**
	 * Every element gets the separator, including the last: sizes 640x480 and 1280x720 give the
	 * tag followed by "640x480 * 1280x720 * ".
	 */
	public static String getListSizeString(String tag, List<Camera.Size> str) {
		StringBuffer sb = new StringBuffer(tag);
		if (str != null) {
			for (Camera.Size s : str) {
				sb.append(s.width + "x" + s.height).append(" * ");
			}
		}

		return sb.toString();
	}

	public static String getListIntString(String tag, List<Integer> str) {
		StringBuffer sb = new StringBuffer(tag);
		if (str != null) {
			for (Integer s : str) {
				sb.append(s.toString()).append("*");
			}
		}

		return sb.toString();
	}

	/**
	 * Flattens every range into one sequence: ranges {15000,30000} and {30000,30000} give the tag
	 * followed by "15000*30000*30000*30000*".
	 */
	public static String getListIntArrayString(String tag, List<int[]> str) {
		StringBuffer sb = new StringBuffer(tag);
		if (str != null) {
			for (int[] s : str) {
				for (int i = 0; i < s.length; i++) {
					sb.append(String.valueOf(s[i])).append("*");
				}
			}
		}

		return sb.toString();
	}

	public static String getListStrString(String tag, List<String> str) {
		StringBuffer sb = new StringBuffer(tag);
		if (str != null) {
			for (String s : str) {
				sb.append(s).append(" * ");
			}
		}

		return sb.toString();
	}
}
