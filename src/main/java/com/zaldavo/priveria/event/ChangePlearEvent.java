package com.zaldavo.priveria.event;

/**
 * A PK started: the player joins PK pkid with pkToken, facing the anchor userid.
 */
public class ChangePlearEvent {
    public String pkid;
    public String pkToken;
    public int userid;
}
