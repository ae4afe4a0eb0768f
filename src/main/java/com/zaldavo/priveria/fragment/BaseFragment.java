package com.zaldavo.priveria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tool.utils.LogUtil;

public class BaseFragment extends Fragment {
	protected Bundle args;

	@SuppressWarnings("unchecked")
	public static <T extends Fragment> T newInstance(Class clazz, Bundle bundle) {
		Fragment fragment = null;
		try {
			fragment = (Fragment) clazz.newInstance();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		fragment.setArguments(bundle);
		return (T) fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.args = getArguments();

	}

	// The older screens' pages (Home2Activity, FansAndFollowActivity) load their content again
	// when they are told they need to (after a login, say): at once if shown, else when they show.

	private boolean needUpdate;

	@Override
	public void onResume() {
		super.onResume();
		if (needUpdate) {
			updatePage();
		}
	}

	/** Marks the page for a reload: now if it shows, else the next time it does. */
	public void needUpdate() {
		needUpdate = true;
		if (isResumed()) {
			updatePage();
		}
	}

	/** Loads the page's content; pages override it and call super first. */
	public void updatePage() {
		needUpdate = false;
	}

	/** Shows the content already loaded again. */
	public void refreshUI() {
	}

	/** How far the page's content has scrolled, for the screen's hiding header. */
	public int getScrollY() {
		return 0;
	}

	public void printf(String info) {
		LogUtil.w(getClass(), info);
	}


}
