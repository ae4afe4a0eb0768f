/*
 * Fragment that inflates the stream layout into its container without attaching it, and holds no
 * state.
 */
package com.zaldavo.priveria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldavo.priveria.R;

public class StreamFragment extends Fragment {
	/**
	 * A public no-argument constructor lets the framework recreate the fragment.
	 */
	public StreamFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_stream, container, false);
	}

}
