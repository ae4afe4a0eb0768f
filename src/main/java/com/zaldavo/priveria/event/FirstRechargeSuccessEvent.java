package com.zaldavo.priveria.event;

/**
 * A first recharge ended; isrechargesrucceed says whether it was paid.
 */
public class FirstRechargeSuccessEvent {
    public boolean isrechargesrucceed;
}
