/*
 * Drives a collapsible horizontal strip of exhibit images for one live session, plus a counter of
 * how many exhibits there are. loadContent stores the session id, sets up the RecyclerView once
 * and starts a background fetch whose result replaces the shared exhibitListDT, which the adapter,
 * the counter and addExhibitProduct all read. loadContent must run before addExhibitProduct or any
 * fetch result, because it creates the adapter they notify. Tapping the button slides the strip
 * out to the left or back in, and isOpen records which way it last went.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.dialog.PriveriaBrowserDialog;
import com.zaldavo.priveria.utils.APIManager;
import com.zaldavo.priveria.utils.APIType;
import com.zaldavo.priveria.utils.PageLoader;
import com.zaldavo.priveria.utils.data.BaseDT;
import com.zaldavo.priveria.utils.data.ExhibitListDT;
import com.zaldavo.priveria.utils.data.UserInfo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tool.utils.LogUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.exhibit_living_bar)
public class ExhibitLivingBar extends FrameLayout {
	@ViewById
	LinearLayout bar_but_ll;
	@ViewById
	RecyclerView recycler_view;
	@ViewById
	TextView number_tv;
	@ViewById
	FrameLayout content_fl;
	@ViewById
	FrameLayout bar_but_root_rl;

	public String live_id;

	private void printf(String info) {
		LogUtil.e(getClass().getSimpleName(), info);
	}

	public ExhibitLivingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isOpen = true;

	@Click
	void bar_but_ll() {
		// Closing: slides the strip left by its full width over 500 ms, e.g. a 300 px wide strip
		// ends at translationX -300.
		if (isOpen) {
			ViewPropertyAnimator.animate(recycler_view).cancel();
			ViewPropertyAnimator.animate(recycler_view)
					.translationX(-recycler_view.getWidth()).setDuration(500)
					.setListener(animatorListener).start();
		} else {
			// Opening: parks the strip fully off to the left so it always slides in from the same
			// place, then shows content_fl before animating to 0.
			ViewHelper.setTranslationX(recycler_view,
					-recycler_view.getWidth());
			ViewPropertyAnimator.animate(recycler_view).cancel();
			content_fl.setVisibility(VISIBLE);
			ViewPropertyAnimator.animate(recycler_view).translationX(0)
					.setDuration(500).start();
		}
		// Flipped at once rather than when the animation ends, so onAnimationEnd already sees the
		// new state.
		isOpen = !isOpen;
	}

	private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animator) {

		}

		@Override
		public void onAnimationEnd(Animator animator) {
			// Hides only if the bar is still closed when the slide finishes, so a reopen tapped
			// mid-slide keeps the content visible.
			if (!isOpen) {
				content_fl.setVisibility(INVISIBLE);
			}
		}

		@Override
		public void onAnimationCancel(Animator animator) {

		}

		@Override
		public void onAnimationRepeat(Animator animator) {

		}
	};

	private void refreshExhibitNumber() {
		// Shows the bar with the total when it is above zero; a null list, null data or a total of
		// 0 removes the bar with GONE.
		if (exhibitListDT != null && exhibitListDT.data != null
				&& exhibitListDT.data.totalElements > 0) {
			if (getVisibility() != VISIBLE)
				setVisibility(VISIBLE);
			number_tv.setText(String.format(
					getContext().getString(R.string.exhibit_living_lab2),
					exhibitListDT.data.totalElements));
		} else {
			if (getVisibility() != GONE)
				setVisibility(GONE);
		}
	}

	public void loadContent(String live_id) {
		this.live_id = live_id;
		initRecyclerView();
		// Runs before the fetch returns, so with no list yet the bar starts hidden until a result
		// arrives.
		refreshExhibitNumber();
	}

	public void addExhibitProduct(long id, String title, String imgUrl,
			String linkUrl) {
		if (exhibitListDT == null) {
			exhibitListDT = new ExhibitListDT();
		}
		// Only when addItem reports a change do the top-row fade, the redraw and the count refresh
		// happen.
		if (exhibitListDT.addItem(id, title, imgUrl, linkUrl)) {
			firstItemAnimate = true;
			adapter.notifyDataSetChanged();
			refreshExhibitNumber();
		}
	}

	/***************************************************/
	// page
	/***************************************************/
	private ExhibitListDT exhibitListDT;

	private void loadPage() {
		HashMap<String, String> requestMap = APIManager.getExhibitListMap(0,
				100, live_id, UserInfo.getUserToken(getContext()));
		PageLoader pl = new PageLoader(getContext(), APIType.ExhibitList,
				requestMap, ExhibitListDT.class,
				new PageLoader.PageLoadListener() {
					@Override
					public void networkCallback(int errorCode, BaseDT resp) {
						// Drops the result if this bar is detached, the HTTP status is not 200 or
						// the server code is not 0; on success the whole list is replaced, not
						// merged.
						if (getParent() != null
								&& errorCode == HttpURLConnection.HTTP_OK
								&& resp != null && resp.code == 0) {
							exhibitListDT = (ExhibitListDT) resp;
							adapter.notifyDataSetChanged();
							refreshExhibitNumber();
						}
					}
				});
		pl.startBackgroundLoad();
	}

	private MyAdapter adapter;

	private void initRecyclerView() {
		// Layout manager and adapter are set only once; each later loadContent just fetches again.
		if (adapter == null) {
			adapter = new MyAdapter();
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(
					getContext());
			mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recycler_view.setLayoutManager(mLayoutManager);
			recycler_view.setHasFixedSize(true);
			recycler_view.setAdapter(adapter);
		}
		loadPage();
	}

	private boolean firstItemAnimate = false;

	public class MyAdapter extends RecyclerView.Adapter implements
			AdapterView.OnItemClickListener {
		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return new BaseViewHolder(ExhibitLivingItem_.build(getContext(),
					null), this, null);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// One-shot fade of the top row from alpha 0.1 to 1 over 800 ms after an add; clearing
			// the flag stops later rebinds from fading.
			if (firstItemAnimate && position == 0) {
				firstItemAnimate = false;
				ViewHelper.setAlpha(holder.itemView, 0.1f);
				ViewPropertyAnimator.animate(holder.itemView).cancel();
				ViewPropertyAnimator.animate(holder.itemView).alpha(1f)
						.setDuration(800).start();
			}
			((ExhibitLivingItem_) holder.itemView)
					.refreshContent(exhibitListDT.data.content.get(position));
		}

		@Override
		public int getItemCount() {
			return exhibitListDT == null || exhibitListDT.data == null
					|| exhibitListDT.data.content == null ? 0
					: exhibitListDT.data.content.size();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			new PriveriaBrowserDialog(getContext(),
					exhibitListDT.data.content.get(position).linkUrl).show();
		}
	}
}
