/*
 * Reduced player screen that plays the fixed default stream address, with no intent data, chat
 * layers, top bar or sharing. The player, header and footer are built in onCreate and mounted in
 * initAfterViews. The wake lock is held from resume to pause, and both the back key and the header
 * close control release playback. On the EXIT status it always sets Home2Activity's refresh flag,
 * opens home and finishes.
 */
package com.zaldavo.priveria;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.zaldavo.priveria.ui.DragLayout;
import com.zaldavo.priveria.ui.MessageLayoutTop;
import com.zaldavo.priveria.ui.VideoFooter;
import com.zaldavo.priveria.ui.VideoFooter_;
import com.zaldavo.priveria.ui.VideoLivingHeader;
import com.zaldavo.priveria.ui.VideoLivingHeader_;
import com.zaldavo.priveria.video.PriveRiaVideoPlayer;
import com.zaldavo.priveria.video.PriveRiaVideoPlayer_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_player)
public class PlayActivityTest extends RootActivity {

	@ViewById
		DragLayout drag_layout;
	/**
	 * Never replaced, so every launch plays this address.
	 */
	private String rtmp_url = "rtmp://203.0.113.2/live/helosbo";
	private PriveRiaVideoPlayer videoPlayer;
	private PowerManager.WakeLock mWakeLock;
	private VideoLivingHeader videoLivingHeader;
	private VideoFooter videoFooter;
	private boolean isDestoryed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built before the layout is bound so initAfterViews can mount them into drag_layout.
		videoPlayer = PriveRiaVideoPlayer_.build(this, null);
		videoLivingHeader = VideoLivingHeader_.build(this, null);
		videoFooter = VideoFooter_.build(this, null);
		videoLivingHeader.setCloseListener(playCloseListener);

		isDestoryed = false;
	}
	@AfterInject
	void initAfterInject() {
		printf("AfterInject");
	}
	@AfterViews
	//本方法在EAcitvity所有控件初始化完成后执行
	void initAfterViews() {
		printf("AfterViews");

		// FrameLayout parameters that fill the parent, reused for the player, header and footer.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		drag_layout.getContentRoot().addView(videoPlayer, lp);

		drag_layout.getHeaderRoot().addView(videoLivingHeader, lp);
		drag_layout.getFooterRoot().addView(videoFooter, lp);

		drag_layout.setHeaderMovingListener(videoLivingHeader);

		videoPlayer.registerDragLayout(drag_layout);
		videoPlayer.setUpdateVideoInfoListener(updateVideoInfoListener);
		videoPlayer.setPlayingStatusListener(playingStatusListener);

		drag_layout.enableDragged(false);
		videoPlayer.setVideoUrl(rtmp_url);
		// The player's start_bt view is made visible; unlike the full screen, onResume here never
		// starts playback itself.
		videoPlayer.start_bt.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Acquired once per resume while null, then released and cleared in onPause, so the screen
		// stays bright only while the activity is in front.
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getSimpleName());
			mWakeLock.acquire();
		}
		videoFooter.mapOnResume();
	}
	@Override
	protected void onPause(){
		super.onPause();
		// Clearing the field lets the next onResume acquire a new lock.
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		videoFooter.mapOnPause();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		isDestoryed = true;
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		videoFooter.mapOnDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so it does not finish the activity directly; finishing happens in the
		// EXIT branch or through the home menu item.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			videoPlayer.releasePlay();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private MessageLayoutTop.UpdateVideoInfoListener updateVideoInfoListener = new MessageLayoutTop.UpdateVideoInfoListener() {
		@Override
		public void onUpdateVideoInfo(final String speed, float fps, long startTime) {
			if (!isDestoryed) {
			}
		}
	};

	private VideoLivingHeader.CloseListener playCloseListener = new VideoLivingHeader.CloseListener() {
		@Override
		public void callClose() {
			videoPlayer.releasePlay();
		}
	};


	private PriveRiaVideoPlayer.PlayingStatusListener playingStatusListener = new PriveRiaVideoPlayer.PlayingStatusListener() {
		@Override
		public void onStatusChange(String errorCode, PriveRiaVideoPlayer.PlayingStatus playingStatus) {
			printf("playingStatusListener onStatusChange" + errorCode);
			switch (playingStatus) {
				case EXIT:
					// There is no jumpHome choice here, so every EXIT returns to home with the
					// refresh flag set.
					Home2Activity.needRefreshLiveingChannel = true;
					startActivity(Home2Activity.getHomeIntent(getActivity()));
					finish();
					break;
			}
		}
	};

}
