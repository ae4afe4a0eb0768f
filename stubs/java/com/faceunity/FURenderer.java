// Stand-in for the FaceUnity beauty renderer (com.faceunity), which no registry serves and whose
// native face tracker can't be had here: every frame passes through unchanged. The beauty levels
// and the filter chosen are kept, not drawn.
package com.faceunity;

import android.content.Context;

public class FURenderer {

    private final int mMaxFaces;
    private final boolean mCreateEGLContext;
    private final int mInputTextureType;
    private int mTrackOrientation;
    private boolean mSurfaceCreated;
    private volatile float mBlurLevel;
    private volatile float mColorLevel;
    private volatile int mFilter;

    private FURenderer(Builder builder) {
        mMaxFaces = builder.maxFaces;
        mCreateEGLContext = builder.createEGLContext;
        mInputTextureType = builder.inputTextureType;
    }

    public void onSurfaceCreated() {
        mSurfaceCreated = true;
    }

    public void onSurfaceDestroyed() {
        mSurfaceCreated = false;
    }

    /** Returns the texture to show, which is the one handed in: no beauty effect is drawn. */
    public int onDrawFrame(byte[] img, int texId, int width, int height) {
        return texId;
    }

    /** The angle of the camera image, for the face tracker. */
    public void setTrackOrientation(int rotation, boolean isFront) {
        mTrackOrientation = rotation;
    }

    /** Skin smoothing, 0 to 1. */
    public void onBlurLevelSelected(float level) {
        mBlurLevel = level;
    }

    /** Whitening, 0 to 1. */
    public void onColorLevelSelected(float level) {
        mColorLevel = level;
    }

    /** The filter, by its place in the host's filter list (0 = none). */
    public void onFilterSelected(int filter) {
        mFilter = filter;
    }

    public float getBlurLevel() {
        return mBlurLevel;
    }

    public float getColorLevel() {
        return mColorLevel;
    }

    public int getFilter() {
        return mFilter;
    }

    public void onCameraChange(int oldCameraOrientation, int newCameraOrientation) {
        mTrackOrientation = newCameraOrientation;
    }

    public static class Builder {
        private final Context context;
        private int maxFaces = 1;
        private boolean createEGLContext;
        private int inputTextureType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxFaces(int maxFaces) {
            this.maxFaces = maxFaces;
            return this;
        }

        public Builder createEGLContext(boolean createEGLContext) {
            this.createEGLContext = createEGLContext;
            return this;
        }

        public Builder inputTextureType(int inputTextureType) {
            this.inputTextureType = inputTextureType;
            return this;
        }

        public FURenderer build() {
            return new FURenderer(this);
        }
    }
}
