package com.zaldavo.priveria.mytab.abs;

import android.content.Context;

/**
 * Supplies the titles, and optionally an indicator, of a CommonNavigator.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * Null when no indicator is wanted.
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
