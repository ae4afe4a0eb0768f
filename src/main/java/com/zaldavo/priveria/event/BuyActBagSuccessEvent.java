package com.zaldavo.priveria.event;

/**
 * An activity bag was bought; actimg is the award image to show, if any.
 */
public class BuyActBagSuccessEvent {
    public String actimg;
}
