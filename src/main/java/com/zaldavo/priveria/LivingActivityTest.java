/*
 * Runs a reduced streaming screen that holds only the streaming view inside the drag layout, with
 * no socket, overlays or server requests. Each resume opens the camera and acquires a
 * screen-bright wake lock, and each pause releases both. Status callbacks turn dragging on at
 * "started", turn it off at "stopped", and finish the activity at "released". Back while live
 * stops the stream directly; otherwise back sets the home-refresh flag and finishes.
 */
package com.zaldavo.priveria;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zaldavo.priveria.ui.DragLayout;
import com.zaldavo.priveria.ui.MessageLayoutTop;
import com.zaldavo.priveria.video.PriveRiaLivingUI;
import com.zaldavo.priveria.video.PriveRiaLivingUI_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/** 视频直播界面
 */
@EActivity(R.layout.activity_living)
public class LivingActivityTest extends RootActivity {

	private final static String CLASS_LABEL = LivingActivityTest.class
			.getSimpleName();


	private PowerManager.WakeLock mWakeLock;
	
	/**
	 * 斗播 播放支持定制ui
	 */
	private PriveRiaLivingUI priveRiaLivingUI;
	
	@ViewById
	DragLayout drag_layout;
	
	private boolean isDestoryed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initHandler();

		priveRiaLivingUI = PriveRiaLivingUI_.build(this, null);
		
		isDestoryed = false;
	}

	@AfterViews
	void initViews() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		drag_layout.getContentRoot().addView(priveRiaLivingUI,lp);
		
		priveRiaLivingUI.addLivingStatusListener(livingStatusListener);
		priveRiaLivingUI.setUpdateVideoInfoListener(updateFpsListener);
		
		drag_layout.enableDragged(false);
	}

	@Override
	protected void onResume() {
		
		super.onResume();

		try {
			// Only the camera open is guarded here, so updateInfo and the wake lock still run when
			// the camera fails.
			priveRiaLivingUI.openCamera();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_LONG).show();
		}
		
		priveRiaLivingUI.updateInfo(false);

		// Same lazy acquire as the main screen: onPause nulls the field, so each resume takes the
		// lock again.
		if (mWakeLock == null) {
			// lazy loading: first call, create wakeLock via PowerManager.
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					CLASS_LABEL);
			mWakeLock.acquire();
		}

	}
	
	@Override
	protected void onPause(){
		super.onPause();
		
		priveRiaLivingUI.releaseCamera();
		
		priveRiaLivingUI.updateInfo(true);
		
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		isDestoryed = true;
		
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}
	
	/**
	 * Back is always consumed. While live, the stream is stopped with no dialog, and the activity
	 * finishes when the "released" status arrives.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean process = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(priveRiaLivingUI.isLiving()){
				priveRiaLivingUI.stopLiving();
			} else{
				//  强制finish
				Home2Activity.needRefreshLiveingChannel = true;
				finish();
			}
		} else {
			process = super.onKeyDown(keyCode, event);
		}
		return process;
	}
	
	private PriveRiaLivingUI.LivingStatusListener livingStatusListener = new PriveRiaLivingUI.LivingStatusListener(){
		@Override
		public void onStatusChange(String extras, PriveRiaLivingUI.LivingStatus status) {
			switch (status) {
			case started:
				if(drag_layout != null){
					drag_layout.enableDragged(true);
				}
				break;
			case stopped:
				if(drag_layout != null){
					drag_layout.enableDragged(false);
				}
				break;
			// The activity finishes as soon as the stream reports that it has been released.
			case released:
				finish();
				break;
			}
		}
		
	};
	
	private MessageLayoutTop.UpdateVideoInfoListener updateFpsListener = new MessageLayoutTop.UpdateVideoInfoListener() {

		@Override
		public void onUpdateVideoInfo(String encodeSpeed, float fps, long startTime) {

			if (isDestoryed) {
				return;
			}

		}
	};
	
}
