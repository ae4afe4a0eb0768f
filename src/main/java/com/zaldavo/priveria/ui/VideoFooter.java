/*
 * Builds a swipeable footer for a video screen whose pages are a report button, a Baidu map with a
 * location marker, or a placeholder. The owner calls setUserID and updateFooter. updateFooter
 * stores the flags and video info, has the inner adapter rebuild its page list, then rebinds the
 * adapter and indicator so the pager recreates its pages. The map page is inflated once and kept.
 * The outer map methods reach its MapView through the adapter's public bmapView field and do
 * nothing while that field is null.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.location.Location;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.LiveVideoInfo;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.tool.utils.LogUtil;
import com.tool.utils.SYSTools;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Page order is report, then map; the map shows when it is switched on or the video info carries
 * coordinates, and the placeholder page appears only when no other page does. The indicator shows
 * one dot per page.
 */
@EViewGroup(R.layout.video_footer)
public class VideoFooter extends FrameLayout {

	@ViewById ViewPager viewpager;
	@ViewById CirclePageIndicator indicator;
	
	private boolean reportOn, mapOn;
	private long userId;
	private LiveVideoInfo liveVideoInfo;
	
	private MVPAdapter mvpAdapter;
	
	private void printf(String info) {
		LogUtil.e(getClass(), info);
	}
	
	public VideoFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The Baidu map SDK is initialized with the application context here, before the adapter
		// or a later updateViews call inflates the layout holding the MapView.
		SDKInitializer.initialize(context.getApplicationContext());
		
		mvpAdapter = new MVPAdapter();
	}

	public void updateFooter(boolean reportOn, boolean mapOn, LiveVideoInfo liveVideoInfo) {
		this.reportOn = reportOn;
		this.mapOn = mapOn;
		this.liveVideoInfo = liveVideoInfo;
		
		// The list is rebuilt before setAdapter, so the pager reads the new count and pages when
		// the adapter is attached. Setting the same adapter again makes the pager drop and
		// recreate its pages, and the indicator is then rebound to match.
		mvpAdapter.updateViews();
		viewpager.setAdapter(mvpAdapter);
		indicator.setViewPager(viewpager);
	}
	
	public void setUserID(long userId) {
		this.userId = userId;
	}
	
	/**
	 * Reports the user set by setUserID, which is 0 if it was never called, along with the stored
	 * token. A confirmation box appears only when checkComError returns true for the reply.
	 */
	private OnClickListener reportListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			HashMap<String, String> requestMap = APIManager.getReportMap(userId, 0, UserInfo.getUserToken(getContext()));
			new PageLoader(getContext(), APIType.Report, requestMap, BaseDT.class, new PageLoader.PageLoadListener() {
				@Override
				public void networkCallback(int apiMethodId, BaseDT baseDT) {
					if (PageLoader.checkComError(apiMethodId, baseDT, getContext())) {
						SYSTools.showInfoBox("举报发送成功！", getContext());
					}
				}
			}).startLoad();
		}
	};
	
	/**
	 * Pager adapter whose pages are the views in mListViews, in list order; each page's key object
	 * is the view itself.
	 */
	public class MVPAdapter extends PagerAdapter {
		/**
		 * Null until the first updateViews call that includes the map page; the outer map methods
		 * check it before use.
		 */
		public MapView bmapView;
		
		private FrameLayout nullFrameLayout;
		private FrameLayout reportFrameLayout;
		private FrameLayout mapFrameLayout;
		
		private List<View>  mListViews = new ArrayList<View>();
		
		public MVPAdapter() {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			reportFrameLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.video_footer_jubao, null);
			reportFrameLayout.setLayoutParams(lp);
			reportFrameLayout.findViewById(R.id.jubao_tv).setOnClickListener(reportListener);
			mListViews.add(reportFrameLayout);
			
			nullFrameLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.video_footer_null, null);
			nullFrameLayout.setLayoutParams(lp);
			mListViews.add(nullFrameLayout);
		}

		public void updateViews() {
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			mListViews.clear();
			if (reportOn) mListViews.add(reportFrameLayout);
			// dimensions is used as the latitude and longitude as the longitude. Both must be
			// non-empty here, and below both must also parse as doubles.
			boolean valid = (liveVideoInfo != null && 
					!TextUtils.isEmpty(liveVideoInfo.longitude) && !TextUtils.isEmpty(liveVideoInfo.dimensions)) ;
			if (mapOn || valid) {
				// The map page and its MapView are created once and reused, so markers from
				// earlier updates stay on the same map.
				if (mapFrameLayout == null) {
					mapFrameLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.video_footer_map, null);
					mapFrameLayout.setLayoutParams(lp);
					
					bmapView = (MapView) mapFrameLayout.findViewById(R.id.bmapView);
					bmapView.showScaleControl(false);
					bmapView.showZoomControls(false);
				}
				mListViews.add(mapFrameLayout);
				
				// For example, with reportOn and mapOn false and info carrying longitude "116.4"
				// and dimensions "39.9", the list holds only the map page and a marker is placed
				// at latitude 39.9, longitude 116.4.
				if (valid) {
					updateMapViewLocation(Double.parseDouble(liveVideoInfo.dimensions), Double.parseDouble(liveVideoInfo.longitude));
				}
			}
			// A new placeholder view is inflated each time the list would otherwise be empty,
			// replacing the one built in the constructor.
			if (mListViews.size() <= 0) {
				nullFrameLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.video_footer_null, null);
				nullFrameLayout.setLayoutParams(lp);
				mListViews.add(nullFrameLayout);
			}
			printf("MVPAdapter mListViews.size()" + mListViews.size());
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the page view itself, so it is removed directly rather than looked up
			// by position in a list that may have been rebuilt.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each view is added at child index 0 and returned as the page key, which
			// isViewFromObject matches by identity.
			container.addView(mListViews.get(position), 0);
			return  mListViews.get(position);
		}

		@Override
		public int getCount() {
			return  mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	
	//map
    public void mapOnResume() {
    	// These lifecycle calls do nothing until the map page has been inflated.
    	if (mvpAdapter.bmapView != null) mvpAdapter.bmapView.onResume();
    }
    
    public void mapOnPause() {
    	if (mvpAdapter.bmapView != null) mvpAdapter.bmapView.onPause();
    }
    
    public void mapOnDestroy() {
    	if (mvpAdapter.bmapView != null) mvpAdapter.bmapView.onDestroy();
    }
    
    /**
     * A null location, or any exception from the call below, is caught and ignored, so nothing is
     * drawn.
     */
    public void updateMapViewLocation(Location location) {
    	try {
    		updateMapViewLocation(location.getLatitude(), location.getLongitude());
		} catch (Exception e) {}
	}
    
    public void updateMapViewLocation(double lati, double longi) {
    	if (mvpAdapter.bmapView != null) {
    		LatLng point = new LatLng(lati, longi);
			// Each call adds a new marker without removing earlier ones, then moves the map's
			// center to the point. Before the map page exists the call does nothing.
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.living_location);
			OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
			mvpAdapter.bmapView.getMap().addOverlay(option);//在地图上添加Marker，并显示
			
			MapStatus mapStatus = new MapStatus.Builder().target(point).build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
			mvpAdapter.bmapView.getMap().setMapStatus(mapStatusUpdate);
    	}
    }
}
