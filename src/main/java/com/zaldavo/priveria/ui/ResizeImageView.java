/*
 * ImageView that shrinks large bitmaps to its own size before showing them and logs the sizes
 * either way. Drawables pass through unchanged.
 */
package com.zaldavo.priveria.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tool.utils.LogUtil;

public class ResizeImageView extends ImageView{
	
	private void printf(String info){
		LogUtil.w(getClass(), info);
	}
	
	public ResizeImageView(Context context) {
		super(context);
	}

	public ResizeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setImageBitmap(Bitmap bm) {
		int ih = getHeight(),iw = getWidth();
		// Resizes only after layout, when both view sizes are positive, and only if the bitmap
		// exceeds the view by more than 50 pixels in both width and height. Example: a 300x200
		// view with a 400x300 bitmap gives 350>300 and 250>200, so a 300x200 centre-cropped
		// thumbnail is shown. A 340-wide bitmap gives 290, so it is shown as is.
		if(ih>0&&iw>0&&bm.getWidth()-50>iw&&bm.getHeight()-50>ih){
			Bitmap srcbm = bm;
			bm =ThumbnailUtils.extractThumbnail(srcbm, iw, ih);
			printf("setImageBitmap >> Resize SrcBmp:["+srcbm.getHeight()+"*"+srcbm.getWidth()+"] ResizeBmp:["+bm.getHeight()+"*"+bm.getWidth()+"]");
		}else{
			printf("setImageBitmap >> bh="+bm.getHeight()+" bw="+bm.getWidth()+" *** ih="+ih+" iw="+iw);
		}
        super.setImageBitmap(bm);
    }
	
	public void setImageDrawable(Drawable ls) {  
		super.setImageDrawable(ls);
    } 
}
