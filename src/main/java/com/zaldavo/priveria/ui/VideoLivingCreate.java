/*
 * Drives the overlay shown before a broadcast, where the user types a title, toggles location
 * sharing, shares the stream link to WeChat or Weibo, and starts the live stream. registerLivingUI
 * and updateCreateLiveDT must both be called before any button is used, since every share and
 * start path reads createLiveDT and starting uses the living UI. Starting checks the title and
 * pushes to createLiveDT's push_uri. When the living UI reports started, the overlay hides and
 * tells the server the stream began, retrying on failure; a stopped status shows it again.
 * Locations arrive through updateLocation and are posted to the server by doUpdateLocation.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavo.priveria.LivingActivity;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.CreateLiveDT;
import com.zaldavo.priveria.utils.data.StartLiveDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.zaldavo.priveria.video.PriveRiaLivingUI;
import com.zaldavo.priveria.weibo_weixin_sdk.WBShareActivity;
import com.zaldavo.priveria.wxapi.WXEntryActivity;
import com.tool.utils.LogUtil;
import com.tool.utils.SYSTools;
import com.tool.utils.Utils;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.video_living_create)
public class VideoLivingCreate extends FrameLayout implements PriveRiaLivingUI.LivingStatusListener, 
		LivingActivity.LocationUpdateListener {

	@ViewById ImageView start_iv;
	@ViewById ImageView share_location_iv;
	
	@ViewById EditText title_et;
	@ViewById ImageView share_weibo_iv;
	@ViewById ImageView share_wechat_friends_iv;
	@ViewById ImageView share_friends_circle_iv;
	
	@ViewById	TextView cancel_tv;
	@ViewById	TextView meibai_tv;
	
	private CreateLiveDT createLiveDT;
	/**
	 * Location sharing starts on; the flag decides whether callStartAPI and doUpdateLocation send
	 * coordinates.
	 */
	private boolean sharLocationOn = true;
	private PriveRiaLivingUI priveRiaLivingUI;
	/**
	 * Last location received; while it is null the start call sends no coordinates.
	 */
	private Location location;
	private int callStartCount = 0;
	
	private void printf(String info) {
		LogUtil.w(getClass().getSimpleName(), info);
	}
	
	public VideoLivingCreate(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xAA000000);
	}

	@AfterViews
	void initViews() {
		title_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				printf("===onEditorAction");
				// Send, Done, Go or an Enter key-down only drops focus from the title. Returning
				// false leaves the event unconsumed, so the default editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEND 
						|| actionId == EditorInfo.IME_ACTION_DONE 
						|| actionId == EditorInfo.IME_ACTION_GO 
						|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))){
					title_et.clearFocus();
				}
				return false;
			}
		});
	}
	
	public void registerLivingUI(PriveRiaLivingUI priveRiaLivingUI) {
		this.priveRiaLivingUI = priveRiaLivingUI;
		// The overlay listens for status changes so that onStatusChange can hide it and call the
		// start API once streaming begins.
		this.priveRiaLivingUI.addLivingStatusListener(this);
	}
	
	public void updateCreateLiveDT(CreateLiveDT createLiveDT) {
		this.createLiveDT = createLiveDT;
	}
	
	// last argument: WeChat scene, 1 = moments
	@Click void share_friends_circle_iv() {
		// updateTitle runs first so the shared title matches what was typed, with any fps prefix
		// removed; an empty title blocks the share.
		if (updateTitle()) 
			WXEntryActivity.wxShare(getContext(), createLiveDT.hls_uri, 
					createLiveDT.username, "火星", 
					createLiveDT.title, UserInfo.getUserHeaderUrl(), 1);
	}
	
	// last argument: WeChat scene, 0 = chat session
	@Click void share_wechat_friends_iv() {
		if (updateTitle()) 
			WXEntryActivity.wxShare(getContext(), createLiveDT.hls_uri, 
					createLiveDT.username, "火星", 
					createLiveDT.title, UserInfo.getUserHeaderUrl(), 0);
	}
	
	@Click void share_weibo_iv() {
		if (updateTitle()) 
			WBShareActivity.wbShare(getContext(), createLiveDT.weibo_hls_uri, 
					createLiveDT.username, "火星", 
					createLiveDT.title, UserInfo.getUserHeaderUrl());
	}
	
	@Click void share_location_iv() {
		// Flipping the flag only changes what later calls send; a location already posted to the
		// server is not withdrawn.
		sharLocationOn = !sharLocationOn;
		share_location_iv.setImageResource(sharLocationOn ? R.drawable.create_living_gps_on : R.drawable.create_living_gps_off);
	}
	
	public boolean shareLocationOn() {
		return sharLocationOn;
	}
	
	public View getCancelTV() {
		return cancel_tv;
	}

	@Click void start_iv() {
		startLiving();
	}

	@Override
	public void onStatusChange(String msg, PriveRiaLivingUI.LivingStatus status) {
		switch (status) {
		case started:
			printf("=====call callStartAPI()");
			callStartCount = 0;
			callStartAPI();
			setVisibility(View.GONE);
			break;
		case stopped:
			setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns false without touching the living UI when the title is empty.
	 */
	public boolean startLiving() {
		boolean succA = updateTitle();
		if (succA) {
			priveRiaLivingUI.updatePushUri(createLiveDT.push_uri);
			priveRiaLivingUI.startLiving();
		}
		return succA;
	}
	
	private void callStartAPI() {
		// All three stay null, so no coordinates are sent, when sharing is off or no location has
		// arrived. Otherwise a fixed place name is sent with the longitude, and the latitude is
		// sent as dimensions.
		String location = null, longitude = null, dimensions = null;
		if (sharLocationOn && this.location != null) {
			location = "火星";
			longitude = String.valueOf(this.location.getLongitude());
			dimensions = String.valueOf(this.location.getLatitude());
		}
		
		HashMap<String, String> requestMap = APIManager.getStartLivingMap(createLiveDT.title, 
				createLiveDT.live_id, location, longitude, dimensions, UserInfo.getUserToken(getContext()));
		PageLoader pageLoader = new PageLoader(getContext(), APIType.StartLiving, 
				requestMap, StartLiveDT.class, new PageLoader.PageLoadListener() {
					@Override
					public void networkCallback(int apiMethodId, BaseDT baseDT) {
						// retry up to three attempts in total
						if (!PageLoader.checkComError(apiMethodId, baseDT, getContext())) {
							// callStartCount is reset each time the stream starts, so the
							// three-attempt limit counts per start.
							if (++callStartCount < 3) callStartAPI();
						}
					}
		});
		// Runs as a background load; a failed reply only triggers another attempt through the
		// callback above.
		pageLoader.startBackgroundLoad();
	}
	
	private boolean updateTitle() {
		boolean succA = true;
		// Besides checking the title, this writes the chosen title into createLiveDT, which the
		// share and start calls read.
		String tit = title_et.getText().toString();
		if (Utils.isEmptyOrNull(tit)) {
			SYSTools.showInfoBox("请先输入直播标题！！", getContext());
			succA = false;
		} else {
			// a title like "fpsNNtitle" sets the frame rate to NN
			if (tit.startsWith("fps")) {
				try {
					// For example, "fps25Live" gives frame rate 25 and title "Live". A title
					// shorter than five characters throws here. The exception is only printed, and
					// the title is then used as typed.
					priveRiaLivingUI.livingParameters.updateFrameRate(Integer.parseInt(tit.substring(3, 5)));
					// For instance, "fps30" sets 30 and leaves an empty title, because emptiness
					// was checked before the prefix was cut. "fpsxyLive" fails to parse and keeps
					// the whole text as the title.
					createLiveDT.title = tit.substring(5);
				} catch (Exception e) {
					e.printStackTrace();
					createLiveDT.title = tit;
				}
			} else createLiveDT.title = tit;
		}
		return succA;
	}
	
	@Override
	public void updateLocation(Location loc) {
		this.location = loc;
		// The icon is refreshed from the current flag; loc must be non-null because it is logged
		// with toString.
		share_location_iv.setImageResource(sharLocationOn ? R.drawable.create_living_gps_on : R.drawable.create_living_gps_off);
		printf("location=" + loc.toString());
	}
	
	public void doUpdateLocation(final Location loc) {
		// Sends nothing when loc is null or sharing is off. Otherwise the location is stored and
		// posted for createLiveDT's live_id with no listener, so the reply is ignored.
		if (loc != null && sharLocationOn) {
			this.location = loc;
			String location = "火星";
			HashMap<String, String> requestMap = APIManager.getUpdateLocationMap(createLiveDT.live_id, location, 
					String.valueOf(this.location.getLongitude()), String.valueOf(this.location.getLatitude()), UserInfo.getUserToken(getContext()));
			PageLoader pageLoader = new PageLoader(getContext(), APIType.UpdateLocation, requestMap, BaseDT.class, null);
			pageLoader.startBackgroundLoad();
		}
	}
	
}
