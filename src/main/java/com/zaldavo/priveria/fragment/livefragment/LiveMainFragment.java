/*
 * Shows one live room as a two-page horizontal pager. Page 0 is a blank fragment and page 1 is an
 * AnchorFragment. The pager opens on page 1 with swiping turned off. Arguments from either
 * newInstance overload are read in onCreateView and used to build the AnchorFragment. Most public
 * methods forward to that fragment and return quietly while it is null. The fragment also
 * registers itself as the static socket listener so that socket start and refresh requests reach
 * the AnchorFragment. It tracks in iRecord which guide prompt applies, and turnGuideRecord clears
 * the matching saved flag.
 */
package com.zaldavo.priveria.fragment.livefragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.data.GuideInfoBean;
import com.zaldavo.priveria.data.LiveActivityBeen;
import com.zaldavo.priveria.data.LiveInfoBeen;
import com.zaldavo.priveria.listern.LiveMainMessageListern;
import com.zaldavo.priveria.listern.SocketConnectionListener;
import com.zaldavo.priveria.shareference.MyShareperference;
import com.zaldavo.priveria.utils.NoScrollViewPager;
import com.zaldavo.priveria.utils.StaticConstantClass;
import com.zaldavo.priveria.view.VerticalViewPager;

import java.lang.reflect.Field;

public class LiveMainFragment extends Fragment implements SocketConnectionListener
{
	
	private View view;
	private NoScrollViewPager viewPager;
	private AnchorFragment liveFragment;
	private EmptyFragment emptyFragment;
	private LiveMainMessageListern liveMainMessageListern;
	private String live_id;
	private VerticalViewPager verticalViewPager;
	private LiveInfoBeen liveInfoBeen;
	private String cover;
	private int showFlag;
	private int userid;
	private MyFragmentAdapter myFragmentAdapter;
	private RelativeLayout rlFragmentMainLive;
	private boolean showPkBg;
	private Handler  handlerSocket;
    private  Runnable  runnableSocket;
    private GuideInfoBean guideInfoBean;
    private int iRecord;//0 对应 backLive 提示，1 对应 firstLive 提示
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The host activity must implement LiveMainMessageListern, or attaching fails at once
			// with a ClassCastException that names the context.
			liveMainMessageListern = (LiveMainMessageListern) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + "must implement LiveMainMessageListern");
		}
	}
	
	
	/**
	 * Only "liveinfo" is stored here. initIntent then leaves userid and showFlag at 0 and live_id
	 * null, and the AnchorFragment is built with those defaults.
	 */
	public static LiveMainFragment newInstance(LiveInfoBeen liveInfoBeen) {
		LiveMainFragment liveMainFragment = new LiveMainFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("liveinfo", liveInfoBeen);
		liveMainFragment.setArguments(bundle);
		return liveMainFragment;
	}
	
	/**
	 * Each value goes under its own key, which initIntent reads back, so the AnchorFragment gets
	 * this userid, live_id and showFlag.
	 */
	public static LiveMainFragment newInstance(String cover , String live_id,
			int showFlag, int userid ) {
		LiveMainFragment liveMainFragment = new LiveMainFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cover", cover);
		bundle.putString("live_id", live_id);
		bundle.putInt("showFlag", showFlag);
		bundle.putInt("userid", userid);
		liveMainFragment.setArguments(bundle);
		return liveMainFragment;
	}
	
	
	private boolean  isFirstLoad = true;
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_live_main, container, false);
		// A static slot holds one listener, so the fragment whose view was created most recently
		// receives socket callbacks and replaces any earlier one.
		StaticConstantClass.socketConnectionListener = this;
		// initIntent must run before AnchorFragment.newInstance. Otherwise userid, live_id and
		// showFlag are still unset when they are passed in.
		initIntent();
		initView();
		liveFragment = AnchorFragment.newInstance(userid, live_id, showFlag);
		emptyFragment = new EmptyFragment();
		myFragmentAdapter = new MyFragmentAdapter(getChildFragmentManager());
		// Swiping is turned off and the pager starts on page 1, so the live fragment shows first
		// and the blank page 0 is reached only by code.
		viewPager.setScanScroll(false);
		viewPager.setAdapter(myFragmentAdapter);
		viewPager.setCurrentItem(1);
		// verticalViewPager is whatever setViewPager stored before onCreateView ran, or null if it
		// was never called.
		liveFragment.setViewPager(viewPager, verticalViewPager);
		// Guide flags are read once here for the page callbacks and the adapter; turnGuideRecord
		// reads them again before saving.
		guideInfoBean= MyShareperference.getGuideInfo(getContext());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageSelected(int position) {
				// Page 0 sets iRecord to 0 only while the backLive prompt is pending. Page 1
				// always sets 2, a value for which turnGuideRecord clears neither flag.
				if(position ==0 ) {
					if(guideInfoBean!=null && guideInfoBean.isBackLive()) {
						iRecord = 0;
					}
				}else if( position == 1) {
					iRecord =2;
					if(guideInfoBean!=null &&  !guideInfoBean.isFirstLive()) {
						 guideInfoBean.isQuickGift();
					}
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initView() {
		viewPager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
		rlFragmentMainLive = (RelativeLayout) view.findViewById(R.id.rl_fragment_main_live);
		
	}
	/**
	 * 解析参数初始化数据
	 */
	private void initIntent() {
		// Each key is read only if present, so absent keys leave the fields at their defaults,
		// null or 0.
		Bundle argumentsbundle = getArguments();
		if (argumentsbundle != null) {
			if(argumentsbundle.containsKey("liveinfo")) {
				liveInfoBeen = (LiveInfoBeen) argumentsbundle.getSerializable("liveinfo");
			}
			if(argumentsbundle.containsKey("cover")) {
				cover = argumentsbundle.getString("cover");
			}
			if(argumentsbundle.containsKey("showFlag")) {
				showFlag = argumentsbundle.getInt("showFlag");
			}
			if(argumentsbundle.containsKey("userid")) {
				userid = argumentsbundle.getInt("userid");
			}
			if(argumentsbundle.containsKey("live_id")) {
				live_id = argumentsbundle.getString("live_id");
			}
		}
	}
	
	public void setLiveInfoData(LiveInfoBeen liveInfoBeen){
		if(liveFragment!=null) {
			liveFragment.setLiveInfoData(liveInfoBeen);
		}
	}
	
	
	public void setLiveActivityData(LiveActivityBeen liveActivityBeen) {
		if(liveFragment!=null) {
			liveFragment.setLiveActivityData(liveActivityBeen);
		}
	}
	

	
	
	public void destroy() {
		if(liveFragment!=null) {
			liveFragment.destroyLive();
		}
	}
	
	@Override
	public void updateSocketConnection() {
		// If the AnchorFragment does not exist yet, the refresh request is dropped rather than
		// queued.
		if(liveFragment ==null) {
			return;
		}
		liveFragment.reinitSocket();
	}

	@Override
	public void startSocketConnection() {
		if(liveFragment ==null) {
			handlerSocket = new Handler();
			runnableSocket = new Runnable() {
				@Override
				public void run() {
					if(liveFragment ==null) {
						return;
					}
					liveFragment.initSocket(live_id);
				}
			};
			handlerSocket.postDelayed(runnableSocket,100);
		}else {
			liveFragment.initSocket(live_id);
		}
	}
	
	
	/**
	 * 设置父viewPager
	 */
	public void setViewPager(VerticalViewPager verticalViewPager) {
		this.verticalViewPager = verticalViewPager;
	}
	
	/**
	 * FragmentPagerAdapter calls getItem only when a page's fragment is not already in the child
	 * FragmentManager, so the iRecord updates here happen when page 1 is first created. With
	 * firstLive true, iRecord becomes 1. Otherwise, with quickGift true it becomes 2, and else it
	 * stays unchanged.
	 */
	class MyFragmentAdapter extends FragmentPagerAdapter{

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if(position==0) {
				return emptyFragment;
			}else if(position ==1){
				if(guideInfoBean!=null && guideInfoBean.isFirstLive()) {
					iRecord = 1;
				}else if(guideInfoBean!=null && !guideInfoBean.isFirstLive()){
					if(guideInfoBean.isQuickGift()) {
						 iRecord = 2;
					}
				}
				return liveFragment;
			}
			// This is reached only for positions other than 0 and 1, which getCount never exposes.
			return null;
		}

		@Override
		public int getCount() {
			return 2;
		}
		
	}

	/**
	 * 记录新的 live_id 并让 liveFragment 关闭部分数据
	 */
	public void closeSomeData(String live_id) {
		// The new id is stored even when the AnchorFragment is null, so a later
		// startSocketConnection uses it.
		this.live_id = live_id;
		if(liveFragment ==null) {
			return;
		}
		 liveFragment.closeSomeData(live_id);
	}

	public void startAgain() {
		if(liveFragment ==null) {
			return;
		}
		 liveFragment.startAgain();
	}
 
	public void clickLocation(int xLocation, int yLocation) {
		if(liveFragment==null) {
			return;
		}
		liveFragment.clickLocation(xLocation,yLocation);
	}

	public void updateCoins(int coins){
		liveFragment.updteCoin(coins);
	}
	
	
	
	
 

	public boolean isCloseMethod() {
		if(liveFragment!=null) {
			return liveFragment.isCloseMethod();
		}
		return false;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Sets the support Fragment's private child-manager field to null, so the next
			// getChildFragmentManager call builds a new manager. If the field cannot be found or
			// written, the error is rethrown unchecked.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// This runs after the reflection step, so it is skipped if that step throws. A newer room's
		// fragment that registered meanwhile stays the listener.
		if (StaticConstantClass.socketConnectionListener == this) {
			StaticConstantClass.socketConnectionListener = null;
		}
	}


	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Repeats the child-manager reset at detach time, with the same unchecked rethrow on
			// reflection failure.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the delayed socket start, if one was scheduled, so it cannot run after this
		// fragment is destroyed.
		if(handlerSocket!=null && runnableSocket!=null) {
			handlerSocket.removeCallbacks(runnableSocket);
		}
	}

	public void pauseCommand() {
		if(liveFragment==null) {
			return;
		}
		liveFragment.pauseCommand();
	}

	public void resumeCommand() {
		if(liveFragment ==null) {
			return;
		}
		// Always resumes with argument 0.
		liveFragment.resumeCommand(0);
	}

	/**
	 * Reloads the saved guide flags and clears the one named by iRecord: 0 clears backLive, 1
	 * clears firstLive, and 2 clears neither. It then saves the result in every case. For example,
	 * if page 1 was created while firstLive was true, iRecord is 1 and this call saves firstLive
	 * as false. The recharge argument is not read.
	 */
	public void turnGuideRecord( boolean recharge){
		guideInfoBean= MyShareperference.getGuideInfo(getContext());
		if(iRecord==0){
			guideInfoBean.setBackLive(false);
		}else if(iRecord==1) {
			guideInfoBean.setFirstLive(false);
		}

		MyShareperference.saveGuideInfo(getContext(),guideInfoBean);
	}
	
	
	
	/**
	 * 滑动状态传递给子fragment
	 * @param slideDown
	 */
	public void isScreenStatus(boolean slideDown) {
		if(liveFragment!=null) {
			liveFragment.isScreenStatus(slideDown);
		}
		
		
	}

	/**
	 * Always asks the AnchorFragment with true, and reports false while that fragment is null.
	 */
	public boolean giftViewIsOpen() {
		if(liveFragment!=null) {
			return liveFragment.giftViewIsOpen(true);

		}
		return false;
	}



}
