/*
 * Holds an img string, an int type and a long tid; DynamicDetailModel keeps a list of these in
 * recents.
 */
package com.zaldavo.priveria.model;

public class RecentModel {

    public String img;
    public int type;
    public long tid;
}
