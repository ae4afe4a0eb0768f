// Stand-in for BGABanner's BGALocalImageSize (cn.bingoogolapple:bga-banner 2.2.x, which no
// registry serves; the served 2.1.7 lacks it and the sized setData): the largest size a local
// guide picture is decoded at, and the smallest it is sampled down to.
package cn.bingoogolapple.bgabanner;

public class BGALocalImageSize {
    final int maxWidth;
    final int maxHeight;
    final float minWidth;
    final float minHeight;

    public BGALocalImageSize(int maxWidth, int maxHeight, float minWidth, float minHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }
}
