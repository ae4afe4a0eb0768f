// Stand-in for the PreviewLibrary image previewer (com.previewlibrary), which no registry serves:
// the zoomable photo of a preview page (zoom through PhotoViewAttacher). transformIn fades the
// photo in and transformOut fades it out, each then calling its listener; at the smallest zoom a
// vertical drag moves the photo, reports the background alpha and, when let go far enough,
// reports transform-out.
package com.previewlibrary.wight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SmoothImageView extends ImageView {

    private static final long TRANSFORM_DURATION = 250;

    public enum Status {
        STATE_NORMAL, STATE_IN, STATE_OUT
    }

    public interface onTransformListener {
        void onTransformCompleted(Status status);
    }

    public interface OnAlphaChangeListener {
        void onAlphaChange(int alpha);
    }

    public interface OnTransformOutListener {
        void onTransformOut();
    }

    private PhotoViewAttacher attacher;
    private OnAlphaChangeListener alphaChangeListener;
    private OnTransformOutListener transformOutListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public SmoothImageView(Context context) {
        this(context, null);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setMinimumScale(float scale) {
        attacher.setMinimumScale(scale);
    }

    /** True while the photo is at its smallest zoom. */
    public boolean checkMinScale() {
        return attacher.getScale() <= attacher.getMinimumScale() + 0.01f;
    }

    public void setAlphaChangeListener(OnAlphaChangeListener listener) {
        alphaChangeListener = listener;
    }

    public void setTransformOutListener(OnTransformOutListener listener) {
        transformOutListener = listener;
    }

    public void transformIn(final onTransformListener listener) {
        animate().cancel();
        setAlpha(0f);
        setTranslationY(0f);
        // This stub only fades the photo's alpha from 0 to 1. The library's SmoothImageView
        // instead animates the photo from its thumbnail's on-screen bounds into its full place.
        animate().alpha(1f).setDuration(TRANSFORM_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                if (listener != null) {
                    listener.onTransformCompleted(Status.STATE_IN);
                }
            }
        }).start();
    }

    public void transformOut(final onTransformListener listener) {
        animate().cancel();
        // This stub only fades the alpha to 0. The library's SmoothImageView shrinks the photo
        // back toward its thumbnail's bounds.
        animate().alpha(0f).setDuration(TRANSFORM_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animate().setListener(null);
                if (listener != null) {
                    listener.onTransformCompleted(Status.STATE_OUT);
                }
            }
        }).start();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.update();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (dragging) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && event.getPointerCount() == 1 && checkMinScale()
                        && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    setTranslationY(dy);
                    reportAlpha(dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float moved = Math.abs(event.getRawY() - downY);
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && moved > getHeight() / 5f
                            && transformOutListener != null) {
                        transformOutListener.onTransformOut();
                    } else {
                        animate().translationY(0f).setDuration(TRANSFORM_DURATION).start();
                        if (alphaChangeListener != null) {
                            alphaChangeListener.onAlphaChange(255);
                        }
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void reportAlpha(float dy) {
        if (alphaChangeListener != null) {
            float height = Math.max(1, getHeight());
            int alpha = (int) (255 * (1f - Math.min(1f, Math.abs(dy) / height)));
            alphaChangeListener.onAlphaChange(alpha);
        }
    }
}
