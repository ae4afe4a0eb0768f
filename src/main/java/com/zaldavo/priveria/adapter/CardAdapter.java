/*
 * Supplies card views by position, a card count and a base elevation.
 */
package com.zaldavo.priveria.adapter;

import android.view.View;

public interface CardAdapter {
    int MAX_ELEVATION_FACTOR = 8;

    View getCardViewAt(int position);

    int getCount();

    float getBaseElevation();

}
