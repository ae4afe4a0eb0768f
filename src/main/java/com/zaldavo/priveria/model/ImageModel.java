/*
 * Holds a flag string, a Drawable icon and a selection flag, all starting null or false.
 */
package com.zaldavo.priveria.model;

import android.graphics.drawable.Drawable;

public class ImageModel {

    public String  flag       = null;
    public Drawable icon       = null;
    public boolean isSelected = false;
}
