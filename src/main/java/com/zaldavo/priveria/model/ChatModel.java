/*
 * Plain holder of an id and a text; text starts null explicitly.
 */
package com.zaldavo.priveria.model;

public class ChatModel {
    public int    id;
    public String text = null;
}
