/*
 * One offer record: text, images, an id and a list of boxed recharge ids.
 */
package com.zaldavo.priveria.data;

import java.util.ArrayList;

public class PackSaleInfoBean {
    public String title;
    public String img;
    public String btn;
    public int id;
    public String awardImg;
    public ArrayList<Integer> rechargeIds;
}
