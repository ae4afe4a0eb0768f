// Stand-in for the small-video SDK (mabeijianxi.camera): the H.264 variable-bit-rate mode and its
// quality (CRF) value.
package mabeijianxi.camera.model;

public class AutoVBRMode {

    private final int crfSize;

    public AutoVBRMode(int crfSize) {
        this.crfSize = crfSize;
    }
}
