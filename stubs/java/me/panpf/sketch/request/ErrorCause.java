// Stand-in for the Sketch image library (me.panpf.sketch), which no registry serves: why an image
// could not be displayed.
package me.panpf.sketch.request;

public enum ErrorCause {
    DOWNLOAD_FAIL, DECODE_FAIL
}
