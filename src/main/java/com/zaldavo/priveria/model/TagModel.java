/*
 * Serializable tag holder; text starts null and selected starts false, while checked is a separate
 * int.
 */
package com.zaldavo.priveria.model;

import java.io.Serializable;

public class TagModel implements Serializable {
    public  int id;
    public  String text = null;
    public boolean selected =false;
    public String title;
    public long hid;
    public int checked;
}
