/*
 * Button callbacks that SaveUserInfoFragment calls through StaticConstantClass after dismissing
 * its dialog.
 */
package com.zaldavo.priveria.listern;

public interface SaveUserInfoListener {
    void clickGiveGift();

    void clickMoreAward();
}
