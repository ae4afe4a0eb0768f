/*
 * One entry of BuyGuardBeen.items: an integer day count, an integer price and two text fields.
 */
package com.zaldavo.priveria.model;

public class BuyGuardItemsBeen {

    public int day;
    public int price;
    public String tip;
    public String intro;
}
