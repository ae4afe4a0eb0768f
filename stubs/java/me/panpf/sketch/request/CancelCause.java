// Stand-in for the Sketch image library (me.panpf.sketch), which no registry serves: why a
// display request was dropped.
package me.panpf.sketch.request;

public enum CancelCause {
    /** A newer display request on the same view replaced it. */
    BE_REPLACED
}
