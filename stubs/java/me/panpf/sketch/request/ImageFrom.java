// Stand-in for the Sketch image library (me.panpf.sketch), which no registry serves: where a
// displayed image came from.
package me.panpf.sketch.request;

public enum ImageFrom {
    NETWORK, LOCAL
}
