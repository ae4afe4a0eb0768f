/*
 * Public-field guard info; here left is a String, while in BuyGuardBeen it is an int.
 */
package com.zaldavo.priveria.model;

public class GuardInfoBeen {

    public int score;
    public String left;
    public int gid;
    public String h5_url;

    public String enter_info;
    public int knight_score;
    public int angel_score;
}
