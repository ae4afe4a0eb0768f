/*
 * Five callbacks: four take no arguments, and onStartLive receives a title string.
 */
package com.zaldavo.priveria.listern;

public interface CreateLiveListern {
    void onClose();

    void onStartLive(String title);

    void onFillCarema();

    void onUpdateCover();

    void updateBeautifulSetting();
}
