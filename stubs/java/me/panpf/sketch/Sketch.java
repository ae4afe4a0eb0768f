// Stand-in for the Sketch image library (me.panpf.sketch), which no registry serves: the entry
// point for display requests; images load through Glide 3 (served).
package me.panpf.sketch;

import android.content.Context;

import com.bumptech.glide.Glide;

import me.panpf.sketch.request.DisplayHelper;

public class Sketch {

    private static Sketch instance;
    private final Context context;

    private Sketch(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Sketch with(Context context) {
        if (instance == null) {
            instance = new Sketch(context);
        }
        return instance;
    }

    public DisplayHelper display(String uri, SketchImageView view) {
        return new DisplayHelper(uri, view);
    }

    /** Drops the in-memory image caches. */
    public void onLowMemory() {
        Glide.get(context).clearMemory();
    }
}
