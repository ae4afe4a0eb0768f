/*
 * Public-field container for a guard purchase; items holds BuyGuardItemsBeen entries, each with a
 * day count and a price.
 */
package com.zaldavo.priveria.model;

import java.util.List;

public class BuyGuardBeen {

    public int wifi_flag;
    public int gid;
    public String h5_url;
    public int left;
    public String score;
    public String enter_info;
    public int[] recharge_ids;
    public List<BuyGuardItemsBeen> items;
}
