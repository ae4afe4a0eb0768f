/*
 * Pairs a key with a last-send time string and a sent flag.
 */
package com.zaldavo.priveria.data;

public class LiveRoomSendGiftBeen {
    public String key;
    public String lastTime;//最后一次送出时间
    public boolean isSendGift;
}
