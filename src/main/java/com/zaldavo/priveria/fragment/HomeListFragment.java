/*
 * Shows a fixed list of five HomeListItem_ rows below a blank header two toolbar heights tall, and
 * logs how the toolbar dimension resolves.
 */
package com.zaldavo.priveria.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zaldavo.priveria.R;
import com.zaldavo.priveria.ui.HomeListItem_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_homelist)
public class HomeListFragment extends BaseFragment {

	@ViewById
	ListView list_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	void initAfterViews() {
		// getDimension returns the scaled value as a float, while getDimensionPixelSize rounds it
		// to whole pixels. Logging both shows the difference.
		printf("getDimension " + getResources().getDimension(R.dimen.base_h_normal_h));
		printf("getDimensionPixelSize " + getResources().getDimensionPixelSize(R.dimen.base_h_normal_h));
		View hView = new View(getActivity());

		// The header is twice the toolbar height; if the dimension resolves to 48 px, the header
		// is 96 px.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.base_h_normal_h) * 2);
		hView.setLayoutParams(lp);

		list_view.addHeaderView(hView);
		list_view.setAdapter(new HomeAdapter());
	}

	public class HomeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is fixed at five and does not depend on any data.
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is returned unchanged, because rows carry no per-position content.
			if (convertView == null) {
				return HomeListItem_.build(getActivity(), null);
			}
			return convertView;
		}

	}
}
