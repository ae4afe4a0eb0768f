package com.zaldavo.priveria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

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


}
