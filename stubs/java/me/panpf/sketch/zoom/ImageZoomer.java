// Stand-in for the Sketch image library (me.panpf.sketch), which no registry serves: pinch zoom,
// drag, double-tap zoom and tap reporting for an ImageView, through its image matrix.
package me.panpf.sketch.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageZoomer {

    public interface OnDragFlingListener {
        void onFling(float startX, float startY, float velocityX, float velocityY);
    }

    public interface OnMatrixChangeListener {
        void onMatrixChanged(ImageZoomer imageZoomer);
    }

    public interface OnScaleChangeListener {
        void onScaleChanged(float scaleFactor, float focusX, float focusY);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * These zoom levels are fixed; the library works out its zoom steps from the image and view
     * sizes.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final BlockDisplayer blockDisplayer = new BlockDisplayer();
    private final List<OnMatrixChangeListener> matrixChangeListeners = new ArrayList<>();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean readMode;
    private OnDragFlingListener dragFlingListener;
    private OnScaleChangeListener scaleChangeListener;
    private OnViewTapListener viewTapListener;

    public ImageZoomer(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(ImageZoomer.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = getZoomScale() > 1.01f ? 1f : DOUBLE_TAP_ZOOM;
                zoomBy(target / getZoomScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getZoomScale() > 1.01f && !scaleDetector.isInProgress()) {
                    // Drags are not kept inside the image's edges here, so a zoomed image can be
                    // moved fully off the view. The library's zoomer stops the image at its edges.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (dragFlingListener != null && e1 != null) {
                    // A fling only reaches the listener and does not move the image, unlike the
                    // library, which keeps a zoomed image moving after the finger lifts.
                    dragFlingListener.onFling(e1.getX(), e1.getY(), velocityX, velocityY);
                }
                return false;
            }
        });
        reset();
    }

    /** In read mode an image taller than the view fills the view's width from its top. */
    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
        reset();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX) {
            this.scaleType = scaleType;
            reset();
        }
    }

    public void setOnDragFlingListener(OnDragFlingListener listener) {
        dragFlingListener = listener;
    }

    public void addOnMatrixChangeListener(OnMatrixChangeListener listener) {
        if (listener != null) {
            matrixChangeListeners.add(listener);
        }
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /** The zoom on top of the fitted image: 1 when not zoomed. */
    public float getZoomScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public BlockDisplayer getBlockDisplayer() {
        return blockDisplayer;
    }

    /** Fits the current drawable again and drops the zoom. */
    public void reset() {
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            if (readMode && height / width > (float) viewHeight / viewWidth) {
                float scale = viewWidth / width;
                baseMatrix.setScale(scale, scale);
            } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                float scale = Math.max(viewWidth / width, viewHeight / height);
                baseMatrix.setScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
            } else {
                baseMatrix.setRectToRect(new RectF(0, 0, width, height),
                        new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
            }
        }
        apply();
    }

    public void release() {
        matrixChangeListeners.clear();
        imageView.setScaleType(scaleType);
    }

    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        boolean handled = gestureDetector.onTouchEvent(event);
        // While zoomed in, drags move the image rather than a surrounding pager.
        ViewParent parent = imageView.getParent();
        if (parent != null) {
            boolean zoomed = getZoomScale() > 1.01f || scaleDetector.isInProgress();
            int action = event.getActionMasked();
            parent.requestDisallowInterceptTouchEvent(zoomed && action != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_CANCEL);
        }
        return handled || scaleDetector.isInProgress();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float current = getZoomScale();
        float target = Math.max(1f, Math.min(MAX_ZOOM, current * factor));
        float applied = target / current;
        zoomMatrix.postScale(applied, applied, focusX, focusY);
        if (target <= 1.0001f) {
            zoomMatrix.reset();
        }
        apply();
        if (scaleChangeListener != null) {
            scaleChangeListener.onScaleChanged(applied, focusX, focusY);
        }
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        imageView.setImageMatrix(drawMatrix);
        for (OnMatrixChangeListener listener : new ArrayList<>(matrixChangeListeners)) {
            listener.onMatrixChanged(this);
        }
    }
}
