// Stand-in for the Sketch image library (me.panpf.sketch), which no registry serves: the tiled
// display of very large images. This stand-in shows the whole image scaled instead of tiles, so
// it only keeps the paused flag.
package me.panpf.sketch.zoom;

public class BlockDisplayer {

    private boolean paused;

    public void setPause(boolean pause) {
        paused = pause;
    }
}
