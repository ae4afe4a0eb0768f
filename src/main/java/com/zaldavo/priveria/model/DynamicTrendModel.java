/*
 * Holds lid, title and img strings plus a selected flag that starts false.
 */
package com.zaldavo.priveria.model;

public class DynamicTrendModel {

    public String lid, title, img;
    public boolean selected;

}
