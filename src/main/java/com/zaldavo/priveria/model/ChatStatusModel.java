/*
 * Holds an input string and a selected flag; they start as null and false.
 */
package com.zaldavo.priveria.model;

public class ChatStatusModel {
    public String  inputString;
    public boolean selected;
}
