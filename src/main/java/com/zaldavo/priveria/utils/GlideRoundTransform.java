package com.zaldavo.priveria.utils;

import android.content.Context;

/**
 * Glide transformation: centre crop with corners rounded by dp (the follow and search cards).
 */
public class GlideRoundTransform extends CornerTransform {

    public GlideRoundTransform(Context context, int dp) {
        super(context, dp);
    }
}
