// Stand-in for the Pangle/Toutiao ad SDK (com.bytedance.sdk.openadsdk), which no registry serves
// and whose service can't be had here: a loaded splash ad (never handed out, as no ad loads).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {

    View getSplashView();

    int getInteractionType();

    void setSplashInteractionListener(AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
