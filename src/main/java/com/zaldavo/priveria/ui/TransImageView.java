/*
 * An ImageView whose bitmaps are shown on another ImageView set by setRealImageView, while
 * drawables still show on this one.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TransImageView extends ImageView {

	private ImageView realImageView;

	public TransImageView(Context context) {
		super(context);
	}
	
	public TransImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Forwards the bitmap to the real image view instead of showing it here
	public void setImageBitmap(Bitmap bm) {
		// With no target set the bitmap is dropped and this view keeps its current image.
		if (realImageView != null) {
			realImageView.setImageBitmap(bm);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
	}

	/**
	 * Passing null makes later bitmaps be dropped.
	 */
	public void setRealImageView(ImageView realImageView) {
		this.realImageView = realImageView;
	}

}
