/*
 * Mutable holder of beauty parameters: two path strings, integer levels, a filter bitmap and a
 * flag. Nothing is validated, and isOpen starts false.
 */
package com.zaldavo.priveria.model;

import android.graphics.Bitmap;

public class BeautyParams {
  public String      mMotionTmplPath;
  public String      mGreenFile;
  public int         mBeautyLevel;
  public int         mWhiteLevel;
  public int         mBigEyeLevel;
  public int         mFaceSlimLevel;
  public int         mExposure;
  public Bitmap      mFilterBmp;
  public boolean     isOpen;
  
}
