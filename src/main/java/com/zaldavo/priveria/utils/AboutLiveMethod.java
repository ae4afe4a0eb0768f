package com.zaldavo.priveria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zaldavo.priveria.R;

/**
 * Small helpers of the live room: the share card around the room's QR code, the digit pictures
 * of the quick-gift count, and letting go of an image view's picture.
 */
public class AboutLiveMethod {

    private static final String QR_CAPTION = "长按识别二维码 进入直播间";

    /**
     * The QR code on a white card with a line under it telling to scan it (the card is put on
     * the screenshot that is shared). Null when qrCode is null.
     */
    public static Bitmap dealToImage(Context context, Bitmap qrCode) {
        if (qrCode == null) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (8 * density);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The caption fits the code's width.
        float textSize = 12 * density;
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(QR_CAPTION);
        if (textWidth > qrCode.getWidth()) {
            textSize = textSize * qrCode.getWidth() / textWidth;
            textPaint.setTextSize(textSize);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);

        int width = qrCode.getWidth() + padding * 2;
        int height = qrCode.getHeight() + padding * 3 + textHeight;
        Bitmap card = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(qrCode, padding, padding, null);
        float baseline = padding * 2 + qrCode.getHeight() - fm.ascent;
        canvas.drawText(QR_CAPTION, width / 2f, baseline, textPaint);
        return card;
    }

    /**
     * The picture of one digit (0-9) of the quick-gift count; any other value gives 0's.
     */
    public static int getQuickGiftPic(int digit) {
        switch (digit) {
            case 1:
                return R.drawable.num_one;
            case 2:
                return R.drawable.num_two;
            case 3:
                return R.drawable.num_three;
            case 4:
                return R.drawable.num_four;
            case 5:
                return R.drawable.num_five;
            case 6:
                return R.drawable.num_six;
            case 7:
                return R.drawable.num_seven;
            case 8:
                return R.drawable.num_eight;
            case 9:
                return R.drawable.num_nine;
            default:
                return R.drawable.num_zero;
        }
    }

    /**
     * Lets go of the view's picture: the drawable is taken off the view and no longer calls back
     * to it. Pictures from resources are shared, so their bitmaps are not recycled.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable != null) {
            drawable.setCallback(null);
        }
    }
}
