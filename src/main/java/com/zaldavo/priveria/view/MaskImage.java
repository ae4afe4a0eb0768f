/*
 * Shapes a bitmap with a mask drawable and shows the result: dealToImage stretches the source to
 * the mask's size, keeps source pixels only where the mask is opaque, and sets the result as the
 * image with centre crop.
 */
package com.zaldavo.priveria.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaldavo.priveria.R;

public class MaskImage extends ImageView {
    RuntimeException mException;

    public MaskImage(Context context) {
        this(context, null);
    }
    public MaskImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    public MaskImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dealToImage(Bitmap src)
    {

        if(null!=mException)
        {
            // A stored exception is rethrown before any decoding.
            throw mException;
        }
        Bitmap bitmapmask = BitmapFactory.decodeResource(getResources(), R.drawable.new_fill_head);
        Matrix matrix = new Matrix();
        // The two scales differ when the aspect ratios differ, so the source is stretched; a 400
        // by 300 source on a 200 by 200 mask gets 0.5 and about 0.667.
        float sx = (float)(bitmapmask.getWidth()) /src.getWidth();
        float sy = (float)(bitmapmask.getHeight()) /src.getHeight();
        matrix.setScale(sx, sy);
        Bitmap scalebitmap = Bitmap.createBitmap(src, 0,0,src.getWidth(),src.getHeight(),matrix,true);
        Bitmap destination = Bitmap.createBitmap(bitmapmask.getWidth(), bitmapmask.getHeight(),Bitmap.Config.ARGB_8888);

        //创建画布

        Canvas canvas = new Canvas(destination);

        //创建画笔

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        //设置模式为DST_IN（只保留目标图像中与遮罩重叠的部分）

        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        //先把缩放后的图像画到画布上，再将遮罩层画到当前画面
        canvas.drawBitmap(scalebitmap, 0, 0, null);

        // DST_IN keeps the scaled source already on the canvas and multiplies its alpha by the
        // mask's alpha, so the order of these two draws matters.
        canvas.drawBitmap(bitmapmask, 0, 0, p);

        p.setXfermode(null);
        this.setImageBitmap(destination);
        this.setScaleType(ScaleType.CENTER_CROP);
        if(null!=bitmapmask&&!bitmapmask.isRecycled())
        {
            // The decoded mask is no longer needed once it has been drawn into destination.
            bitmapmask.recycle();
        }


    }
}
