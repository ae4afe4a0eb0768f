// Stand-in for the Sketch image library (me.panpf.sketch), which no registry serves: a display
// request being built for one view; commit() starts it.
package me.panpf.sketch.request;

import me.panpf.sketch.SketchImageView;

public class DisplayHelper {

    private final String uri;
    private final SketchImageView view;

    public DisplayHelper(String uri, SketchImageView view) {
        this.uri = uri;
        this.view = view;
    }

    public DisplayHelper decodeGifImage() {
        view.getOptions().setDecodeGifImage(true);
        return this;
    }

    public void commit() {
        view.displayImage(uri);
    }
}
