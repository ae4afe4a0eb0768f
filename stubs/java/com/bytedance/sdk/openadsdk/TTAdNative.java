// Stand-in for the Pangle/Toutiao ad SDK (com.bytedance.sdk.openadsdk), which no registry serves
// and whose service can't be had here: loads ads. There is no ad service, so every load answers
// onError (no ad).
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout);

    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
