// Stand-in for the Sketch image library (me.panpf.sketch), which no registry serves: the options
// a SketchImageView uses for its display requests.
package me.panpf.sketch.request;

public class DisplayOptions {

    private int loadingImage;
    private boolean decodeGifImage;

    /** Drawable resource shown while the image loads; 0 for none. */
    public DisplayOptions setLoadingImage(int drawableResId) {
        loadingImage = drawableResId;
        return this;
    }

    public int getLoadingImage() {
        return loadingImage;
    }

    /** With true an animated GIF plays; otherwise its first frame shows. */
    public DisplayOptions setDecodeGifImage(boolean decodeGifImage) {
        this.decodeGifImage = decodeGifImage;
        return this;
    }

    public boolean isDecodeGifImage() {
        return decodeGifImage;
    }
}
