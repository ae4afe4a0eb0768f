/*
 * Bundle of settings values with public fields; guestKey and several ints carry nonzero defaults,
 * so they hold those values until overwritten.
 */
package com.zaldavo.priveria.data;

public class OptionsBeen {
    public String dflag;
    public String[] iip;
    public String shareHost;
    public String[] roomMsg;
    public String forceLoginImg;
    public String clickLoginImg;
    public String loginIconImg;
    public String popLoginImg;
    public int forcenewGuideTime;
    public int tabVideo;
    public int tabIndex;
    public String appLogHost;
    public String loginRewardImg;
    public String guestKey="guest_chat_key";
    public int forceLogin=0;
    public int loginIcon=0;
    public int hotLogin=1;
    /**
     * Starts at -1, which differs from the 0 default of an unset int field.
     */
    public int liveLoginFlag=-1;
    public int popLoginStyle=3;
    public int clickLoginStyle=3;
}
