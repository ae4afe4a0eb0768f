/*
 * Public-field holder for a game entry: strings, type and gid ints, and a float star value.
 */
package com.zaldavo.priveria.model;

public class GameModel {

    public String title,bgImg,icon,crid,url;
    public int type,gid;
    public float star;
}
