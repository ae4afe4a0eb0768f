/*
 * A plain support fragment that inflates fragment_homelist, tints root_ll with the blue_4 color
 * once views are injected, and logs each resume and pause.
 */
package com.zaldavo.priveria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.zaldavo.priveria.R;
import com.tool.utils.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_homelist)
public class HomeListFragment3 extends Fragment {

	@ViewById
	LinearLayout root_ll;
	
	/**
	 * Logs at error level through LogUtil, tagged with the runtime class.
	 */
	void printf(String info) {
		LogUtil.e(getClass(), info);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@AfterViews
	void initAfterView() {
		// Runs after view injection, so root_ll is bound by this point.
		root_ll.setBackgroundColor(getResources().getColor(R.color.blue_4));
	}

	@Override
	public void onResume() {
		super.onResume();
		printf("On Resume");
	}

	@Override
	public void onPause() {
		super.onPause();
		printf("On Pause");
	}

}
