/*
 * Photo tap handler that closes the viewer through LookImageActivity.transformOut only when the
 * fragment's photoView is at minimum scale, so taps while zoomed do nothing.
 */
package com.zaldavo.priveria.fragment;

import android.view.View;

import com.zaldavo.priveria.ui.LookImageActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

class NewPhotoFragmentPhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

    final NewPhotoFragment fragment;

    NewPhotoFragmentPhotoTapListener(NewPhotoFragment newPhotoFragment) {
        this.fragment = newPhotoFragment;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // photoView must still be bound; after the fragment's release() it is null.
        if (this.fragment.photoView.checkMinScale()) {
            ((LookImageActivity) this.fragment.getActivity()).transformOut();
        }
    }

    /**
     * Taps outside the photo are ignored.
     */
    @Override
    public void onOutsidePhotoTap() {
    }
}
