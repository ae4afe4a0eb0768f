/*
 * Plays one live or recorded stream full screen, with a chat layer, a top info bar, a header with
 * a close control and a footer arranged around it inside a drag container. onCreate reads the
 * stream description from the launching intent and builds the child views. initAfterViews then
 * mounts those views into the injected drag_layout and wires their listeners. The lifecycle
 * callbacks start and stop the message socket, hold a screen-bright wake lock while resumed, and
 * pass resume, pause and destroy on to the footer. Player status events and filtered socket
 * messages decide when to show end dialogs or leave, and startPlayingActivity is the checked entry
 * point that launches the generated activity subclass.
 */
package com.zaldavo.priveria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.zaldavo.priveria.dialog.BaseDialog;
import com.zaldavo.priveria.dialog.CommonDiaDialog;
import com.zaldavo.priveria.dialog.DialogButtonListener;
import com.zaldavo.priveria.dialog.LivingEndDialog;
import com.zaldavo.priveria.ui.DragLayout;
import com.zaldavo.priveria.ui.MessageLayout;
import com.zaldavo.priveria.ui.MessageLayoutTop;
import com.zaldavo.priveria.ui.MessageLayoutTop_;
import com.zaldavo.priveria.ui.MessageLayout_;
import com.zaldavo.priveria.ui.VideoFooter;
import com.zaldavo.priveria.ui.VideoFooter_;
import com.zaldavo.priveria.ui.VideoLivingHeader;
import com.zaldavo.priveria.ui.VideoLivingHeader_;
import com.zaldavo.priveria.ui.VideoSharePage;
import com.zaldavo.priveria.ui.VideoSharePage_;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.LiveVideoInfo;
import com.zaldavo.priveria.utils.data.MessageData;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.zaldavo.priveria.video.PriveRiaVideoPlayer;
import com.zaldavo.priveria.video.PriveRiaVideoPlayer_;
import com.tool.utils.SYSTools;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_player)
public class PlayActivity extends RootActivity {

	@ViewById
		DragLayout drag_layout;
	/**
	 * Default stream address, kept only when the intent carries no LiveVideoInfo; otherwise
	 * onCreate replaces it.
	 */
	private String rtmp_url = "rtmp://203.0.113.1/live/helosbo";
	private PriveRiaVideoPlayer videoPlayer;
	private PowerManager.WakeLock mWakeLock;
	private VideoLivingHeader videoLivingHeader;
	private VideoFooter videoFooter;
	private MessageLayout messageLayout;
	private MessageLayoutTop messageLayoutTop;
	private VideoSharePage videoSharePage;
	/**
	 * Set in onDestroy so that late player callbacks stop refreshing the top bar once the activity
	 * is gone.
	 */
	private boolean isDestoryed = false;
	/**
	 * When true, the EXIT status opens the home screen before finishing; when false, EXIT only
	 * finishes.
	 */
	private boolean jumpHome=true;

	private LiveVideoInfo liveVideoInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Null when the intent carries no info object; the URL choice, the socket start and the
		// footer user id are all skipped in that case.
		liveVideoInfo = (LiveVideoInfo)BaseDT.readObjFromIntent(getIntent(), LiveVideoInfo.class);

		// These views are built here, before the layout is bound, so they already exist when
		// initAfterViews attaches them.
		videoPlayer = PriveRiaVideoPlayer_.build(this, null);
		videoLivingHeader = VideoLivingHeader_.build(this, null);
		videoFooter = VideoFooter_.build(this, null);
		messageLayout = MessageLayout_.build(this, null);
		messageLayoutTop = MessageLayoutTop_.build(this, null);
		videoLivingHeader.setCloseListener(playCloseListener);
		if (liveVideoInfo != null) {
			// A running broadcast plays live_low_uri and anything else plays playbackurl; for
			// example, isLiving() returning false selects playbackurl.
			rtmp_url = liveVideoInfo.isLiving() ? liveVideoInfo.live_low_uri : liveVideoInfo.playbackurl;
		}

		isDestoryed = false;

		// A missing extra defaults to true, so a launch that does not set it still returns to home
		// on exit.
		jumpHome = getIntent().getBooleanExtra("jumpHome", true);
	}
	@AfterInject
	void initAfterInject() {
		printf("AfterInject");
	}
	@AfterViews
	//本方法在EAcitvity所有控件初始化完成后执行
	void initAfterViews() {
		printf("AfterViews");

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// FrameLayout draws later children on top, so the message layer and then the top bar sit
		// over the video in that order.
		drag_layout.getContentRoot().addView(videoPlayer, lp);
		drag_layout.getContentRoot().addView(messageLayout, lp);
		drag_layout.getContentRoot().addView(messageLayoutTop, lp);

		drag_layout.getHeaderRoot().addView(videoLivingHeader, lp);
		drag_layout.getFooterRoot().addView(videoFooter, lp);

		drag_layout.setHeaderMovingListener(videoLivingHeader);

		videoPlayer.registerDragLayout(drag_layout);
		videoPlayer.setUpdateVideoInfoListener(updateVideoInfoListener);
		videoPlayer.setPlayingStatusListener(playingStatusListener);

		messageLayout.setMessageFilter(messageFilter);
		videoFooter.updateFooter(true, false, liveVideoInfo);
		if (liveVideoInfo != null) {
			videoFooter.setUserID(liveVideoInfo.user_id);
		}

		// Dragging is switched off, while the player still receives the container through
		// registerDragLayout above.
		drag_layout.enableDragged(false);
		videoPlayer.setVideoUrl(rtmp_url);
		videoPlayer.addRotationButton(messageLayoutTop.switch_cam_iv);
		messageLayoutTop.refreshUI(liveVideoInfo);
		// The speed readout is hidden because the update callback only refreshes the elapsed live
		// time.
		messageLayoutTop.speed_tv.setVisibility(View.GONE);
		setFollowListener();
		setShareListener();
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
		// The socket opens on each resume and closes in onPause, so messages arrive only while the
		// activity is in front.
		if (liveVideoInfo != null) {
			messageLayout.startSocketIO(liveVideoInfo.live_id);
		}
		// Restarts playback on every resume where it is not playing, including the first resume
		// after creation.
		if (!videoPlayer.isPlaying()) {
			videoPlayer.start_bt();
		}
		// A null lock means none is held; this guard gives one acquire per resume, which pairs
		// with the release and clear in onPause.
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
		messageLayout.stopSocketIO();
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
		// onPause normally has already released and cleared the lock, so this guarded release acts
		// only if it is still held.
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
		videoFooter.mapOnDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed so the default back handling does not finish the activity here; it
		// only releases playback, and this class finishes in the EXIT branch or through the home
		// menu item.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			videoPlayer.releasePlay();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private MessageLayoutTop.UpdateVideoInfoListener updateVideoInfoListener = new MessageLayoutTop.UpdateVideoInfoListener() {
		@Override
		public void onUpdateVideoInfo(final String speed, float fps, long startTime) {
			// The speed, fps and startTime arguments are ignored; the elapsed time comes from
			// liveVideoInfo.start_time instead.
			if (!isDestoryed && liveVideoInfo != null) {
				messageLayoutTop.refreshLivingTime(liveVideoInfo.start_time);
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
					// With jumpHome true, the static refresh flag on Home2Activity is set and home
					// is opened; in both cases the activity then finishes.
					if (jumpHome){
						Home2Activity.needRefreshLiveingChannel = true;
						startActivity(Home2Activity.getHomeIntent(getActivity()));
					}
			
					finish();
					break;
				// At the end of a recording, a dialog reports that playback has ended, with an
				// empty cancel label and an exit OK label whose click releases playback.
				case PLAYBACK_FINISH: {
					CommonDiaDialog diaDialog = new CommonDiaDialog(getActivity(), false);
					diaDialog.setDiaCon("当前视频播放已结束");
					diaDialog.setDiaTit("播放结束");
					diaDialog.setCancelLab("");
					diaDialog.setOkLab("退出");
					diaDialog.setOkListener(new DialogButtonListener() {
						@Override
						public boolean onClickListener(BaseDialog dialog, View view) {
							videoPlayer.releasePlay();
							return false;
						}
					});
					diaDialog.show();
				}
				break;
			}
		}
	};

	/**
	 * Returns true when a socket message was handled here and false when it was not consumed.
	 */
	private MessageLayout.MessageFilter messageFilter = new MessageLayout.MessageFilter() {
		@Override
		public boolean onFilter(MessageData messageData) {
			boolean eat = true;
			if (messageData.msg_type.equals("live_end")) {
				// live_end opens the end dialog, whose close button releases playback and
				// dismisses it, and whose follow button sends a follow request.
				new LivingEndDialog(getActivity(), liveVideoInfo).setCloseListener(new DialogButtonListener() {
					@Override
					public boolean onClickListener(BaseDialog dialog, View view) {
						videoPlayer.releasePlay();
						dialog.dismiss();
						return false;
					}
				}).setFollowListener(new DialogButtonListener() {
					@Override
					public boolean onClickListener(BaseDialog dialog, View view) {
						// A follow is requested only while not yet following; on success the flag
						// is set, and both the top bar and the dialog refresh from the updated
						// object.
						if (!liveVideoInfo.is_follow) {
							HashMap<String, String> requestMap = APIManager.getUserIdMap(liveVideoInfo.user_id, UserInfo.getUserToken(getActivity()));
							PageLoader pageLoader = new PageLoader(getActivity(), APIType.Follow, requestMap, BaseDT.class, new PageLoader.PageLoadListener() {
								@Override
								public void networkCallback(int responseCode, BaseDT resultDatas) {
									if (PageLoader.checkComError(responseCode, resultDatas, getActivity())) {
										liveVideoInfo.is_follow = true;
										messageLayoutTop.refreshUI(liveVideoInfo);
										((LivingEndDialog)dialog).refreshLiveVideoInfo(liveVideoInfo);
									}
								}
							});
							pageLoader.startLoad();
						}
						return false;
					}
				}).show();
			} else if (messageData.msg_type.equals("kick_user")) {
				// A kicked viewer loses playback and sees a notice saying they were removed from
				// the room.
				videoPlayer.releasePlay();
				SYSTools.showInfoBox("你被踢出了房间！", getActivity());
			} else {
				// Any other message type is reported as not consumed.
				eat = false;
			}
			return eat;
		}
	};

	private void setFollowListener(){
		messageLayoutTop.user_img_iv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Sends the same follow request as the live_end dialog, started by tapping the
				// host avatar; nothing is sent once is_follow is true.
				if (!liveVideoInfo.is_follow) {
					HashMap<String, String> requestMap = APIManager.getUserIdMap(liveVideoInfo.user_id, UserInfo.getUserToken(getActivity()));
					PageLoader pageLoader = new PageLoader(getActivity(), APIType.Follow, requestMap , BaseDT.class, new PageLoader.PageLoadListener() {
						@Override
						public void networkCallback(int responseCode, BaseDT resultDatas) {
							if (PageLoader.checkComError(responseCode, resultDatas, getActivity())) {
								liveVideoInfo.is_follow = true;
								messageLayoutTop.refreshUI(liveVideoInfo);
							}
						}
					});
					pageLoader.startLoad();
				}
			}
		});
	}

	private void setShareListener(){
		messageLayoutTop.share_iv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Built on the first tap and again after each close, because the close callback
				// drops the reference.
				if (videoSharePage == null) {
					videoSharePage = VideoSharePage_.build(getActivity(), null);
				}
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				// Added last to the content root, so it covers the video and both message layers.
				drag_layout.getContentRoot().addView(videoSharePage, lp);

				videoSharePage.initData(liveVideoInfo.hls_uri, liveVideoInfo.weibo_hls_uri,
						liveVideoInfo.username, liveVideoInfo.location, liveVideoInfo.title, liveVideoInfo.headimg);

				videoSharePage.setCloseListener(new VideoSharePage.SharePageCloseListener() {
					@Override
					public void doClosePage() {
						// Removes the page and nulls it so the next share tap builds a fresh one.
						if (videoSharePage != null) {
							drag_layout.getContentRoot().removeView(videoSharePage);
							videoSharePage = null;
						}
					}
				});
			}
		});
	}

	/**
	 * Returns whether the activity was started. For example, isAllow() true, isLiving() false and
	 * canPlayBack() true start it and return true, while isAllow() false shows a not-permitted
	 * notice and returns false.
	 */
	public static boolean startPlayingActivity(Context context, LiveVideoInfo liveVideoInfo, boolean jumpHome) {
		boolean isStarted = false;
		if (liveVideoInfo.isAllow()) {
			if (liveVideoInfo.isLiving() || liveVideoInfo.canPlayBack()) {
				// Targets the generated PlayActivity_ and passes jumpHome and the info object as
				// the extras that onCreate reads back.
				Intent intent = new Intent(context, PlayActivity_.class);
				intent.putExtra("jumpHome", jumpHome);
				BaseDT.addToIntentExtr(intent, liveVideoInfo);
				context.startActivity(intent);
				isStarted = true;
			} else {
				// Reached when viewing is allowed but the stream is neither live nor replayable; a
				// notice says the broadcast has ended.
				SYSTools.showInfoBox("该直播已结束，客官下次早点儿来哦！", context);
			}
		} else {
			SYSTools.showInfoBox("您不被许可观看该直播", context);
		}
		return isStarted;
	}
}
