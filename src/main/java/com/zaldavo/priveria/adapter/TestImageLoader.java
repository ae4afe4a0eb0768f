/*
 * Connects the preview library's IZoomMediaLoader to Glide. displayImage loads a centre-cropped
 * bitmap and passes Glide's start, ready and failure events on to the library's MySimpleTarget.
 * lookImage loads straight into the given ImageView and reports the outcome. onStop and
 * clearMemory hand lifecycle and memory requests to Glide.
 */
package com.zaldavo.priveria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.zaldavo.priveria.R;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class TestImageLoader implements IZoomMediaLoader {
    @Override
    public void displayImage(Fragment fragment, String path, final MySimpleTarget<Bitmap> simpleTarget) {
        // The same drawable serves as placeholder and error image, the source data is cached on
        // disk, and no transition animation runs.
        Glide.with(fragment)
                .load(path)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.newpage_default)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .error(R.drawable.newpage_default)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap is passed on with false, whereas lookImage's remote path
                        // passes true.
                        simpleTarget.onResourceReady(resource,false);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        simpleTarget.onLoadStarted();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // Only the error drawable is passed on; the exception is dropped.
                        simpleTarget.onLoadFailed(errorDrawable);
                    }
                });
    }

    @Override
    public void onStop(Fragment fragment) {
        // Tells the fragment's Glide request manager that the fragment has stopped.
        Glide.with(fragment).onStop();
    }


    @Override
    public void clearMemory(Context c) {
        // Clears Glide's in-memory cache; Glide requires this to run on the main thread.
        Glide.get(c).clearMemory();
    }

    @Override
    public void lookImage(Fragment fragment, String path, final MySimpleTarget<Bitmap> simpleTarget, ImageView mImageView) {
        if (path.contains("http://") || path.contains("https://")) {
            Glide.with(fragment)
                    .load(path)
                    .placeholder(R.drawable.newpage_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.newpage_default)
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Failure and success are both reported without a bitmap; returning
                            // false lets Glide still show the error image or set the loaded
                            // drawable.
                            simpleTarget.onLoadFailed(null);
                            return false;
                        }


                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, 
                                                       Target<GlideDrawable> target, boolean b, boolean b1) {
                            simpleTarget.onResourceReady(null,true);
                            return false;
                        }
                    }).into(mImageView);
        }else {
            Glide.with(fragment)
                    .load(path)
                    .placeholder(R.drawable.newpage_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.newpage_default)
                    .dontAnimate()
                    .into(mImageView);
            // Local paths report success at once, before Glide has finished loading, and never
            // report failure.
            simpleTarget.onResourceReady(null,false);
        }
    }
}
