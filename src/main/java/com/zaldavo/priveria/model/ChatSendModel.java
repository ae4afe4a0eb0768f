/*
 * Outgoing chat fields with defaults: tflag and type start at 1, other numbers at 0, and strings
 * are empty except mid and tid, which start null.
 */
package com.zaldavo.priveria.model;

public class ChatSendModel {
    public int    tflag = 1;
    public String mid;
    public String tid;
    public String content="";
    public String cover="";
    public int    dur     = 0;
    public int    type    = 1;
    public int    price   = 0;
    public int    burn    = 0;
    public String size   = "";
}
