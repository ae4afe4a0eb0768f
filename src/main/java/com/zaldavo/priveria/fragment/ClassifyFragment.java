/*
 * Shows a static screen: onCreateView only inflates the fragment_classify layout against the
 * container without attaching it, leaving attachment to the fragment system.
 */
package com.zaldavo.priveria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavo.priveria.R;

public class ClassifyFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_classify, container, false);
	}
}
