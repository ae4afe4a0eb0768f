/*
 * Three strings naming a live, a message id and its text.
 */
package com.zaldavo.priveria.data;

public class QuickChatBeen {
    public String live_id;
    public String msgId;
    public String text;
}
