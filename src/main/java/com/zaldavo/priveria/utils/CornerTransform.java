/*
 * Glide transformation that first centre-crops the source to the requested size, reusing a pooled
 * bitmap when one is free. It then draws the crop through a bitmap shader as a rounded rectangle
 * into a second bitmap of the same size. The corner radius is fixed in pixels at construction, and
 * the dp value goes into the cache id.
 */
package com.zaldavo.priveria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation: centre-crops the picture to the target size and rounds all four corners
 * by radius dp (the live cards and banners).
 */
public class CornerTransform extends BitmapTransformation {

    private final float radiusPx;
    private final float radiusDp;

    public CornerTransform(Context context, float radiusDp) {
        super(context);
        this.radiusDp = radiusDp;
        // Converted once; for example 8 dp at density 2.0 gives a 16 px radius.
        this.radiusPx = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap reuse = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Bitmap cropped = TransformationUtils.centerCrop(reuse, toTransform, outWidth, outHeight);
        // When centerCrop did not draw into the pooled bitmap, that bitmap goes back to the pool,
        // or is recycled if the pool refuses it.
        if (reuse != null && reuse != cropped && !pool.put(reuse)) {
            reuse.recycle();
        }
        return roundCorners(pool, cropped, radiusPx);
    }

    static Bitmap roundCorners(BitmapPool pool, Bitmap source, float radius) {
        if (source == null) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // The CLAMP shader maps the source one to one onto result, and only the area inside the
        // rounded rectangle is painted.
        new Canvas(result).drawRoundRect(rect, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius in the id keeps cached results for different radii apart.
        return getClass().getName() + radiusDp;
    }
}
