/*
 * enable() attaches a PhotoViewAttacher to this view once; calling it again keeps the existing
 * attacher.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * An ImageView that zooms and drags its picture once enabled.
 */
public class PhotoView extends ImageView {

    /**
     * Stays null until enable(); until then the view behaves as a plain ImageView.
     */
    private PhotoViewAttacher attacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        if (attacher == null) {
            attacher = new PhotoViewAttacher(this);
        }
    }
}
