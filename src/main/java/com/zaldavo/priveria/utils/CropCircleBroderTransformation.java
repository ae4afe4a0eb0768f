/*
 * Glide transformation that cuts the centred square of the source into a circle. When a border
 * width is set, it also strokes a ring in the border colour over the circle's edge. The output
 * side is the shorter side of the source, whatever outWidth and outHeight ask for, and a pooled
 * bitmap is used when one is free.
 */
package com.zaldavo.priveria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation for head images: crops the centre square to a circle and draws a ring of
 * borderWidth dp in the given colour around it. Without a border it is a plain circle crop.
 */
public class CropCircleBroderTransformation extends BitmapTransformation {

    private final float borderWidthDp;
    private final float borderWidthPx;
    private final int borderColor;

    public CropCircleBroderTransformation(Context context) {
        super(context);
        this.borderWidthDp = 0f;
        this.borderWidthPx = 0f;
        // No border: a borderWidthPx of 0 makes transform skip the ring.
        this.borderColor = Color.TRANSPARENT;
    }

    /**
     * colorRes is a colour resource id.
     */
    public CropCircleBroderTransformation(Context context, float borderWidthDp, int colorRes) {
        super(context);
        this.borderWidthDp = borderWidthDp;
        this.borderWidthPx = borderWidthDp * context.getResources().getDisplayMetrics().density;
        this.borderColor = ContextCompat.getColor(context, colorRes);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader so the centred square lands at the origin; a 200×100 source gives size
        // 100 and a shift of (-50, 0).
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (borderWidthPx > 0f) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(borderWidthPx);
            // The stroke is centred on its path, so pulling the radius in by half the width keeps
            // the ring inside the bitmap: with size 100 and a 4 px border, the path radius is 48
            // and the stroke covers 46 to 50.
            canvas.drawCircle(radius, radius, radius - borderWidthPx / 2f, border);
        }
        return result;
    }

    @Override
    public String getId() {
        // Width and colour in the id keep differently bordered results apart in the cache.
        return "CropCircleBroderTransformation(" + borderWidthDp + "," + borderColor + ")";
    }
}
