/*
 * Twelve callbacks: nine take no arguments or one boolean. endLive and isLiveBan pass a
 * SocketMessageBean plus a boolean, and callBackValue passes a user id string with a position.
 */
package com.zaldavo.priveria.listern;

import com.zaldavo.priveria.data.SocketMessageBean;

public interface LiveMainMessageListern {
    void packupFullScreen();

    void openShareView();

    void endLive(SocketMessageBean sock, boolean from);

    void updataFollow(boolean userFollow);

    void messageClose();

    void isNeedToRefresh(boolean need);

    void isLiveBan(SocketMessageBean liveMessageBean, boolean banState);

    void isShowPause(boolean b);

    void reconnect();

    void callBackValue(String userid, int position);

    void changeCamera();

    void setBeautiful();
}
