/*
 * Mutable settings holder; isOpen starts true, so a new instance is enabled.
 */
package com.zaldavo.priveria.model;

public class BeautifulSettingModel {
    public float filter_mb, filter_bg, filter_my;
    public int filter_lj;//滤镜
    public boolean isOpen=true;
}
