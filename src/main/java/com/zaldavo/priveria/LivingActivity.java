/*
 * Runs the broadcaster's live-stream screen. onCreate reads the session record (createLiveDT) from
 * the intent and builds the streaming view, creation panel, header, footer and two message
 * overlays, and initViews stacks them into the drag layout's content, header and footer roots.
 * While the activity is resumed it holds the camera, a screen-bright wake lock and, once live, the
 * message socket; onPause releases all three. Status callbacks from the streaming view show the
 * overlays and start the socket on "started", and on "released" they notify viewers and send the
 * stop request, whose callback finishes the activity. The back key and the header's close button
 * fetch the current status and show a stop dialog; that dialog can change canPlayback, which the
 * stop request then sends.
 */
package com.zaldavo.priveria;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zaldavo.priveria.dialog.BaseDialog;
import com.zaldavo.priveria.dialog.DialogButtonListener;
import com.zaldavo.priveria.dialog.LivingStopDialog;
import com.zaldavo.priveria.ui.DragLayout;
import com.zaldavo.priveria.ui.MessageLayout;
import com.zaldavo.priveria.ui.MessageLayoutTop;
import com.zaldavo.priveria.ui.MessageLayoutTop_;
import com.zaldavo.priveria.ui.MessageLayout_;
import com.zaldavo.priveria.ui.VideoFooter;
import com.zaldavo.priveria.ui.VideoFooter_;
import com.zaldavo.priveria.ui.VideoLivingCreate;
import com.zaldavo.priveria.ui.VideoLivingCreate_;
import com.zaldavo.priveria.ui.VideoLivingHeader;
import com.zaldavo.priveria.ui.VideoLivingHeader_;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.CreateLiveDT;
import com.zaldavo.priveria.utils.data.LiveVideoStatus;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.zaldavo.priveria.video.PriveRiaLivingUI;
import com.zaldavo.priveria.video.PriveRiaLivingUI_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 视频直播界面
 */
@EActivity(R.layout.activity_living)
public class LivingActivity extends RootActivity {

	/**
	 * Tag passed to the wake lock.
	 */
	private final static String CLASS_LABEL = LivingActivity.class
			.getSimpleName();

	/**
	 * Held only from onResume to onPause and null otherwise, so onPause and onDestroy release it
	 * at most once.
	 */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * 斗播 播放支持定制ui
	 */
	private PriveRiaLivingUI priveRiaLivingUI;

	@ViewById
	DragLayout drag_layout;

	private VideoLivingCreate videoLivingCreate;
	private VideoLivingHeader videoLivingHeader;
	private MessageLayout messageLayout;
	private MessageLayoutTop messageLayoutTop;

	/**
	 * 视频创建信息
	 */
	private CreateLiveDT createLiveDT;

	private VideoFooter videoFooter;

	/**
	 * Set in onDestroy; updateFpsListener checks it and skips view updates after teardown.
	 */
	private boolean isDestoryed = false;

	/**
	 * Playback flag sent by stopLivingVideo. It starts at 1, becomes 2 only through the stop
	 * dialog's checkbox, and is never reset.
	 */
	private int canPlayback = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initHandler();

		// The activity needs an intent carrying this record, because live_id and create_time are
		// read from it later without null checks.
		createLiveDT = (CreateLiveDT) BaseDT.readObjFromIntent(getIntent(),
				CreateLiveDT.class);

		priveRiaLivingUI = PriveRiaLivingUI_.build(this, null);

		videoLivingCreate = VideoLivingCreate_.build(this, null);

		videoLivingCreate.registerLivingUI(priveRiaLivingUI);

		videoLivingHeader = VideoLivingHeader_.build(this, null);

		videoLivingHeader.setCloseListener(liveCloseListener);

		videoFooter = VideoFooter_.build(this, null);

		messageLayout = MessageLayout_.build(this, null);

		messageLayoutTop = MessageLayoutTop_.build(this, null);

		messageLayoutTop.share_iv.setVisibility(View.GONE);

		isDestoryed = false;
	}

	@AfterViews
	void initViews() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Views added later draw above earlier ones, so the order is: video at the bottom, then
		// the message overlays, then the creation panel on top.
		drag_layout.getContentRoot().addView(priveRiaLivingUI, lp);
		drag_layout.getContentRoot().addView(messageLayout, lp);
		drag_layout.getContentRoot().addView(messageLayoutTop, lp);
		drag_layout.getContentRoot().addView(videoLivingCreate, lp);
		drag_layout.getHeaderRoot().addView(videoLivingHeader, lp);
		// Lets the header react to its own drag movement.
		drag_layout.setHeaderMovingListener(videoLivingHeader);

		drag_layout.getFooterRoot().addView(videoFooter, lp);

		priveRiaLivingUI.addLivingStatusListener(livingStatusListener);
		priveRiaLivingUI.setUpdateVideoInfoListener(updateFpsListener);

		// Dragging stays off until the stream starts; livingStatusListener turns it on at
		// "started" and off again at "released".
		drag_layout.enableDragged(false);

		initCancelLiving();

		priveRiaLivingUI.start_bt.setVisibility(View.GONE);

		videoLivingCreate.updateCreateLiveDT(createLiveDT);
		messageLayoutTop.refreshUI(createLiveDT);

		setSwitchCameraListener();

		// Requests a one-shot location fix at launch and feeds it to the creation panel. The
		// return value is ignored, so if no provider is enabled nothing happens.
		getLocation(this, videoLivingCreate);
		
		messageLayout.setLivingActivityMode();
		// Both overlays stay hidden until the "started" status shows them.
		messageLayout.setVisibility(View.INVISIBLE);
		messageLayoutTop.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		// A single try covers every step. An exception at any point skips the remaining steps,
		// including opening the camera, and shows the camera-failure toast.
		try {

			// Reconnects the socket only when already live, for example when coming back from the
			// background. Before the stream starts, the "started" case opens the socket instead.
			if (priveRiaLivingUI.isLiving()) {
				messageLayout.startSocketIO(createLiveDT.live_id);
			}

			super.onResume();

			// The null check prevents a double acquire. Because onPause nulls the field, each
			// resume acquires the lock afresh.
			if (mWakeLock == null) {
				// lazy loading: first call, create wakeLock via PowerManager.
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
						CLASS_LABEL);
				mWakeLock.acquire();
			}
			videoFooter.mapOnResume();

			// The camera must be reopened on every resume because onPause releases it.
			priveRiaLivingUI.openCamera();

			priveRiaLivingUI.updateInfo(false);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		messageLayout.stopSocketIO();

		priveRiaLivingUI.releaseCamera();

		priveRiaLivingUI.updateInfo(true);

		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}

		videoFooter.mapOnPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		isDestoryed = true;

		priveRiaLivingUI.stopLiving();

		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}

		videoFooter.mapOnDestroy();

		// lm is set only after getLocation has run. Every listener registered through track is
		// removed here, including ones that already removed themselves after their first fix.
		if (lm != null) {
			for (LocationListener listener : locationListeners) {
				lm.removeUpdates(listener);
			}
		}
		locationListeners.clear();

	}

	/**
	 * Back while live asks for confirmation through the status dialog; otherwise the stop request
	 * is sent directly and its callback finishes the activity. Returning true keeps the default
	 * back handling from running.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean process;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (priveRiaLivingUI.isLiving()) {
				showStopLiving();
			} else {
				stopLivingVideo();
			}
			process = true;
		} else {
			process = super.onKeyUp(keyCode, event);
		}
		return process;
	}

	private VideoLivingHeader.CloseListener liveCloseListener = new VideoLivingHeader.CloseListener() {
		@Override
		public void callClose() {
			drag_layout.enableDragged(true);

			showStopLiving();
		}
	};

	/**
	 * Cancelling on the creation panel sends the stop request, which ends the activity even though
	 * no stream was started.
	 */
	private void initCancelLiving() {
		videoLivingCreate.getCancelTV().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stopLivingVideo();
					}
				});

	}

	private PriveRiaLivingUI.LivingStatusListener livingStatusListener = new PriveRiaLivingUI.LivingStatusListener() {
		@Override
		public void onStatusChange(String extras,
				PriveRiaLivingUI.LivingStatus status) {
			switch (status) {
			case started:
				if (drag_layout != null) {
					drag_layout.enableDragged(true);
				}

				messageLayout.setVisibility(View.VISIBLE);
				messageLayoutTop.setVisibility(View.VISIBLE);

				// Updates the footer with the share-location setting chosen on the creation panel.
				videoFooter.updateFooter(false,
						videoLivingCreate.shareLocationOn(), null);

				// A second one-shot fix is uploaded through doUpdateLocation, but only when
				// location sharing was switched on.
				if (videoLivingCreate.shareLocationOn()) {
					getLocation(getActivity(), uploadLocationListener);
				}

				messageLayout.startSocketIO(createLiveDT.live_id);

				messageLayoutTop.refreshUI(createLiveDT);

				break;
			case stopped:
				messageLayout.setVisibility(View.INVISIBLE);
				messageLayoutTop.setVisibility(View.INVISIBLE);
				break;
			// Tells viewers the stream has ended, closes the socket, then sends the stop request,
			// whose callback finishes the activity.
			case released:
				if (drag_layout != null) {
					drag_layout.enableDragged(false);
				}
				
				messageLayout.sendMes("live_end", "停止了直播");

				messageLayout.stopSocketIO();

				stopLivingVideo();
				
				break;
			}
		}

	};

	/**
	 * Shows the encode speed and the elapsed live time; the fps value is not used.
	 */
	private MessageLayoutTop.UpdateVideoInfoListener updateFpsListener = new MessageLayoutTop.UpdateVideoInfoListener() {
		@Override
		public void onUpdateVideoInfo(String encodeSpeed, float fps,
				long startTime) {
			if (isDestoryed) {
				return;
			}

			messageLayoutTop.updateSpeed(encodeSpeed);

			messageLayoutTop.refreshLivingTime(startTime);
		}
	};

	private void setSwitchCameraListener() {
		messageLayoutTop.switch_cam_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				priveRiaLivingUI.refreshVideoEncoder(true);
			}
		});
	}

	/**
	 * Loads the current live status using the user token, with the URL keyed by live_id. If
	 * checkComError reports a problem the method returns with no dialog. Otherwise the dialog
	 * shows the status together with the session's create_time. Its stop button may set
	 * canPlayback and then stops the stream; its resume button only closes the dialog.
	 */
	private void showStopLiving() {
		HashMap<String, String> requestMap = APIManager
				.getUserTokenMap(UserInfo.getUserToken(getActivity()));

		final PageLoader pageLoader = new PageLoader(getActivity(),
				APIType.CurLivingStatus, requestMap, LiveVideoStatus.class,
				new PageLoader.PageLoadListener() {

					@Override
					public void networkCallback(int error, final BaseDT result) {

						if (!PageLoader.checkComError(error, result, getActivity())) {
							return;
						}

						final LivingStopDialog livingStopDialog = new LivingStopDialog(
								getActivity(), (LiveVideoStatus) result,
								createLiveDT.create_time);

						livingStopDialog
								.setStopLivingListener(new DialogButtonListener() {
									@Override
									public boolean onClickListener(
											BaseDialog dialog, View v) {

										// Both conditions are required: for example, if the status
										// forbids changing playback, a ticked checkbox still
										// leaves canPlayback at 1.
										if (((LiveVideoStatus) result)
												.canModifyPlayback()
												&& livingStopDialog
														.isCheckPlayback()) {
											canPlayback = 2;
										}

										livingStopDialog.dismiss();
										priveRiaLivingUI.stopLiving();
										return false;
									}
								});

						livingStopDialog
								.setResumeLivingListener(new DialogButtonListener() {
									@Override
									public boolean onClickListener(
											BaseDialog dialog, View v) {
										livingStopDialog.dismiss();
										return false;
									}
								});

						livingStopDialog.show();

					}
				});

		// The live id must be inserted into the request URL before startLoad.
		pageLoader.formatUrlsKey(createLiveDT.live_id);
		pageLoader.startLoad();

	}

	/**
	 * Sends live_id, canPlayback and the user token. The callback runs checkComError and then, on
	 * success or error alike, sets Home2Activity.needRefreshLiveingChannel and finishes.
	 */
	private void stopLivingVideo() {

		HashMap<String, String> requestMap = APIManager.getStopLivingMap(
				createLiveDT.live_id, canPlayback,
				UserInfo.getUserToken(getActivity()));

		final PageLoader pageLoader = new PageLoader(getActivity(),
				APIType.StopLiving, requestMap, BaseDT.class,
				new PageLoader.PageLoadListener() {

					@Override
					public void networkCallback(int error, BaseDT result) {

						if (!PageLoader.checkComError(error, result, getActivity())) {
						}

						// 强制finish
						Home2Activity.needRefreshLiveingChannel = true;

						finish();
					}
				});

		pageLoader.startLoad();

	}

	/**
	 * Forwards the live-time location fix to the creation panel for upload.
	 */
	private LocationUpdateListener uploadLocationListener = new LocationUpdateListener() {

		@Override
		public void updateLocation(Location location) {

			videoLivingCreate.doUpdateLocation(location);

		}
	};

	public static interface LocationUpdateListener {
		void updateLocation(Location location);
	}

	private LocationManager lm = null;

	/**
	 * Records every listener registered in getLocation so that onDestroy can remove them all.
	 */
	private final List<LocationListener> locationListeners = new ArrayList<LocationListener>();

	private LocationListener track(LocationListener listener) {
		locationListeners.add(listener);
		return listener;
	}

	/**
	 * Returns false without registering anything when neither GPS nor network is enabled; an
	 * exception from isProviderEnabled counts as disabled. The context is used only on the first
	 * call, to obtain lm. Otherwise it registers one listener for each enabled provider with no
	 * time or distance threshold. Each listener removes itself after its first fix, so one call
	 * gives at most two callbacks, one per provider.
	 */
	public boolean getLocation(Context context,
			final LocationUpdateListener locationUpdateListener) {

		boolean gps_enabled = false;
		boolean network_enabled = false;

		if (lm == null) {
			lm = ((LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE));
		}

		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		if (!gps_enabled && !network_enabled) {
			return false;
		} else {
			if (gps_enabled) {
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
						track(new LocationListener() {
							@Override
							public void onLocationChanged(Location location) {
								if (locationUpdateListener != null)
									locationUpdateListener
											.updateLocation(location);

								videoFooter.updateMapViewLocation(location);

								// Unregistering on the first fix makes this request one-shot.
								lm.removeUpdates(this);
							}

							@Override
							public void onProviderDisabled(String provider) {
							}

							@Override
							public void onProviderEnabled(String provider) {
							}

							@Override
							public void onStatusChanged(String provider,
									int status, Bundle extras) {
							}
						}));
			}
			if (network_enabled) {
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,
						0, track(new LocationListener() {
							@Override
							public void onLocationChanged(Location location) {
								if (locationUpdateListener != null)
									locationUpdateListener
											.updateLocation(location);

								videoFooter.updateMapViewLocation(location);

								lm.removeUpdates(this);
							}

							@Override
							public void onProviderDisabled(String provider) {
							}

							@Override
							public void onProviderEnabled(String provider) {
							}

							@Override
							public void onStatusChanged(String provider,
									int status, Bundle extras) {
							}
						}));
			}
			return true;
		}
	}

}
