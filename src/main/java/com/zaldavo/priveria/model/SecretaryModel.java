/*
 * Public-field holder: text strings, four long fields (userId, eid, tid, timestamp) and an int
 * type, none with a default.
 */
package com.zaldavo.priveria.model;

public class SecretaryModel {

    public String username;
    public String tip;
    public String headimg;
    public String img;
    public String videoSize;
    public long userId, eid, tid, timestamp;
    public int type;

}
