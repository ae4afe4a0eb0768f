// Stand-in for the Pangle/Toutiao ad SDK (com.bytedance.sdk.openadsdk), which no registry serves
// and whose service can't be had here: constants of the ad SDK.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    /** A click on the ad downloads an app. */
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
