/*
 * Pairs a display text with a show flag that starts false.
 */
package com.zaldavo.priveria.model;

public class GiftNumberModel {

    public String text;
    public boolean show;
}
