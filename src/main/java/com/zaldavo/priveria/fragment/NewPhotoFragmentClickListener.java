/*
 * Click handler whose double-click-filtered onNoDoubleClick closes the viewer through
 * LookImageActivity.transformOut; the fragment's host activity must be a LookImageActivity.
 */
package com.zaldavo.priveria.fragment;

import android.view.View;

import com.zaldavo.priveria.ui.LookImageActivity;
import com.zaldavo.priveria.utils.NoDoubleClickListener;

class NewPhotoFragmentClickListener extends NoDoubleClickListener {

    final NewPhotoFragment fragment;

    NewPhotoFragmentClickListener(NewPhotoFragment newPhotoFragment) {
        this.fragment = newPhotoFragment;
    }

    @Override
    protected void onNoDoubleClick(View view) {
        ((LookImageActivity) this.fragment.getActivity()).transformOut();
    }
}
