// Stand-in for the Sketch image library (me.panpf.sketch), which no registry serves: an
// ImageView that displays an image from a URI or path (loaded through Glide 3, served), reports
// the display through its DisplayListener and can be zoomed with an ImageZoomer.
package me.panpf.sketch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.DisplayOptions;
import me.panpf.sketch.request.DownloadProgressListener;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;
import me.panpf.sketch.zoom.ImageZoomer;

public class SketchImageView extends ImageView {

    private final DisplayOptions options = new DisplayOptions();
    private DisplayListener displayListener;
    private DownloadProgressListener downloadProgressListener;
    private ImageZoomer zoomer;
    private SimpleTarget<GlideDrawable> pending;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayListener(DisplayListener listener) {
        displayListener = listener;
    }

    /** Kept for callers; Glide reports no download progress, so it is never called. */
    public void setDownloadProgressListener(DownloadProgressListener listener) {
        downloadProgressListener = listener;
    }

    public DisplayOptions getOptions() {
        return options;
    }

    public void setZoomEnabled(boolean enabled) {
        if (enabled && zoomer == null) {
            zoomer = new ImageZoomer(this);
        } else if (!enabled && zoomer != null) {
            zoomer.release();
            zoomer = null;
        }
    }

    public boolean isZoomEnabled() {
        return zoomer != null;
    }

    public ImageZoomer getZoomer() {
        return zoomer;
    }

    /** Loads the image at uri (http(s) URL, file path or content URI) into this view. */
    public void displayImage(final String uri) {
        if (pending != null) {
            Glide.clear(pending);
            pending = null;
            if (displayListener != null) {
                displayListener.onCanceled(CancelCause.BE_REPLACED);
            }
        }
        if (options.getLoadingImage() != 0) {
            setImageResource(options.getLoadingImage());
        }
        if (displayListener != null) {
            displayListener.onStarted();
        }
        final boolean network = uri != null && (uri.startsWith("http://") || uri.startsWith("https://"));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final boolean playGif = options.isDecodeGifImage();
        // The target asks Glide for the screen's pixel size, not the view's, so every image is
        // decoded to fit the whole screen.
        pending = new SimpleTarget<GlideDrawable>(metrics.widthPixels, metrics.heightPixels) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                if (pending != this) {
                    return;
                }
                pending = null;
                setImageDrawable(resource);
                if (resource.isAnimated() && playGif) {
                    resource.setLoopCount(GlideDrawable.LOOP_FOREVER);
                    resource.start();
                }
                if (displayListener != null) {
                    String mimeType = resource instanceof GifDrawable ? "image/gif" : "image/*";
                    displayListener.onCompleted(resource, network ? ImageFrom.NETWORK : ImageFrom.LOCAL,
                            new ImageAttrs(mimeType, resource.getIntrinsicWidth(), resource.getIntrinsicHeight()));
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (pending != this) {
                    return;
                }
                pending = null;
                if (displayListener != null) {
                    // The cause is picked only by whether the URI was http(s), not by what
                    // actually failed. So a network image that downloads but won't decode still
                    // reports DOWNLOAD_FAIL.
                    displayListener.onError(network ? ErrorCause.DOWNLOAD_FAIL : ErrorCause.DECODE_FAIL);
                }
            }
        };
        Glide.with(getContext().getApplicationContext()).load(uri).into(pending);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoomer != null) {
            zoomer.reset();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (zoomer != null) {
            zoomer.reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (zoomer != null) {
            zoomer.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomer != null && zoomer.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
