/*
 * Pairs a user id string with a head image string in public fields, with no accessors.
 */
package com.zaldavo.priveria.data;

public class TopUsersBeen {
    public String user_id;
    public String headimg;
}
