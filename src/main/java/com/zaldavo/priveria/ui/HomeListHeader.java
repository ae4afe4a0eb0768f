/*
 * Banner carousel for the top of the home list. The constructor requests the banner list, and the
 * response rebuilds the pager adapter's pages, one image per banner, and binds the circle
 * indicator. onResume and onPause start and stop a runnable that advances the page every five
 * seconds, wrapping back to the first page. Tapping a banner either fetches topic intro by the
 * banner's target id and opens the topic screen, or fetches live video info and opens the player.
 * The view's height is forced to a value computed once from screen width and shared by all
 * instances.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaldavo.priveria.DBApplication;
import com.zaldavo.priveria.PlayActivity;
import com.zaldavo.priveria.R;
import com.zaldavo.priveria.TopicActivity_;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BannerListDT;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.LiveVideoInfo;
import com.zaldavo.priveria.utils.data.TopicIntroDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.tool.utils.DConst;
import com.tool.utils.LogUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.home_list_header)
public class HomeListHeader extends FrameLayout {
	private void printf(String value) {
		LogUtil.e(getClass(), value);
	}

	@ViewById
	CirclePageIndicator indicator;
	@ViewById
	ViewPager viewpager;

	/**
	 * Static cache that stays 0 until the first measure computes it.
	 */
	private static int itemHeight;
	private BannerListDT bannerListDT;

	/**
	 * True between onResume and onPause; the runnable reposts itself only while this is set.
	 */
	private boolean onResuming = false;
	private Runnable autoJumpRunnable = new Runnable() {
		@Override
		public void run() {
			if (mvpAdapter.getCount() > 0) {
				// The modulo wraps after the last page; with 3 pages, item 2 goes to 0.
				viewpager.setCurrentItem((viewpager.getCurrentItem() + 1) % mvpAdapter.getCount());
			}
			if (onResuming) {
				postDelayed(autoJumpRunnable, 5000);
			}
		}
	};

	public HomeListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mvpAdapter already exists here, because field initializers run before the constructor
		// body.
		loadBanner();
	}

	public void onPause() {
		onResuming = false;
		removeCallbacks(autoJumpRunnable);
	}

	public void onResume() {
		onResuming = true;
		// Removing first stops repeated onResume calls from stacking several timers; the first
		// jump comes after one second.
		removeCallbacks(autoJumpRunnable);
		postDelayed(autoJumpRunnable, 1000);
	}

	private MVPAdapter mvpAdapter = new MVPAdapter();

	@AfterViews
	void initViews() {
		viewpager.setAdapter(mvpAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (itemHeight == 0) {
			// On a 1080 px wide screen this gives 1080*280/600 = 504 px of banner plus the two
			// dimension values; integer division truncates.
			itemHeight = DConst.dm.widthPixels * 280 / 600 + getResources().getDimensionPixelSize(R.dimen.base_h_normal_h)
					+ getResources().getDimensionPixelSize(R.dimen.base_space1);
		}
		printf(itemHeight + "***" + heightMeasureSpec);
		// OR-ing EXACTLY with the height builds an exact spec, so the parent's height constraint
		// is ignored.
		super.onMeasure(widthMeasureSpec, MeasureSpec.EXACTLY | itemHeight);
	}

	private void loadBanner() {
		// The request carries the user token map, and its result arrives in networkCallback.
		HashMap<String, String> map = APIManager.getUserTokenMap(UserInfo.getUserToken(getContext()));
		PageLoader pl = new PageLoader(getContext(), APIType.BannerList, map, BannerListDT.class, new PageLoader.PageLoadListener() {
			@Override
			public void networkCallback(int requestType, BaseDT result) {
				if (PageLoader.checkComError(requestType, result, getContext())) {
					bannerListDT = (BannerListDT) result;
					mvpAdapter.updateBanner(bannerListDT);
				}
			}
		});
		pl.startLoad();
	}

	protected class BannerImageView extends ImageView {
		private BannerListDT.BannerItemDT bannerItem;

		public BannerImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Keeps the item so the click listener reads its targetId and type at tap time.
		 */
		public void updateBanner(BannerListDT.BannerItemDT bd) {
			this.bannerItem = bd;
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bannerItem.isTopicVideoList()) {
						HashMap<String, String> map = APIManager.getUserTokenMap(UserInfo.getUserToken(getContext()));
						PageLoader pl = new PageLoader(getContext(), APIType.TopicIntro, map, TopicIntroDT.class, new PageLoader.PageLoadListener() {
							@Override
							public void networkCallback(int requestType, BaseDT result) {
								if (PageLoader.checkComError(requestType, result, getContext())) {
									Intent intent = new Intent(getContext(), TopicActivity_.class);
									BaseDT.addToIntentExtr(intent, result);
									getContext().startActivity(intent);
								}
							}
						});
						// Fills the topic intro URL with the banner's target id before loading.
						pl.formatUrlsKey("" + bannerItem.targetId);
						pl.startLoad();
					} else {
						LiveVideoInfo.getLiveVideoInfo(bannerItem.targetId, getContext(), new PageLoader.PageLoadListener() {
							@Override
							public void networkCallback(int requestType, BaseDT result) {
								if (PageLoader.checkComError(requestType, result, getContext())) {
									PlayActivity.startPlayingActivity(getContext(), (LiveVideoInfo) result, true);
								}
							}
						}, false);
					}
				}
			});
		}
	}

	public class MVPAdapter extends PagerAdapter {
		private List<View> mListViews = new ArrayList<View>();

		private void updateBanner(BannerListDT bannerListDT) {
			// Clearing the old pages makes a repeated response replace them rather than append.
			// All pages share one MATCH_PARENT params object.
			mListViews.clear();
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			for (BannerListDT.BannerItemDT bd : bannerListDT.data) {
				BannerImageView iv = new BannerImageView(getContext(), null);
				iv.setLayoutParams(lp);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.updateBanner(bd);
				mListViews.add(iv);
				DBApplication.loadBitmap(bd.imgUrl, iv, null, 1);
			}
			notifyDataSetChanged();
			// Runs after notifyDataSetChanged so the indicator picks up the new page count.
			indicator.setViewPager(viewpager);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inserts the page at index 0 and returns the same view object, so isViewFromObject
			// can match by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
