/*
 * Single callback receiving a gift URL, number and name, all as strings.
 */
package com.zaldavo.priveria.listern;

public interface GiftTipsListener {
    void giftTips(String giftUrl, String giftNum, String giftName);
}
