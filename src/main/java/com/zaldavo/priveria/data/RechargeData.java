/*
 * Bundles activity popup text and images, a page flag, a live id, an int id and a list of boxed
 * integers.
 */
package com.zaldavo.priveria.data;

import java.util.ArrayList;

public class RechargeData {
    public String activityPopImg;
    public String activityPopBtn;
    public String activityTitle;
    public String awardImg;
    public String pageflag;
    public String live_id;
    public int id;
    public ArrayList<Integer> integers;

}
