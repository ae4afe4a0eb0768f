/*
 * Pairs an int uid with an Android SurfaceView reference in public fields; the view is only held
 * here, not created.
 */
package com.zaldavo.priveria.data;

import android.view.SurfaceView;

public class UserInfo {
    public int uid;
    public SurfaceView view;
}
